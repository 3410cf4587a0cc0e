package com.SytaVo.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a phone would: the launcher, its picker answered with -Dpicture, then the
 * editor it opens; the editor's window is drawn into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts PicActivity, answers its picker with the picture and opens the editor it asks for. */
	static ImageActivity1 open(File picture) {
		ShadowActivity launcher = shadowOf(Robolectric.setupActivity(PicActivity.class));
		// Answers the picker that onCreate started with a file URI, as a phone's picker would.
		launcher.receiveResult(launcher.getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Built from the intent PicActivity started, so the editor opens on the baseBmp it
		// decoded.
		ImageActivity1 editor = Robolectric.buildActivity(ImageActivity1.class,
				launcher.getNextStartedActivityForResult().intent).setup().get();
		// Runs the posted layout work so the window has a size before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	@Test
	public void start() throws Exception {
		// Needs -Dpicture: without it the property is null and new File(null) throws.
		View window = open(new File(System.getProperty("picture"))).getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
