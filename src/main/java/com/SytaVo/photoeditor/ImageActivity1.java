/*
 * A drawing screen that lets the user paint freehand strokes over a copy of PicActivity.baseBmp,
 * scaled to fit the layout. It offers undo and redo, an eraser, and colour, depth and stroke-width
 * controls, and it can write the result as a PNG to save, share or return to the caller. The
 * nested MyView turns touch events into Path objects, and each finished stroke is pushed with its
 * Paint onto the parallel paths and paints lists. onDraw and every export routine replay those
 * lists over the background, while undo and redo shuttle the last pair between them and
 * pathsf/paintsf. mv and bg stay null until the runnable posted to rl1 runs after layout.
 */
package com.SytaVo.photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import junit.framework.Assert;
import yuku.ambilwarna.AmbilWarnaDialog;

public class ImageActivity1 extends GrapActivity {

	public static Bitmap bmp;

	/**
	 * Opaque white, as an ARGB colour. Paints from generatePaint then set the depth through
	 * setAlpha.
	 */
	int bgColor = 0xffffffff;
	/**
	 * Colour of eraser strokes: erasing paints this colour over the image rather than clearing
	 * pixels to transparency.
	 */
	int cleanColor = 0xffffffff;
	/**
	 * Current pen colour, opaque red at start; set by the colour picker and put back on mPaint
	 * when the eraser is turned off.
	 */
	int color = 0xffff0000;
	/**
	 * Paint for the stroke being drawn now; the dialogs and eraser edit it directly, and touch_up
	 * hands it to the paints list.
	 */
	private Paint mPaint;
	private MaskFilter mEmboss;
	private MaskFilter mBlur;
	int count = 0;
	MyView mv;
	boolean delMode = false;
	boolean erase = false;
	/**
	 * Depth as a percentage from a SeekBar (0 to 100); paints use it times 2.5 as alpha, so 100
	 * gives 250 and 40 gives 100.
	 */
	float intens = 100;

	boolean landImage = false;
	boolean lastSaved = false;
	/**
	 * Height in pixels of the scaled background, used to centre it vertically: in a
	 * 1000-pixel-high view, a lendH of 600 draws it at y = 200.
	 */
	int lendH = 0;
	boolean needClose = false;

	/**
	 * paths and paints are parallel lists: paths.get(i) is always drawn with paints.get(i), so
	 * every add or remove must touch both at the same index.
	 */
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	private final ArrayList<Paint> paintsf = new ArrayList<Paint>();
	/**
	 * pathsf/paintsf form the redo stack, whose last element is the most recently undone stroke.
	 */
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Path> pathsf = new ArrayList<Path>();

	boolean photoart = false;

	/**
	 * Stroke width in pixels, starting at 12; later set from a SeekBar progress of 0 to 100.
	 */
	int stroke = 12;

	Bitmap localBitmap;
	float rWidth, rHeight;
	Display display;

	LinearLayout ll1;

	Bitmap bg;

	RelativeLayout rl1;
	private AdView adView;
	private InterstitialAd interstitial;
	Button back, forward, eraser, share, save, pal, dep, str, pen;
	Context ctx;

	/**
	 * dirName is appended directly to the external storage path, so it must begin with a
	 * separator; the result of mkdirs is ignored.
	 */
	public void checkAndCreateDirectory(String dirName) {
		File new_dir = new File(Environment.getExternalStorageDirectory()
				+ dirName);
		if (!new_dir.exists()) {
			new_dir.mkdirs();
		}
	}

