package com.SytaVo.photoeditor;

import android.app.Activity;

/**
 * Base activity of the app's screens.
 */
public class GrapActivity extends Activity {
}
