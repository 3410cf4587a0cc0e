/*
 * Tests the editor end to end under Robolectric. Each test puts a 400x200 picture in
 * PicActivity.baseBmp and starts ImageActivity1. It then uses the editor only through its buttons,
 * touch strokes sent to mv and the latest AlertDialog, and idles the main looper after each click
 * or answer. Results are read back by drawing mv into a bitmap or by decoding the PNG written
 * under external storage.
 */
package com.SytaVo.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The editor's jobs, driven through its own buttons, touches and dialogs. Strokes are drawn
 * over the blue half of the picture, left of x = 160 on the 320-wide screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivity1Test {

	/**
	 * RED is the colour a stroke has when no colour was picked, as the draw and save tests expect;
	 * BLUE is the picture's left half.
	 */
	static final int RED = Color.RED, BLUE = Color.BLUE;

	/** 400x200: the left half blue, the right half green. */
	static Bitmap picture() {
		Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(BLUE);
		Canvas canvas = new Canvas(picture);
		// Clipping to x 200..399 limits drawColor to the right half, so the left 200 columns stay
		// blue.
		canvas.clipRect(200, 0, 400, 200);
		canvas.drawColor(Color.GREEN);
		return picture;
	}

	/** The editor as PicActivity starts it, laid out. */
	static ImageActivity1 open() {
		PicActivity.baseBmp = picture();
		ImageActivity1 editor = Robolectric.setupActivity(ImageActivity1.class);
		// Running queued main-looper work here means anything posted during startup is done before
		// a test touches the editor.
		idle();
		return editor;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch down at the first point, moves through the others and up at the last. */
	static void stroke(ImageActivity1 editor, float... xy) {
		// Coordinates come in pairs: for 40, 100 the loop sends only ACTION_DOWN at (40,100), and
		// the UP below repeats the last pair, so one point makes a tap.
		for (int i = 0; i < xy.length; i += 2) {
			touch(editor, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(editor, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	static void touch(ImageActivity1 editor, int action, float x, float y) {
		// downTime and eventTime are 0 and metaState is 0; the event goes straight to mv, not
		// through the window.
		editor.mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void click(ImageActivity1 editor, int id) {
		editor.findViewById(id).performClick();
		// Idling after the click lets dialogs and posted work settle before the next step reads
		// dialog() or the screen.
		idle();
	}

	static AlertDialog dialog() {
		// This is the most recently shown dialog, so callers must have just opened the one they
		// mean.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the open dialog. */
	static void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** Opens the depth or stroke width dialog, moves its SeekBar and presses a button. */
	static void adjust(ImageActivity1 editor, int button, int progress, int which) {
		click(editor, button);
		((SeekBar) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(0)).setProgress(progress);
		answer(which);
	}

	/** What the drawing area shows. */
	static Bitmap screen(ImageActivity1 editor) {
		// Sized to mv's laid-out width and height, so it needs the layout that open() waits for.
		Bitmap screen = Bitmap.createBitmap(editor.mv.getWidth(), editor.mv.getHeight(),
				Bitmap.Config.ARGB_8888);
		editor.mv.draw(new Canvas(screen));
		return screen;
	}

	/** A PNG that the editor wrote below the storage root, or null. */
	static Bitmap saved(String path) throws Exception {
		// Paths start with '/', e.g. "/PhotoEditor/temp.png".
		File file = new File(Environment.getExternalStorageDirectory() + path);
		// A missing file gives null, which the cancel check in saveAs relies on.
		return file.exists() ? BitmapFactory.decodeByteArray(Files.readAllBytes(file.toPath()), 0,
				(int) file.length()) : null;
	}

	/** Each channel within 6 of the expected colour. */
	static void near(int expected, int actual) {
		// Shifts 0, 8, 16 and 24 compare blue, green, red and alpha in turn; e.g. expected
		// 0xFFFF0000 against 0xFFFA0000 passes, as red differs by 5.
		for (int shift = 0; shift < 32; shift += 8) {
			assertTrue(Integer.toHexString(actual),
					Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) <= 6);
		}
	}

	@Test
	public void startShowsThePickedPictureInProportion() throws Exception {
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Goes through the launcher and its picker via Start.open instead of setting baseBmp
		// directly.
		Bitmap screen = screen(Start.open(file));
		int first = -1, rows = 0;
		// Blue rows in column 10 measure the picture's height: 400 wide scaled to the 320-wide
		// screen is a factor of 0.8, so its 200 rows become 160.
		for (int y = 0; y < screen.getHeight(); y++) {
			if (screen.getPixel(10, y) == BLUE) {
				first = first < 0 ? y : first;
				rows++;
			}
		}
		assertEquals(160, rows);
		// The picture is centred vertically, starting half of the leftover height down.
		assertEquals((screen.getHeight() - 160) / 2, first);
		// x 310 is in the right half and first + 80 is mid-height, so green there shows the full
		// width is drawn.
		assertEquals(Color.GREEN, screen.getPixel(310, first + 80));
	}

	@Test
	public void saveWritesThePictureWithItsStrokesOrStaysOpen() throws Exception {
		ImageActivity1 editor = open();
		stroke(editor, 40, 100);
		// A folder that does not exist makes the save fail: the editor stays open and sets no
		// result.
		PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("folder", "/missing/")
				.commit();
		click(editor, R.id.button1);
		assertFalse(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		// With the preference cleared the save goes to /PhotoEditor/temp.png and finishes with
		// RESULT_OK.
		PreferenceManager.getDefaultSharedPreferences(editor).edit().clear().commit();
		click(editor, R.id.button1);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Bitmap saved = saved("/PhotoEditor/temp.png");
		assertEquals(RED, saved.getPixel(40, 100));
		assertEquals(BLUE, saved.getPixel(40, 150));
	}

	@Test
	public void eraserTogglesWhiteStrokesAndItsIcon() throws Exception {
		ImageActivity1 editor = open();
		// The first click turns the eraser on and shows the pen icon; the second turns it off and
		// shows erac.
		click(editor, R.id.button6);
		assertEquals(R.drawable.pen, shadowOf(editor.eraser.getBackground()).getCreatedFromResId());
		stroke(editor, 40, 100);
		click(editor, R.id.button6);
		assertEquals(R.drawable.erac, shadowOf(editor.eraser.getBackground()).getCreatedFromResId());
		stroke(editor, 40, 150);
		click(editor, R.id.button1);
		Bitmap saved = saved("/PhotoEditor/temp.png");
		// The stroke made with the eraser on is white in the file, and the one after it is red
		// again.
		assertEquals(Color.WHITE, saved.getPixel(40, 100));
		assertEquals(RED, saved.getPixel(40, 150));
	}

	@Test
	public void clearAllEmptiesStrokesAndRedoOnYesOnly() {
		ImageActivity1 editor = open();
		stroke(editor, 40, 100);
		// Undo after the first stroke leaves it for redo; the second stroke is still shown.
		click(editor, R.id.button3);
		stroke(editor, 40, 150);
		click(editor, R.id.button5);
		// No on the clear dialog keeps the second stroke on screen.
		answer(DialogInterface.BUTTON_NEGATIVE);
		near(RED, screen(editor).getPixel(40, 150));

		click(editor, R.id.button5);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes emptied both strokes and redo, so redo brings nothing back and both points show the
		// picture's blue.
		click(editor, R.id.button4);
		Bitmap screen = screen(editor);
		assertEquals(BLUE, screen.getPixel(40, 150));
		assertEquals(BLUE, screen.getPixel(40, 100));
	}

	@Test
	public void saveAsWritesTheTypedNameOnSaveOnly() throws Exception {
		ImageActivity1 editor = open();
		stroke(editor, 40, 100);
		click(editor, R.id.button7);
		EditText name = (EditText) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(0);
		// The name field starts as MyPhotoArt, and the file is written as /PhotoArt/<name>.png.
		assertEquals("MyPhotoArt", name.getText().toString());
		name.setText("mine");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(RED, saved("/PhotoArt/mine.png").getPixel(40, 100));

		click(editor, R.id.button7);
		((EditText) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(0)).setText("other");
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Cancel writes nothing, so saved() finds no file and returns null.
		assertEquals(null, saved("/PhotoArt/other.png"));
	}

	@Test
	public void drawAddsStrokesAndIgnoresMovesUnder4Px() {
		ImageActivity1 editor = open();
		// This moves 3 px in x and in y, under the 4 px threshold, so only the down point is drawn
		// and (48,103) stays blue.
		stroke(editor, 40, 100, 43, 103);
		// An 80 px move along y 150 draws a line, so its middle (100,150) is red.
		stroke(editor, 60, 150, 140, 150);
		Bitmap screen = screen(editor);
		assertEquals(RED, screen.getPixel(40, 100));
		assertEquals(BLUE, screen.getPixel(48, 103));
		near(RED, screen.getPixel(100, 150));
	}

	@Test
	public void undoAndRedoMoveTheNewestStroke() {
		ImageActivity1 editor = open();
		// Undo and redo with no strokes must leave the editor working for the stroke that follows.
		click(editor, R.id.button3);
		click(editor, R.id.button4);
		stroke(editor, 40, 100);
		click(editor, R.id.button3);
		// Undo removes the only stroke; redo brings it back.
		assertEquals(BLUE, screen(editor).getPixel(40, 100));
		click(editor, R.id.button4);
		assertEquals(RED, screen(editor).getPixel(40, 100));
	}

	@Test
	public void colourOkSetsTheNextStrokesCancelKeepsIt() {
		ImageActivity1 editor = open();
		click(editor, R.id.button8);
		// (0, 1000) lies below the square's bottom edge, and OK makes the next stroke black.
		pickColour(0, 1000);
		answer(DialogInterface.BUTTON_POSITIVE);
		stroke(editor, 40, 100);
		click(editor, R.id.button8);
		// Any touch followed by Cancel keeps black for the stroke at (40,150).
		pickColour(0, 0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		stroke(editor, 40, 150);
		Bitmap screen = screen(editor);
		assertEquals(Color.BLACK, screen.getPixel(40, 100));
		near(Color.BLACK, screen.getPixel(40, 150));
	}

	/** Touches the colour dialog's saturation and brightness square. */
	static void pickColour(float x, float y) {
		// Only a down event is sent to the colour picker's saturation and brightness view.
		dialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void depthAndWidthSaveSetTheNextStrokesCancelKeepsThem() {
		ImageActivity1 editor = open();
		// Depth 40 and width 30 are saved before the first stroke.
		adjust(editor, R.id.button9, 40, DialogInterface.BUTTON_POSITIVE);
		adjust(editor, R.id.button10, 30, DialogInterface.BUTTON_POSITIVE);
		stroke(editor, 40, 100);
		// Cancel on both dialogs keeps depth 40 and width 30 for the second stroke.
		adjust(editor, R.id.button9, 100, DialogInterface.BUTTON_NEGATIVE);
		adjust(editor, R.id.button10, 2, DialogInterface.BUTTON_NEGATIVE);
		stroke(editor, 40, 170);
		Bitmap screen = screen(editor);
		// x 52 is 12 px from the tap, inside a 30-wide stroke; rgb(100,0,155) is red over the blue
		// picture at 100/255 opacity, 255·100/255 red and 255·155/255 blue.
		near(Color.rgb(100, 0, 155), screen.getPixel(52, 100));
		near(Color.rgb(100, 0, 155), screen.getPixel(52, 170));
	}

	@Test
	public void shareWritesMyPhotoArtAndStartsAChooser() throws Exception {
		ImageActivity1 editor = open();
		stroke(editor, 40, 100);
		click(editor, R.id.button2);
		Bitmap shared = saved("/PhotoArt/MyPhotoArt.png");
		assertEquals(RED, shared.getPixel(40, 100));
		assertEquals(Color.WHITE, shared.getPixel(40, 2));
		// The chooser wraps an ACTION_SEND of image/png whose EXTRA_STREAM is a file Uri of the
		// PNG just written.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		assertEquals(Environment.getExternalStorageDirectory() + "/PhotoArt/MyPhotoArt.png", stream.getPath());
	}

	@Test
	public void backAsksToSaveNoCancelsYesSaves() throws Exception {
		ImageActivity1 editor = open();
		// With no strokes, No finishes without saving and with RESULT_CANCELED.
		editor.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		editor = open();
		stroke(editor, 40, 100);
		// After a stroke, Yes saves temp.png and finishes with RESULT_OK, like the save button.
		editor.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals(RED, saved("/PhotoEditor/temp.png").getPixel(40, 100));
	}

	@Test
	public void helpersResizeHeightFirstAndFindDrawables() {
		ImageActivity1 editor = open();
		// Height comes before width: (10, 30) gives a bitmap 30 wide and 10 high.
		Bitmap resized = editor.getResizedBitmap(picture(), 10, 30);
		assertEquals(30, resized.getWidth());
		assertEquals(10, resized.getHeight());
		assertEquals(R.drawable.pen, ImageActivity1.getDrawable(editor, "pen"));
		// A name with no drawable gives 0.
		assertEquals(0, ImageActivity1.getDrawable(editor, "nothing"));
	}
}
