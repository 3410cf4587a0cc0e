/*
 * Picks any image through the system content picker, decodes it into the static baseBmp and starts
 * ImageActivity1 with request code 2; a cancelled pick or an exception while decoding finishes
 * this activity.
 */
package com.SytaVo.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Launcher: asks for a picture, decodes it into baseBmp and opens the editor on it.
 */
public class PicActivity extends GrapActivity {

	public static Bitmap baseBmp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				baseBmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(
						data.getData()));
				// A result coming back with request code 2 fails the check above, so returning
				// from the editor also finishes this activity.
				startActivityForResult(new Intent(this, ImageActivity1.class), 2);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