	/**
	 * Back does not finish the activity by itself; only the dialog's buttons end it. "Yes" runs
	 * the same export as the save button, and if writing fails the trace is printed and the screen
	 * stays open.
	 */
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				this);
		alert.setTitle("Alert!");
		alert.setMessage("Do you want to save changes");
		alert.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						Intent returnIntent = new Intent();
						setResult(RESULT_CANCELED, returnIntent);

						dialog.dismiss();
						finish();

					}
				});
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				needClose = false;
				
				// The folder comes from the "folder" preference, defaulting to "/PhotoEditor/",
				// and is joined to the storage path by plain concatenation.
				File file = new File(Environment.getExternalStorageDirectory()
						+ PreferenceManager.getDefaultSharedPreferences(ImageActivity1.this
								).getString("folder", "/PhotoEditor/"), "temp.png");

				try {

					FileOutputStream out = new FileOutputStream(file);
					// After onSizeChanged, mv.getBmp() is a bitmap the size of the view, so the
					// output matches the view and strokes stored in view coordinates line up with
					// the background.
					Bitmap bmp = Bitmap.createBitmap(mv.getBmp().getWidth(),
							mv.getBmp().getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas localCanvas = new Canvas(bmp);
					// Uses the same vertical offset as onDraw so the image sits under the strokes
					// exactly as it appeared on screen.
					localCanvas.drawBitmap(bg, 0, (localCanvas.getHeight() - lendH) / 2, null);
					for (int i = 0; i < paths.size(); i++) {
						localCanvas.drawPath(paths.get(i), paints.get(i));
					}
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

					out.flush();
					out.close();

					Intent returnIntent = new Intent();
					
					setResult(RESULT_OK, returnIntent);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

				return;

			}
		}).show();
	}

	/**
	 * Resolves a drawable resource id from its name; getIdentifier returns 0 when no resource
	 * matches, and a null argument fails the assertion.
	 */
	public static int getDrawable(Context context, String name) {
		Assert.assertNotNull(context);
		Assert.assertNotNull(name);

		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	String name;
	int num;
	float mh, mw;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Wires the ads and buttons, but builds the drawing view only after layout. mPaint is created
	 * at the end of this method, which is safe because listeners that use it run only on later
	 * clicks or touches.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);
		
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		 interstitial = new InterstitialAd(ImageActivity1.this);
	        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	        interstitial.loadAd(adRequest);
	        interstitial.setAdListener(new AdListener() {
	            public void onAdLoaded() {
	                displayInterstitial();
	            }


	        });

		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		ll1 = (LinearLayout) findViewById(R.id.ll1);

		save = (Button) findViewById(R.id.button1);
		share = (Button) findViewById(R.id.button2);
		back = (Button) findViewById(R.id.button3);
		forward = (Button) findViewById(R.id.button4);

		eraser = (Button) findViewById(R.id.button6);

		pal = (Button) findViewById(R.id.button8);
		dep = (Button) findViewById(R.id.button9);
		str = (Button) findViewById(R.id.button10);

		ctx = this;

		display = getWindowManager().getDefaultDisplay();
		// This copy is used only for its width and height when computing the fit.
		localBitmap = PicActivity.baseBmp.copy(PicActivity.baseBmp.getConfig(),
				true);

		// Posting defers the sizing until rl1 has been measured, so getMeasuredWidth and
		// getMeasuredHeight are no longer zero.
		rl1.post(new Runnable() {
			public void run() {

				rWidth = rl1.getMeasuredWidth();
				rHeight = rl1.getMeasuredHeight();

				float dWidth = display.getWidth();
				float dHeight = display.getHeight();

				float bWidth = localBitmap.getWidth();
				float bHeight = localBitmap.getHeight();

				// The scale is the smaller of display width over bitmap width and layout height
				// over bitmap height. Example: a display 1080 wide, a layout 1500 high and a
				// 2000x1000 bitmap give 0.54 and 1.5, so 0.54 is used, producing 1080x540.
				float rcW = dWidth / bWidth;
				float rcH = rHeight / bHeight;

				if (rcW > rcH) {
					rcW = rcH;
				}

				float nWidth = rcW * bWidth;
				float nHeight = rcW * bHeight;

				landImage = true;
				// The cast truncates, so lendH can be a pixel less than nHeight; bg is created
				// with the same truncated size.
				lendH = (int) nHeight;
				Bitmap bmb = PicActivity.baseBmp.copy(
						PicActivity.baseBmp.getConfig(), true);

				bg = Bitmap.createScaledBitmap(bmb, (int) nWidth,
						(int) nHeight, true);
				mv = new MyView(getBaseContext(), bg);
				rl1.addView(mv);

			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				needClose = false;
				
				File file = new File(Environment.getExternalStorageDirectory()
						+ PreferenceManager.getDefaultSharedPreferences(ImageActivity1.this
								).getString("folder", "/PhotoEditor/"), "temp.png");

				try {

					FileOutputStream out = new FileOutputStream(file);
					Bitmap bmp = Bitmap.createBitmap(mv.getBmp().getWidth(),
							mv.getBmp().getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas localCanvas = new Canvas(bmp);
					localCanvas.drawBitmap(bg, 0, (localCanvas.getHeight() - lendH) / 2, null);
					for (int i = 0; i < paths.size(); i++) {
						localCanvas.drawPath(paths.get(i), paints.get(i));
					}
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

					out.flush();
					out.close();

					Intent returnIntent = new Intent();
					
					setResult(RESULT_OK, returnIntent);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Toggles the eraser. The button's background shows the tool the next tap switches to, and
		// generatePaint also reads erase, so later strokes keep the mode.
		eraser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (erase == false) {

					erase = true;
					mPaint.setColor(cleanColor);
					eraser.setBackgroundResource(R.drawable.pen);

				} else {
					erase = false;
					mPaint.setColor(color);
					eraser.setBackgroundResource(R.drawable.erac);

				}

			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				share();

			}
		});
		pal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The picker opens on the current colour. Choosing one also ends erase mode so the
				// next stroke uses the picked colour.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(ctx, color,
						new AmbilWarnaDialog.OnAmbilWarnaListener() {
							// Executes, when user click Cancel button
							public void onCancel(AmbilWarnaDialog dialog) {
							}

							// Executes, when user click OK button
							public void onOk(AmbilWarnaDialog dialog, int mcolor) {
								color = mcolor;
								mPaint.setColor(color);
								erase = false;

							}
						});
				dialog.show();

			}
		});
		dep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				setIntens();

			}
		});
		str.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				setStroke();

			}
		});

		// button5 asks to clear the whole drawing through dialog 1, and button7 opens the save-as
		// prompt.
		findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showDialog(1);

			}
		});
		findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showSave();

			}
		});

		// backAction takes the last list element, so it runs only when there is a stroke to undo.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (paths.size() > 0) {

					mv.backAction();

					mv.invalidate();
					if (paths.size() <= 0) {
						back.setBackgroundResource(R.drawable.undo);
					} else {
						back.setBackgroundResource(R.drawable.undo);
					}

				} else {
					back.setBackgroundResource(R.drawable.undo);

					save.setBackgroundResource(R.drawable.done);

				}

			}
		});
		forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Same guard for redo: forwardAction needs a non-empty pathsf.
				if (pathsf.size() > 0) {
					mv.forwardAction();

					mv.invalidate();

					if (pathsf.size() <= 0) {
						forward.setBackgroundResource(R.drawable.undo1);
					} else {
						forward.setBackgroundResource(R.drawable.undo1);
					}

				} else {

					forward.setBackgroundResource(R.drawable.undo1);
				}

			}
		});

		// White shows through above and below the centred background.
		rl1.setBackgroundColor(bgColor);

		getResources();

		checkAndCreateDirectory("/PhotoArt");
		checkAndCreateDirectory("/PhotoEditor");

		// This first paint never gets setAlpha, so the first stroke is fully opaque (255); later
		// paints from generatePaint use intens * 2.5, which is 250 at the default.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(stroke);

		float[] direction = new float[] { 1, 1, 1 };
		float light = 0.4f;
		float specular = 6;
		float blur = 3.5f;

		mEmboss = new EmbossMaskFilter(direction, light, specular, blur);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

	}

	/**
	 * Called from onAdLoaded; the isLoaded check keeps show from running before the ad is ready.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Only id 1 (confirm clear) is built, and any other id returns null. Clearing empties all four
	 * lists, so redo history is lost too. removeDialog discards the cached dialog so it is built
	 * fresh next time.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(getString(R.string.message));
			builder1.setMessage(getString(R.string.cnp));
			builder1.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							paths.clear();
							paints.clear();

							pathsf.clear();
							paintsf.clear();
							mv.invalidate();
							if (paths.size() > 0) {
								back.setBackgroundResource(R.drawable.undo);

								if (pathsf.size() <= 0) {
									forward.setBackgroundResource(R.drawable.undo1);
								} else {
									forward.setBackgroundResource(R.drawable.undo1);
								}

							} else {
								back.setBackgroundResource(R.drawable.undo);

								if (pathsf.size() <= 0) {

									forward.setBackgroundResource(R.drawable.undo1);

								} else {
									forward.setBackgroundResource(R.drawable.undo1);

								}

							}

							removeDialog(1);

						}
					});
			builder1.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							removeDialog(1);
						}
					});
			builder1.setCancelable(true);
			dialog = builder1.create();
			break;

		}

		return dialog;
	}

	/**
	 * The SeekBar starts at the current depth. Save stores the progress and sets mPaint's alpha to
	 * progress times 2.5 (a progress of 40 gives alpha 100), and Cancel changes nothing.
	 */
	public void setIntens() {
		AlertDialog.Builder seekDialog = new AlertDialog.Builder(this);
		seekDialog.setTitle(getString(R.string.setdep));

		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		SeekBar seek = new SeekBar(this);
		seek.setProgress((int) intens);
		linear.addView(seek);

		seekDialog.setView(linear);
		seekDialog.setPositiveButton(getString(R.string.save),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						intens = seek.getProgress();
						mPaint.setAlpha((int) (intens * 2.5));
					}
				});
		seekDialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
					}
				});

		seekDialog.show();

	}

	/**
	 * Save stores the progress as the width for later paints and applies it to mPaint at once; a
	 * progress of 0 gives a stroke width of 0, which Android draws as a hairline.
	 */
	public void setStroke() {
		AlertDialog.Builder seekDialog = new AlertDialog.Builder(this);
		seekDialog.setTitle(getString(R.string.setstroke));

		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		SeekBar seek = new SeekBar(this);
		seek.setProgress(stroke);
		linear.addView(seek);

		seekDialog.setView(linear);
		seekDialog.setPositiveButton(getString(R.string.save),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						stroke = seek.getProgress();
						mPaint.setStrokeWidth(seek.getProgress());

					}
				});
		seekDialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
					}
				});

		seekDialog.show();

	}

	/**
	 * Writes the drawing to MyPhotoArt.png in the preference folder, defaulting to "/PhotoArt/"
	 * here, then offers it through an ACTION_SEND chooser. Each share overwrites the same file,
	 * and PNG output ignores the quality value 85.
	 */
	public void share() {

		File file = new File(Environment.getExternalStorageDirectory()
				+ PreferenceManager.getDefaultSharedPreferences(this).getString(
						"folder", "/PhotoArt/"), "MyPhotoArt.png");

		try {

			FileOutputStream out = new FileOutputStream(file);
			Bitmap bmp = Bitmap.createBitmap(mv.mBitmap.getWidth(), mv.mBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas localCanvas = new Canvas(bmp);
			// Fills with bgColor first so the areas around the background come out white rather
			// than transparent.
			localCanvas.drawColor(bgColor);
			if (photoart == false) {
				
				if (landImage == true) {

					localCanvas.drawBitmap(bg, 0, (localCanvas.getHeight() - lendH) / 2, null);

				} else {

					localCanvas.drawBitmap(bg, 0, 0, null);

				}

			} else {
				localCanvas.drawBitmap(bg, 0, 0, null);
			}
			// Strokes are replayed in list order, so later strokes cover earlier ones, as on
			// screen.
			for (int i = 0; i < paths.size(); i++) {
				localCanvas.drawPath(paths.get(i), paints.get(i));
			}
			bmp.compress(Bitmap.CompressFormat.PNG, 85, out);

			out.flush();
			out.close();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(file));
			startActivity(Intent.createChooser(intent, "Share Using"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves under the name the user types with ".png" appended, in the preference folder;
	 * FileOutputStream overwrites any existing file of that name. Both buttons finish the activity
	 * only when needClose is set.
	 */
	public void showSave() {
		AlertDialog.Builder alert = new AlertDialog.Builder(ImageActivity1.this);

		alert.setTitle(getString(R.string.setname));

		// Set an EditText view to get user input
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		final EditText input = new EditText(this);
		linear.addView(input);

		alert.setView(linear);

		input.setText("MyPhotoArt");

		alert.setPositiveButton(getString(R.string.save),
				new DialogInterface.OnClickListener() {


					public void onClick(DialogInterface dialog, int whichButton) {


						try {

							File file = new File(
									Environment.getExternalStorageDirectory()
											+ PreferenceManager
													.getDefaultSharedPreferences(ImageActivity1.this)
													.getString("folder",
															"/PhotoArt/"), input
											.getText().toString() + ".png");

							FileOutputStream out = new FileOutputStream(file);
							// Sized from the view itself, so the image covers exactly the drawn
							// area.
							Bitmap bmp = Bitmap.createBitmap(mv.getWidth(),
									mv.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas localCanvas = new Canvas(bmp);
							localCanvas.drawColor(bgColor);

							if (landImage == true) {

								localCanvas.drawBitmap(bg, 0,
										(localCanvas.getHeight() - lendH) / 2,
										null);

							} else {

								localCanvas.drawBitmap(bg, 0, 0, null);

							}
							for (int i = 0; i < paths.size(); i++) {
								localCanvas.drawPath(paths.get(i), paints.get(i));
							}
							bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
							out.flush();
							out.close();

							// Marks the drawing as saved until touch_up commits another stroke.
							lastSaved = true;

							if (needClose == true) {
								finish();
							}

						} catch (Exception e) {

							e.printStackTrace();

						}


					}
				});

		alert.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						if (needClose == true) {
							finish();
						}

					}
				});

		alert.show();
	}

	/**
	 * Note the argument order: height before width. Scaling a 200x100 bitmap with newHeight 50 and
	 * newWidth 100 gives scale factors of 0.5 and 0.5 and a 100x50 result.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}

	/**
	 * The canvas view: it draws the background and all committed strokes, and turns touch gestures
	 * into new strokes.
	 */
	public class MyView extends View {

		/**
		 * Copy of the scaled background that onDraw paints beneath the strokes; mBitmap starts as
		 * bg but is replaced in onSizeChanged.
		 */
		private Bitmap background;

		/**
		 * Moves shorter than this many pixels on both axes are ignored to filter out jitter.
		 */
		private static final float TOUCH_TOLERANCE = 4;

		private final Paint mBitmapPaint;
		private Path mPath;
		private Canvas mCanvas;
		private float mX, mY;
		private Bitmap mBitmap;
		boolean drawed = false;
		/**
		 * Shadows the activity's photoart; the bitmap constructor sets it to false, and the other
		 * constructor leaves it true.
		 */
		boolean photoart = true;

		public MyView(Context context, Bitmap bmBg) {
			super(context);

			mBitmap = bmBg;
			background = bmBg.copy(bmBg.getConfig(), true);

			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			photoart = false;

		}

		public MyView(Context context) {
			super(context);

			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		}

		/**
		 * Smooths the line with a quadratic curve to the midpoint: from (10,10), a move to (20,30)
		 * curves toward (15,20). Small moves do not update mX and mY, so distance builds up until
		 * it passes the tolerance.
		 */
		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx < TOUCH_TOLERANCE && dy < TOUCH_TOLERANCE) {

			} else {
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		/**
		 * Starts a new stroke at the touch point; reset discards any stroke left unfinished by a
		 * gesture that never reached ACTION_UP.
		 */
		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;

		}

		/**
		 * Closes the stroke at its last point and draws it into the offscreen bitmap. The view
		 * itself is painted by onDraw from the lists, not from that bitmap. mCanvas exists only
		 * after onSizeChanged.
		 */
		private void touch_up() {
			mPath.lineTo(mX, mY);
			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);

			// The lists keep these exact Path and Paint objects, which is why both are replaced
			// below before the next stroke.
			paths.add(mPath);
			paints.add(mPaint);

			if (paths.size() > 0) {
				back.setBackgroundResource(R.drawable.undo);

				if (pathsf.size() <= 0) {
					forward.setBackgroundResource(R.drawable.undo1);
				} else {
					forward.setBackgroundResource(R.drawable.undo1);
				}

			} else {
				back.setBackgroundResource(R.drawable.undo);

				if (pathsf.size() <= 0) {
					forward.setBackgroundResource(R.drawable.undo1);
				} else {
					forward.setBackgroundResource(R.drawable.undo1);
				}

			}

			// the stored paint stays with its path, so the next stroke gets a fresh one
			mPaint = generatePaint();
			mPath = new Path();

			lastSaved = false;

		}

		/**
		 * Saves mPaint's current colour into color before switching to the erase colour, so
		 * turning the eraser off restores it.
		 */
		public void eraseMode() {
			if (erase == false) {

				color = mPaint.getColor();

				mPaint.setColor(cleanColor);
				erase = true;

			} else {
				erase = false;
				mPaint.setColor(color);

			}
		}

		public Bitmap getBmp() {
			return mBitmap;
		}

		/**
		 * Builds a paint from the current shared settings (erase mode, colour, stroke and intens)
		 * for the next stroke.
		 */
		public Paint generatePaint() {

			Paint m = new Paint();

			m.setAntiAlias(true);
			m.setDither(true);
			if (erase == true) {
				m.setColor(cleanColor);
			} else {
				m.setColor(color);
			}
			m.setStyle(Paint.Style.STROKE);
			m.setStrokeJoin(Paint.Join.ROUND);
			m.setStrokeCap(Paint.Cap.ROUND);
			m.setStrokeWidth(stroke);
			m.setAlpha((int) (2.5 * intens));

			return m;

		}

		/**
		 * Requires at least one committed stroke. Moves the top path and paint pair to the redo
		 * lists, and resets the save button's image when the drawing becomes empty.
		 */
		public void backAction() {

			forward.setBackgroundResource(R.drawable.undo1);

			paintsf.add(paints.get(paints.size() - 1));
			pathsf.add(paths.get(paths.size() - 1));

			paths.remove(paths.size() - 1);
			paints.remove(paints.size() - 1);

			if (paths.size() == 0) {

				save.setBackgroundResource(R.drawable.done);

			}

		}

		/**
		 * Requires a non-empty redo stack; it pops the most recently undone pair back onto paths
		 * and paints.
		 */
		public void forwardAction() {

			back.setBackgroundResource(R.drawable.undo);

			paths.add(pathsf.get(pathsf.size() - 1));
			paints.add(paintsf.get(paintsf.size() - 1));

			pathsf.remove(pathsf.size() - 1);
			paintsf.remove(paintsf.size() - 1);

			if (paths.size() > 0) {

				save.setBackgroundResource(R.drawable.done);

			}

		}

		/**
		 * The layers are drawn in this order: background, committed strokes in list order, then
		 * the stroke in progress with mPaint, so the live stroke always shows on top.
		 */
		@Override
		protected void onDraw(Canvas canvas) {

			if (photoart == false) {
				if (landImage == true) {

					canvas.drawBitmap(background, 0,
							(this.getHeight() - lendH) / 2, null);

				} else {

					canvas.drawBitmap(background, 0, 0, null);

				}
			} else {
				canvas.drawBitmap(background, 0, 0, null);
			}

			for (int i = 0; i < paths.size(); i++) {
				canvas.drawPath(paths.get(i), paints.get(i));
			}

			canvas.drawPath(mPath, mPaint);

		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Replaces mBitmap with a blank bitmap the size of the view. Later getBmp calls return
			// this, which sets the size of exported images.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);

		}

		/**
		 * Returning true keeps the later MOVE and UP events coming to this view. Actions such as
		 * CANCEL match no case, so nothing is committed and the pending path is reset on the next
		 * DOWN.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}

			return true;
		}
	}

}
