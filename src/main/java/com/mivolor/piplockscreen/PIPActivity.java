/*
 * Lets the user fit their photo into a chosen lock-screen theme and save the result. onCreate
 * loads the theme's frame and mask on a worker thread (getBitmap), then setImages on the UI thread
 * scales them to the screen, blurs the photo into a backdrop and cuts that blur through the mask.
 * onTouch drags, pinches and rotates the photo by editing one shared Matrix. Pressing Apply,
 * possibly after an interstitial, runs getBitmapLock on a worker thread to fetch the digit and
 * password-dot images; only when every one loaded does setAllBitmapToPref snapshot the composed
 * layout and store it all as Base64 strings in Settings. A clock task refreshes the preview time
 * every second until onDestroy.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolor.effects.ImageFilters;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

public class PIPActivity extends Activity implements View.OnTouchListener,View.OnClickListener{

	/**
	 * Filled by getScreenSize on each getResizedBitmap call and zero before the first one.
	 */
	int screen_width,screen_height;
	ImageView img_photo,img_blur,img_frame,img_back_blur;
	Bitmap bit_photo;
	ImageFilters imgFilter;
	FancyButton txt_apply;

	/**
	 * matrix is the live transform of img_photo. savedMatrix is a snapshot taken when a gesture
	 * starts, so each move re-applies the total offset from that snapshot instead of piling up
	 * per-event deltas.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * DRAG is set by one finger going down; ZOOM is set only when a second finger lands more than
	 * 10 px from the first.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float oldRot = 0f;
	private float newRot = 0f;
	/**
	 * Both fingers' coordinates, stored when the second finger goes down. Non-null means rotation
	 * may be applied during ZOOM, and any finger lifting clears it.
	 */
	private float[] lastEvent = null;
	/**
	 * Written on the loader thread by getBitmap, then replaced by screen-sized copies in
	 * setImages.
	 */
	Bitmap bitmapmask=null,frame=null;


	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	/**
	 * openNextActivity applies the theme only when this is 0, and onClick sets it to 0 before
	 * continuing.
	 */
	int selectActivity=0;


	/**
	 * Index into ThemesActivity.list_theme from the intent extra, defaulting to 0; every theme
	 * lookup in this class uses it.
	 */
	int position;
	ProgressDialog progress;
	Settings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pip);
		PIPLockApplication.getInstance().trackScreenView("PIP Screen");
		settings = Settings.getInstance(PIPActivity.this);
		position = getIntent().getIntExtra("position", 0);
		progress = new ProgressDialog(this);
		progress.setMessage("Applying Theme, Please wait...");
		imgFilter = new ImageFilters();
		img_blur = (ImageView) findViewById(R.id.img_blur);
		img_frame = (ImageView) findViewById(R.id.img_frame);
		img_photo = (ImageView) findViewById(R.id.image);
		img_back_blur = (ImageView) findViewById(R.id.img_back_blur);

		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		img_slide_to_unlock  = (ImageView) findViewById(R.id.img_slide_to_unlock);
		slideToUnLock = BitmapFactory.decodeResource(getResources(), R.drawable.slide);

		txt_time=(TextView)findViewById(R.id.txt_clock);
		txt_day_date=(TextView)findViewById(R.id.txt_day_date);

		txt_apply = (FancyButton) findViewById(R.id.txt_apply);
		txt_apply.setOnClickListener(this);

		// The photo is read from the application object, not loaded by this screen.
		bit_photo = ((PIPLockApplication)getApplication()).photo;
		img_photo.setOnTouchListener(this);
		// A remote theme's frame and mask come from the server, so they load off the UI thread;
		// Apply waits until setImages has composed the photo.
		txt_apply.setEnabled(false);
		// getBitmap blocks until both images are available, so it must finish before setImages.
		// Posting setImages through runOnUiThread keeps all view changes on the main thread.
		new Thread(){
			public void run() {
				getBitmap();
				runOnUiThread(new Runnable() {
					public void run() {
						setImages();
					}
				});
			};
		}.start();

		// Runs the clock task once straight away; from then on it reposts itself.
		mUpdateClockTask.run();

		// The ad object is only created here, so without a network at start-up mInterstitialAd
		// stays null.
		if(comman.isNetworkAvailable(PIPActivity.this))
			loadAd();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showInterstital() {
		// the ad is only created when a network was available at start-up
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			// When no ad is ready, Apply continues straight to openNextActivity. When the ad is
			// shown, its onAdClosed callback continues instead.
			if(comman.isStoreVersion(PIPActivity.this))
				mInterstitialAd.show();
			else
				openNextActivity();
		} else {
			openNextActivity();
		}
	}

	/**
	 * The theme is saved off the UI thread, with the progress dialog posted before the work and
	 * dismissed after it. On failure a toast appears and the user stays on this screen. On success
	 * the wallpaper flag is cleared, then password setup opens if the stored password is the empty
	 * string; otherwise this screen finishes.
	 */
	private void openNextActivity() {

		if (selectActivity==0) {

			PIPLockApplication.getInstance()
			.trackEvent("Theme", "Apply", ThemesActivity.list_theme.get(position).getFolderName());
			// This thread may not touch views, so progress.show must be posted to the UI thread
			// rather than called directly.
			new Thread(){
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							progress.show();
						}
					});
					getBitmapLock();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							if (!isThemeLoaded) {
								Toast.makeText(PIPActivity.this, "Could not load the theme, please try again.", Toast.LENGTH_SHORT).show();
								return;
							}
							settings.setIsWallpaper(false);
							if(settings.getLockscreenPassword().equals(""))
							{
								Intent in = new Intent(PIPActivity.this, SetPasswordActivity.class);
								startActivity(in);
							}
							else
							{
								finish();
							}
						}
					});
				};
			}.start();
		}
	}

	/**
	 * Only the store build creates the ad. Closing it requests a fresh ad and then carries on with
	 * the apply step, exactly as if no ad had shown.
	 */
	public void loadAd(){
		if(comman.isStoreVersion(PIPActivity.this))
		{
			mInterstitialAd = new InterstitialAd(this);
			// Get the ad unit id from strings.xml.
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			// Set an AdListener for the InterstitialAd.
			mInterstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					requestNewInterstitial();
					openNextActivity();
				}
			});
			requestNewInterstitial();
		}
	}

	/**
	 * The time is formatted as 24-hour HH:mm in a fixed GMT+1 zone. The date line uses the
	 * device's default zone and shows the full weekday name, a two-digit day and the short month.
	 */
	private void setTime() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
		Date currentLocalTime = cal.getTime();
		DateFormat date = new SimpleDateFormat("HH:mm");
		// you can get seconds by adding  "...:ss" to it
		String fullTime = date.format(currentLocalTime);
		txt_time.setText(fullTime);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMM");
		String formattedDate = df.format(c.getTime());
		txt_day_date.setText(formattedDate);
	}

	Handler mClockHandler= new Handler();
	private Runnable mUpdateClockTask = new Runnable() {
		public void run() {
			setTime();
			// Reposts itself every second, so the clock keeps updating from the first call in
			// onCreate until onDestroy.
			mClockHandler.postDelayed(mUpdateClockTask, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback ends the self-reposting loop; otherwise the handler would keep
		// running setTime on a destroyed activity.
		mClockHandler.removeCallbacks(mUpdateClockTask);
	}

	int color;
	RelativeLayout rl_photo;
	TextView txt_time,txt_day_date;
	ImageView img_slide_to_unlock;
	Bitmap slideToUnLock;
	/**
	 * Runs on the UI thread after getBitmap. If either theme image is null, the screen closes
	 * before anything is scaled.
	 */
	private void setImages() {
		if (frame == null || bitmapmask == null) {
			Toast.makeText(this, "Could not load the theme, please try again.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		img_photo.setImageBitmap(bit_photo);
		// The theme's text colour string must be in a form Color.parseColor accepts; otherwise it
		// throws IllegalArgumentException.
		color = Color.parseColor(ThemesActivity.list_theme.get(position).getTextColor());
		comman.changeBitmapColor(slideToUnLock, img_slide_to_unlock, color);
		txt_time.setTextColor(color);
		txt_day_date.setTextColor(color);
		bitmapmask = getResizedBitmap(bitmapmask, true);
		frame = getResizedBitmap(frame, true);
		// The photo is first stretched to exactly screen size before blurring, so the backdrop and
		// the masked copy line up with the screen-sized mask and frame.
		Bitmap bit_photo_blur = imgFilter.fastblur(getResizedBitmap(bit_photo, false), 1, 40);
		img_back_blur.setImageBitmap(bit_photo_blur);
		((PIPLockApplication)getApplication()).bitmap_blur = bit_photo_blur;
		img_frame.setImageBitmap(frame);
		// The blurred photo is cut through the mask, and the result sits in img_blur alongside the
		// sharp, movable img_photo.
		img_blur.setImageBitmap(makeMaskImage(bit_photo_blur, bitmapmask));
		// Apply is enabled last, so the theme cannot be saved before the preview is composed.
		txt_apply.setEnabled(true);
	}

	private void getBitmap()
	{
		// "1" means the theme ships in the app's assets. Anything else is fetched from the theme
		// server, blocking this worker thread until each image loads (null when one can't).
		if(ThemesActivity.list_theme.get(position).getIsAssets().equals("1"))
		{
			// Asset paths use the same folder-plus-file-name pattern as the server paths below.
			String path = ThemesActivity.list_theme.get(position).getFolderName()+"/frame.png";
			frame = comman.getBitmapFromAsset(PIPActivity.this, path);

			path = ThemesActivity.list_theme.get(position).getFolderName()+"/mask.png";
			bitmapmask = comman.getBitmapFromAsset(PIPActivity.this, path);
		}
		else
		{
			String serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
					+ "/frame.png";
			frame = ImageLoader.getInstance().loadImageSync(serverpath);

			serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
					+ "/mask.png";
			bitmapmask = ImageLoader.getInstance().loadImageSync(serverpath);
		}
	}

	Bitmap[] bitmap_deselected,bitmap_selected;
	Bitmap bitmap_comman_selected,bitmap_pwd_empty,bitmap_pwd_fill;
	boolean isThemeLoaded;
	/**
	 * Runs on the worker thread started by openNextActivity. Each fixed ten-slot array is filled
	 * from the file-name lists in Constant, either from assets or by blocking server loads, and a
	 * failed load leaves a null in its slot.
	 */
	private void getBitmapLock() {
		bitmap_deselected = new Bitmap[10];
		bitmap_selected = new Bitmap[10];
		if(ThemesActivity.list_theme.get(position).getIsAssets().equals("1"))
		{
			for (int i = 0; i < Constant.THEME_NUM_DESELECTED_ITEM.length; i++) {
				String path = ThemesActivity.list_theme.get(position).getFolderName()+"/"+Constant.THEME_NUM_DESELECTED_ITEM[i];
				bitmap_deselected[i] = comman.getBitmapFromAsset(PIPActivity.this, path);
			}

			// "1" means one shared pressed image serves every digit, so bitmap_selected stays all
			// null. That is why the completeness check below tests bitmap_comman_selected instead
			// in that case.
			if (ThemesActivity.list_theme.get(position).getIsSameSelector().equals("1")) {
				String path = ThemesActivity.list_theme.get(position).getFolderName()+"/number_selected.png";
				bitmap_comman_selected = comman.getBitmapFromAsset(PIPActivity.this, path);
			} else
			{
				for (int i = 0; i < Constant.THEME_NUM_SELECTED_ITEM.length; i++) {
					String path = ThemesActivity.list_theme.get(position).getFolderName()+"/"+Constant.THEME_NUM_SELECTED_ITEM[i];
					bitmap_selected[i] = comman.getBitmapFromAsset(PIPActivity.this, path);
				}
			}

			String path = ThemesActivity.list_theme.get(position).getFolderName()+"/pwd_empty.png";
			bitmap_pwd_empty = comman.getBitmapFromAsset(PIPActivity.this, path);

			path = ThemesActivity.list_theme.get(position).getFolderName()+"/pwd_fill.png";
			bitmap_pwd_fill = comman.getBitmapFromAsset(PIPActivity.this, path);
		}
		else
		{
			for (int i = 0; i < Constant.THEME_NUM_DESELECTED_ITEM.length; i++) {
				String serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
						+ "/" + Constant.THEME_NUM_DESELECTED_ITEM[i];

				bitmap_deselected[i] = ImageLoader.getInstance().loadImageSync(serverpath);
			}

			if (ThemesActivity.list_theme.get(position).getIsSameSelector().equals("1")) {
				String serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
						+ "/number_selected.png";
				bitmap_comman_selected = ImageLoader.getInstance().loadImageSync(serverpath);
			} else
			{
				for (int i = 0; i < Constant.THEME_NUM_SELECTED_ITEM.length; i++) {
					String serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
							+ "/" + Constant.THEME_NUM_SELECTED_ITEM[i];
					bitmap_selected[i] = ImageLoader.getInstance().loadImageSync(serverpath);
				}
			}

			String serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
					+ "/pwd_empty.png";
			bitmap_pwd_empty = ImageLoader.getInstance().loadImageSync(serverpath);

			serverpath = "http://www.themes.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName()
					+ "/pwd_fill.png";
			bitmap_pwd_fill = ImageLoader.getInstance().loadImageSync(serverpath);
		}
		// An image that could not be loaded leaves the stored theme as it was.
		isThemeLoaded = bitmap_pwd_empty != null && bitmap_pwd_fill != null && !Arrays.asList(bitmap_deselected).contains(null)
				&& (ThemesActivity.list_theme.get(position).getIsSameSelector().equals("1")
						? bitmap_comman_selected != null : !Arrays.asList(bitmap_selected).contains(null));
		if (isThemeLoaded)
			setAllBitmapToPref();
	}

	/**
	 * Draws rl_photo at its current size into a new bitmap, capturing the photo with the user's
	 * matrix applied together with the layers over it. That picture, the blur, the colour and
	 * every theme image are then saved in Settings as Base64 strings.
	 */
	private void setAllBitmapToPref()
	{
		// rl_photo must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(rl_photo.getWidth(), rl_photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rl_photo.draw(canvas);
		settings.setCreatedPIPPhoto(comman.encodeTobase64(bitmap));
		settings.setCreatedPIPPhotoBlur(comman.encodeTobase64(((PIPLockApplication)getApplication()).bitmap_blur));
		settings.setTextColor(color);
		settings.setThemeSelected(position);
		settings.setThemePwdFill(comman.encodeTobase64(bitmap_pwd_fill));
		settings.setThemePwdEmpty(comman.encodeTobase64(bitmap_pwd_empty));
		settings.setThemeNum0Deselected(comman.encodeTobase64(bitmap_deselected[0]));
		settings.setThemeNum1Deselected(comman.encodeTobase64(bitmap_deselected[1]));
		settings.setThemeNum2Deselected(comman.encodeTobase64(bitmap_deselected[2]));
		settings.setThemeNum3Deselected(comman.encodeTobase64(bitmap_deselected[3]));
		settings.setThemeNum4Deselected(comman.encodeTobase64(bitmap_deselected[4]));
		settings.setThemeNum5Deselected(comman.encodeTobase64(bitmap_deselected[5]));
		settings.setThemeNum6Deselected(comman.encodeTobase64(bitmap_deselected[6]));
		settings.setThemeNum7Deselected(comman.encodeTobase64(bitmap_deselected[7]));
		settings.setThemeNum8Deselected(comman.encodeTobase64(bitmap_deselected[8]));
		settings.setThemeNum9Deselected(comman.encodeTobase64(bitmap_deselected[9]));

		if (ThemesActivity.list_theme.get(position).getIsSameSelector().equals("1")) {
			settings.setThemeNumSelected(comman.encodeTobase64(bitmap_comman_selected));
			// The flag tells readers of Settings whether to use the single selected image or the
			// ten per-digit ones written in the other branch.
			settings.setIsCommanSelector("1");
		} else
		{
			settings.setIsCommanSelector("0");
			settings.setThemeNum0Selected(comman.encodeTobase64(bitmap_selected[0]));
			settings.setThemeNum1Selected(comman.encodeTobase64(bitmap_selected[1]));
			settings.setThemeNum2Selected(comman.encodeTobase64(bitmap_selected[2]));
			settings.setThemeNum3Selected(comman.encodeTobase64(bitmap_selected[3]));
			settings.setThemeNum4Selected(comman.encodeTobase64(bitmap_selected[4]));
			settings.setThemeNum5Selected(comman.encodeTobase64(bitmap_selected[5]));
			settings.setThemeNum6Selected(comman.encodeTobase64(bitmap_selected[6]));
			settings.setThemeNum7Selected(comman.encodeTobase64(bitmap_selected[7]));
			settings.setThemeNum8Selected(comman.encodeTobase64(bitmap_selected[8]));
			settings.setThemeNum9Selected(comman.encodeTobase64(bitmap_selected[9]));
		}
	}

	/**
	 * With true, the bitmap is scaled to screen width, keeping aspect. Example: a 1080x1920 screen
	 * and a 720x1600 bitmap give scale 1.5 and height 2400. That is too tall, so it is rescaled by
	 * 1920/1600 = 1.2 to 864x1920 and drawn at x = 108 on a transparent 1080x1920 canvas. A
	 * 720x1000 bitmap instead returns 1080x1500, shorter than the screen. With false, the bitmap
	 * is stretched to exactly screen size, ignoring aspect.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, boolean isCompleteScreenSize) {
		getScreenSize();
		Bitmap bitmap;
		if (isCompleteScreenSize) {
			float scale = (float) screen_width / (float) bm.getWidth();
			int scaledHeight = (int) (bm.getHeight() * scale);
			bitmap = Bitmap.createScaledBitmap(bm, screen_width, scaledHeight,
					false);

			if (screen_height < bitmap.getHeight()) {
				// too tall: fit to the screen height and center horizontally
				scale = (float) screen_height / (float) bm.getHeight();
				int scaledWidth = (int) (bm.getWidth() * scale);
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, scaledWidth, screen_height,
						false);

				// Half this gap is used as the left offset, which centres the narrower image.
				int diff = screen_width - resizedBitmap.getWidth();

				bitmap = Bitmap.createBitmap(screen_width,
						screen_height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				c.drawBitmap(resizedBitmap, diff / 2, 0, null);
				c.save();
			}
		} else {
			bitmap = Bitmap.createScaledBitmap(bm, screen_width, screen_height,
					false);
		}
		return bitmap;
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screen_width = size.x;
		screen_height = size.y;
	}

	/**
	 * The result takes the mask's size, and the original is drawn at the origin, so any part of it
	 * beyond the mask's bounds is clipped. Drawing the mask with DST_OUT keeps original alpha × (1
	 * − mask alpha): opaque mask pixels punch holes, and transparent ones keep the original.
	 */
	public Bitmap makeMaskImage(Bitmap original, Bitmap mask){
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mCanvas.drawBitmap(original, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The ad path is tried only on the store build; otherwise the theme is applied at once.
		case R.id.txt_apply:
			selectActivity=0;
			if (comman.isStoreVersion(PIPActivity.this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every move rebuilds the matrix from savedMatrix. A drag from (100,200) to (130,260)
	 * translates by (30,60). A pinch from 200 px to 300 px apart scales by 1.5 about the fingers'
	 * midpoint, with the change in finger angle rotated about the view centre. Returning true
	 * consumes the down event so that later move events keep arriving.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// The 10 px floor keeps newDist / oldDist from dividing by a near-zero distance.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			oldRot = rotation(event);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so the remaining finger does nothing until a new
		// down event.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				matrix.postTranslate(dx, dy);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				if (lastEvent != null && event.getPointerCount() == 2) {
					newRot = rotation(event);
					float r = newRot - oldRot;
					matrix.postRotate(r, view.getWidth() / 2, view.getHeight() / 2);
				}
			}
			break;
		}

		// The matrix is pushed to the view after every event, including ones that did not change
		// it.
		view.setImageMatrix(matrix);
		return true;
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Fingers at (0,0) and (30,40) give 50.
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Calculate the degree to be rotated by. */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

}
