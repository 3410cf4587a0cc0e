package com.SytaVo.photoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageActivity1Test {

	/** 400x200: the left half blue, the right half green. */
	static Bitmap picture() {
		Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(picture);
		canvas.clipRect(200, 0, 400, 200);
		canvas.drawColor(Color.GREEN);
		return picture;
	}

	/** What the drawing area shows. */
	static Bitmap screen(ImageActivity1 editor) {
		Bitmap screen = Bitmap.createBitmap(editor.mv.getWidth(), editor.mv.getHeight(),
				Bitmap.Config.ARGB_8888);
		editor.mv.draw(new Canvas(screen));
		return screen;
	}

	@Test
	public void startShowsThePickedPicture() throws Exception {
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap screen = screen(Start.open(file));
		int middle = screen.getHeight() / 2;
		assertEquals(Color.BLUE, screen.getPixel(10, middle));
		assertEquals(Color.GREEN, screen.getPixel(310, middle));
	}
}
