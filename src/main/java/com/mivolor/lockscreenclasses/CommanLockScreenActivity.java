/*
 * Shows a custom lock screen made of two window-manager overlays that sit on top of this activity:
 * a full-screen view holding a two-page ViewPager, and a strip across the top of the screen. Page
 * 1 opens first and shows a clock that ticks every second, the date, a slide image and a list of
 * notifications that arrive as local "Msg" broadcasts. Page 0 is a four-digit PIN pad over a
 * blurred photo when a password is set, or a blank page that dismisses the lock screen once it is
 * swiped in. On unlock both overlays are removed and the activity finishes. onDestroy then stops
 * the clock, the notification receiver and the call-state listener.
 */
package com.mivolor.lockscreenclasses;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolor.effects.ImageFilters;
import com.mivolor.notification.CustomListAdapter;
import com.mivolor.notification.Model;
import com.mivolor.piplockscreen.R;
import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommanLockScreenActivity extends Activity implements View.OnClickListener {
	OnBlurDataPassListener onBlurDataPassListener;

	// Registers the listener for blurred background data
	private void setOnBlurDataPassListener(
			OnBlurDataPassListener onBlurDataPassListener) {
		this.onBlurDataPassListener = onBlurDataPassListener;
	}

	public WindowManager manager;
	public View view_screen;
	/**
	 * Index 0 is the PIN or blank page and index 1 is the main clock page; getCount returns this
	 * value.
	 */
	public int PAGE_COUNT = 2; // total item in Pager List

	// Common
	Vibrator vb; // use when comman vibrator
	ViewPager pager;
	ImageFilters imageFilters; // use Fast Blur effect on Image
	LinearLayout ll_img_dots;

	// PagerFragment Main
	TextView txt_enter_pwd;
	TextView txt_delete;
	ImageView img_0, img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8, img_9;
	Settings setting;
	int color = Color.WHITE;
	
	// MainFragment
	 TextView Hour, Min, ampm, Day, Date, TimeColon, DayDateSemicolon;
	 ImageView img_slide_to_unlock, PIP_Photo;
	 Handler mClockHandler = new Handler();
		/**
		 * Reposts itself every 1000 ms, so one run() call starts an endless loop until onDestroy
		 * removes the callback; the first run must come after Hour, Min and the other clock views
		 * are bound, because setTime dereferences them.
		 */
		private Runnable mUpdateClockTask = new Runnable() {
			@Override
			public void run() {
				setTime();
				mClockHandler.postDelayed(this, 1000); // 1 second
			}
		};
	ListView list_notification;
	LinearLayout ll_notification;
	Bitmap bit_SlideToUnlock;
	String openApp;
	ArrayList<Model> modelList;
	CustomListAdapter adapter;

	int counter = 0;
	ImageView img_dot_1, img_dot_2, img_dot_3, img_dot_4;
	String strPass = "";
	/**
	 * password holds the digits typed so far, 0 to 3 between key presses, since the fourth digit
	 * always triggers a reset; number is the last key pressed, with "-1" meaning delete.
	 */
	String password = "", number;

	/**
	 * The dot bitmaps come from the saved theme or from app drawables, depending on the wallpaper
	 * setting read in loadPrefData.
	 */
	Bitmap bitmap_pwd_empty, bitmap_pwd_fill, bitmap_comman_selected,background;	// Some common images
	/**
	 * Indexed by digit, so entry 3 is the image for key 3.
	 */
	Bitmap[] bitmap_deselected, bitmap_selected;	
	KeyguardManager.KeyguardLock k1;
	WindowManager.LayoutParams window_params;
	int position;
	CustomViewGroup view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_SHOW_WHEN_LOCKED lets the activity appear over the system keyguard.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		manager = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Full-size TYPE_PHONE overlay that never takes key focus; it stays on screen until
		// removeView is called, so every exit path removes it before finish().
		window_params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSLUCENT);

		// Inflated with no parent, because the window manager, not the activity, becomes its
		// container.
		view_screen = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_activity_lockscreen, null, false);
		manager.addView(view_screen, window_params);
		
		// Second overlay: a strip placed over the status bar area by TYPE_SYSTEM_ERROR and
		// FLAG_LAYOUT_IN_SCREEN, while FLAG_NOT_TOUCH_MODAL lets touches outside it reach the
		// windows behind.
		final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		localLayoutParams.gravity = Gravity.TOP;
		localLayoutParams.flags = 
			// this is to enable the notification to recieve touch events
			 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE	// phone screen not on focus
			// Draws over status bar
			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height is 50 scaled pixels, so a scaledDensity of 2.0 gives 100 px.
		localLayoutParams.height = (int) (50 * getResources().getDisplayMetrics().scaledDensity);
		localLayoutParams.format = PixelFormat.TRANSPARENT;

		view = new CustomViewGroup(this);

		manager.addView(view, localLayoutParams);
		
		setting = Settings.getInstance(this);
		
		PIP_Photo = (ImageView) view_screen.findViewById(R.id.img_pip_photo); 
		// The photo is stored in settings as a Base64 string and decoded back into a bitmap here.
		Bitmap PIPPhoto = comman.decodeBase64(setting.getCreatedPIPPhoto());
		PIP_Photo.setBackgroundDrawable(new BitmapDrawable(PIPPhoto));
		
		pager = (ViewPager) view_screen.findViewById(R.id.pager);
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);	// Set Main Fragment in first view
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}

			// position is the leftmost visible page; between the two pages it is 0, and
			// positionOffset falls from 1 with page 1 fully shown to 0 with page 0 fully shown.
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
				// With a password, the blurred backdrop fades in as page 0 arrives: an offset of
				// 0.5 gives alpha 0.5, and a fully shown PIN page gives alpha 1.
				if (setting.getIsPassword()) {
					onScroll(positionOffsetPixels, 1 - positionOffset); 
				}
				// Without a password, once more than half of the blank page is visible (offset
				// below 0.5), both overlays are removed and the lock screen closes.
				if (position == 0 && !setting.getIsPassword() && positionOffset < 0.5) {
					manager.removeView(view_screen);
					manager.removeView(view);
					finish();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Registers for call state changes only, until onDestroy. Any failure here is swallowed so
		// the lock screen still shows.
		try{
			// Listens only for call-state changes; any exception is dropped so the lock screen
			// still appears.
			phoneStateListener = new StateListener();
			TelephonyManager telephonyManager =
			(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,PhoneStateListener. LISTEN_CALL_STATE);
		}
		catch(Exception ex)
		{}
	}

	StateListener phoneStateListener;

	// Every exit path finishes the activity: the clock, the notification receiver and the call
	// state listener end with it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second clock loop started in instantiateItem.
		mClockHandler.removeCallbacks(mUpdateClockTask);
		// Pairs with the registration made when page 1 is built.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
		try{
			((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		catch(Exception ex)
		{}
	}
	
	//This will not allow back button to work at time of LockScreen On
	@Override
	public void onBackPressed() {
		}
	
	private void setTime() {

		// The Calendar only supplies the current instant; both formatters render it in the
		// device's default time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
		Date currentLocalTime = cal.getTime();
		DateFormat date12 = new SimpleDateFormat("hh:mm");
		DateFormat date24 = new SimpleDateFormat("HH:mm");
		String fullTime = date24.format(currentLocalTime);
		String halfTime = date12.format(currentLocalTime);
		
		
		if(setting.getIsTimeFormat12()){
			// A "hh:mm" value such as "07:45" splits into "07" and "45".
			String[] Hour_Min = halfTime.split(":");
			Hour.setText(Hour_Min[0]);
			Min.setText(Hour_Min[1]);
			Calendar dateCalendar = Calendar.getInstance();
			// AM or PM is read from a separate default-zone Calendar, not from the formatted text.
			if(dateCalendar.get(Calendar.AM_PM) == Calendar.AM)
				ampm.setText("AM");
			else
				ampm.setText("PM");
		}
		else{
			String[] Hour_Min = fullTime.split(":");
			Hour.setText(Hour_Min[0]);
			Min.setText(Hour_Min[1]);
			// In 24-hour mode the AM/PM view is hidden; nothing in this class shows it again.
			ampm.setVisibility(View.GONE);
		}
		// This will get show current day and date
	    Calendar c = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMM");
	    // The pattern gives the day name, a comma, then day and month; splitting on the comma
	    // leaves the day name in the first part and the rest, with a leading space, in the second.
	    String[] Day_Date = df.format(c.getTime()).split(",");
	    Day.setText(Day_Date[0]); 
	    Date.setText(Day_Date[1]);
	}

	/**
	 * Builds each page on demand: 1 is the clock page, and any other index is the PIN or blank
	 * page. Each created view is returned as its own key, which isViewFromObject compares by
	 * identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		Context mContext;
		public MyPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View v;
			if(position==1){
				
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The main layout is picked by using the saved style number as an index into
				// Constant.main_fragment_layout.
				v = inflater.inflate(Constant.main_fragment_layout[setting.getStyleSelected()], null);
				v.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				bit_SlideToUnlock = BitmapFactory.decodeResource(getResources(),R.drawable.slide);
				openApp = "";
				
				ll_notification = (LinearLayout)v.findViewById(R.id.ll_notification);
				
				// The notification area is hidden below Android 4.3 (JELLY_BEAN_MR2).
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
					ll_notification.setVisibility(View.GONE);
				
				list_notification = (ListView)v.findViewById(R.id.list_notification);

				modelList = new ArrayList<Model>();
				adapter = new CustomListAdapter(getApplicationContext(),modelList);
				list_notification.setAdapter(adapter);

				// The list always starts empty here, so the area stays hidden until onNotice adds
				// an item.
				if(modelList.size() == 0){
					ll_notification.setVisibility(View.GONE);
				}
				
				// Tapping a notification moves to page 0 and stores its package; only a correct
				// PIN in setPassword later launches that app.
				list_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						pager.setCurrentItem(0);
						openApp = modelList.get(position).getPackageName();
					}
				});
				// Registered only after modelList, adapter and list_notification exist, since
				// onNotice uses all three.
				LocalBroadcastManager.getInstance(CommanLockScreenActivity.this).registerReceiver(onNotice,new IntentFilter("Msg"));
				
				Date = (TextView) v.findViewById(R.id.txt_date);
				Min = (TextView) v.findViewById(R.id.txt_min);
				ampm = (TextView) v.findViewById(R.id.txt_am_pm);
				Hour = (TextView) v.findViewById(R.id.txt_hour);
				Day = (TextView) v.findViewById(R.id.txt_day);
				TimeColon = (TextView) v.findViewById(R.id.txt_time_colon);
				DayDateSemicolon = (TextView) v.findViewById(R.id.txt_day_date_semicolon);

				img_slide_to_unlock = (ImageView) v.findViewById(R.id.img_slide_to_unlock);	

				// Set imge color and text color from setting
				color = setting.getTextColor();
				
				// Tints the slide image with the user's text color so it matches the clock text.
				comman.changeBitmapColor(bit_SlideToUnlock, img_slide_to_unlock, color);				
				Min.setTextColor(color);
				ampm.setTextColor(color);
				Date.setTextColor(color);
				Hour.setTextColor(color);
				Day.setTextColor(color);
				TimeColon.setTextColor(color);
				DayDateSemicolon.setTextColor(color);
							
				// Draws the time at once and starts the one-second repeat loop.
				mUpdateClockTask.run();
				
				((ViewPager) collection).addView(v,0);
			}
			
			else{
				if(setting.getIsPassword()){
					
					v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_set_password, null);
					
					vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					imageFilters = new  ImageFilters();	
					
					ll_img_dots = (LinearLayout)v.findViewById(R.id.ll_pwd_dots);
					background = comman.decodeBase64(setting.getCreatedPIPPhoto());
					// The blurred copy of the PIP photo becomes the PIN page backdrop; it starts
					// at alpha 0 and onScroll fades it in.
					background = imageFilters.fastblur(background, 1f, 50);
					
					img_background = (ImageView) v.findViewById(R.id.img_background);
					img_background.setBackgroundDrawable(new BitmapDrawable(background));
					img_background.setAlpha(0);

					// Binds the keypad, the dots and their images before the page is added to the
					// pager.
					loadPrefData(v);
					
					((ViewPager) collection).addView(v,0);
				}
				else{

					// Blank transparent page; reaching it is what dismisses the lock screen when
					// no password is set.
					v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_blank, null);
					v.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					((ViewPager) collection).addView(v,0);
				}
			}
			return v;
		}
		
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
		
	/***
	 * Set information of notification receive
	 */
	 private BroadcastReceiver onNotice= new BroadcastReceiver() {

		 @Override
		 public void onReceive(Context context, Intent intent) {

			 // Reads the "package", "title" and "text" extras; the "icon" extra is an optional
			 // encoded image, and when it is absent the model keeps a null image.
			 String pack = intent.getStringExtra("package");
			 String title = intent.getStringExtra("title");
			 String text = intent.getStringExtra("text");
			 Bitmap bmp = null;
			
			 byte[] byteArray = intent.getByteArrayExtra("icon");
			 if(byteArray!= null){
				 bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			 }
			
			 Model model = new Model();
			 model.setTitle(title);
			 model.setPackageName(pack);
			 model.setText(text);
			 model.setImage(bmp);
				 
			 modelList.add(model);
			 // A new adapter is built over the same growing list on every message, so the view
			 // shows all notifications received so far.
			 adapter = new CustomListAdapter(CommanLockScreenActivity.this,modelList);
			 list_notification.setAdapter(adapter);
					
			 // Reveals the area that instantiateItem hid while the list was empty.
			 if(modelList.size() > 0)
				 ll_notification.setVisibility(View.VISIBLE);
		 }
	 };

	 /**
		 * Set Preference Data 
	  * @param v 
		 */
		private void loadPrefData(View v) {
			// create required object
			txt_enter_pwd = (TextView) v.findViewById(R.id.txt_enter_pwd);
			// All keys and the delete label send their clicks to this activity's onClick.
			txt_delete = (TextView) v.findViewById(R.id.txt_delete);

			txt_enter_pwd.setTextColor(setting.getTextColor());
			txt_delete.setTextColor(setting.getTextColor());

			img_dot_1 = (ImageView) v.findViewById(R.id.img_dot_1);
			img_dot_2 = (ImageView) v.findViewById(R.id.img_dot_2);
			img_dot_3 = (ImageView) v.findViewById(R.id.img_dot_3);
			img_dot_4 = (ImageView) v.findViewById(R.id.img_dot_4);

			txt_delete.setOnClickListener(this);

			img_1 = (ImageView) v.findViewById(R.id.img_one);
			img_1.setOnClickListener(this);
			img_2 = (ImageView) v.findViewById(R.id.img_two);
			img_2.setOnClickListener(this);
			img_3 = (ImageView) v.findViewById(R.id.img_three);
			img_3.setOnClickListener(this);
			img_4 = (ImageView) v.findViewById(R.id.img_four);
			img_4.setOnClickListener(this);
			img_5 = (ImageView) v.findViewById(R.id.img_five);
			img_5.setOnClickListener(this);
			img_6 = (ImageView) v.findViewById(R.id.img_six);
			img_6.setOnClickListener(this);
			img_7 = (ImageView) v.findViewById(R.id.img_seven);
			img_7.setOnClickListener(this);
			img_8 = (ImageView) v.findViewById(R.id.img_eight);
			img_8.setOnClickListener(this);
			img_9 = (ImageView) v.findViewById(R.id.img_nine);
			img_9.setOnClickListener(this);
			img_0 = (ImageView) v.findViewById(R.id.img_zero);
			img_0.setOnClickListener(this);

			// Without the wallpaper option, the keys and dots use images decoded from the saved
			// theme. Otherwise only the dots get default drawables, and the keys keep their layout
			// images.
			if (setting.getIsWallpaper() == false) {
				getBitmapfromPref();

				setBitmapAndSelector(img_0, 0);
				setBitmapAndSelector(img_1, 1);
				setBitmapAndSelector(img_2, 2);
				setBitmapAndSelector(img_3, 3);
				setBitmapAndSelector(img_4, 4);
				setBitmapAndSelector(img_5, 5);
				setBitmapAndSelector(img_6, 6);
				setBitmapAndSelector(img_7, 7);
				setBitmapAndSelector(img_8, 8);
				setBitmapAndSelector(img_9, 9);
			} else {

				// Bit map for empty and fill dots
				bitmap_pwd_empty = BitmapFactory.decodeResource(getResources(),
						R.drawable.pwd_empty);
				bitmap_pwd_fill = BitmapFactory.decodeResource(getResources(),
						R.drawable.pwd_fill);
			}

			// All four dots start empty, matching an empty password.
			img_dot_1.setImageBitmap(bitmap_pwd_empty);
			img_dot_2.setImageBitmap(bitmap_pwd_empty);
			img_dot_3.setImageBitmap(bitmap_pwd_empty);
			img_dot_4.setImageBitmap(bitmap_pwd_empty);
		}

		/**
		 * Decodes the theme's Base64 images into bitmaps. A common-selector flag of "1" means a
		 * single pressed image serves every key, so bitmap_selected is left with null entries in
		 * that mode.
		 */
		private void getBitmapfromPref() {
			bitmap_deselected = new Bitmap[10];
			bitmap_selected = new Bitmap[10];

			bitmap_deselected[0] = comman.decodeBase64(setting.getThemeNum0Deselected());
			bitmap_deselected[1] = comman.decodeBase64(setting.getThemeNum1Deselected());
			bitmap_deselected[2] = comman.decodeBase64(setting.getThemeNum2Deselected());
			bitmap_deselected[3] = comman.decodeBase64(setting.getThemeNum3Deselected());
			bitmap_deselected[4] = comman.decodeBase64(setting.getThemeNum4Deselected());
			bitmap_deselected[5] = comman.decodeBase64(setting.getThemeNum5Deselected());
			bitmap_deselected[6] = comman.decodeBase64(setting.getThemeNum6Deselected());
			bitmap_deselected[7] = comman.decodeBase64(setting.getThemeNum7Deselected());
			bitmap_deselected[8] = comman.decodeBase64(setting.getThemeNum8Deselected());
			bitmap_deselected[9] = comman.decodeBase64(setting.getThemeNum9Deselected());

			if (setting.getIsCommanSelector().equals("1")) {
				bitmap_comman_selected = comman.decodeBase64(setting.getThemeNumSelected());
			} else {
				bitmap_selected[0] = comman.decodeBase64(setting.getThemeNum0Selected());
				bitmap_selected[1] = comman.decodeBase64(setting.getThemeNum1Selected());
				bitmap_selected[2] = comman.decodeBase64(setting.getThemeNum2Selected());
				bitmap_selected[3] = comman.decodeBase64(setting.getThemeNum3Selected());
				bitmap_selected[4] = comman.decodeBase64(setting.getThemeNum4Selected());
				bitmap_selected[5] = comman.decodeBase64(setting.getThemeNum5Selected());
				bitmap_selected[6] = comman.decodeBase64(setting.getThemeNum6Selected());
				bitmap_selected[7] = comman.decodeBase64(setting.getThemeNum7Selected());
				bitmap_selected[8] = comman.decodeBase64(setting.getThemeNum8Selected());
				bitmap_selected[9] = comman.decodeBase64(setting.getThemeNum9Selected());
			}
			
			bitmap_pwd_empty = comman.decodeBase64(setting.getThemePwdEmpty());
			bitmap_pwd_fill = comman.decodeBase64(setting.getThemePwdFill());
		}

		/**
		 * Builds a StateListDrawable for key bit_no. States are matched in the order they are
		 * added, so the empty state set goes last as the fallback for unpressed keys.
		 */
		private void setBitmapAndSelector(ImageView img, int bit_no) {
			Drawable d1, d2;

			d1 = new BitmapDrawable(bitmap_deselected[bit_no]);

			// Must use the same flag test as getBitmapfromPref, because only the matching set of
			// selected bitmaps was decoded.
			if (setting.getIsCommanSelector().equals("1")) {
				d2 = new BitmapDrawable(bitmap_comman_selected);
			} else {
				d2 = new BitmapDrawable(bitmap_selected[bit_no]);
			}

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, d2);
			states.addState(new int[] { android.R.attr.state_focused }, d2);
			states.addState(new int[] {}, d1);

			img.setImageDrawable(states);
		}

		
		@Override
		public void onClick(View v) {
			// Turns the view id into the key's digit string, and into "-1" for the delete label.
			switch (v.getId()) {
			case R.id.img_one:
				number = "1";
				setPassword(number);
				break;
			case R.id.img_two:
				number = "2";
				setPassword(number);
				break;
			case R.id.img_three:
				number = "3";
				setPassword(number);
				break;
			case R.id.img_four:
				number = "4";
				setPassword(number);
				break;

			case R.id.img_five:
				number = "5";
				setPassword(number);
				break;

			case R.id.img_six:
				number = "6";
				setPassword(number);
				break;
			case R.id.img_seven:
				number = "7";
				setPassword(number);
				break;
			case R.id.img_eight:
				number = "8";
				setPassword(number);
				break;

			case R.id.img_nine:
				number = "9";
				setPassword(number);
				break;

			case R.id.img_zero:
				number = "0";
				setPassword(number);
				break;

			case R.id.txt_delete:
				number = "-1";
				setPassword(number);
				break;

			default:
				break;
			}
		}

		/**
		 * This is use to Enter password on Lock Screen
		 * @param number	Digit pressed, or "-1" to delete the last digit;
		 *     after the fourth digit the entered password is checked
		 */
		public void setPassword(String number) {
			
			// The delete key never vibrates; digit keys vibrate for 100 ms when the vibrate
			// setting is on.
			if(setting.getIsVibrate() && this.number != "-1")
				vb.vibrate(100);
			
			if(number == "-1"){
				// Deleting from an empty password does nothing.
				if(password.length()>0){
					password=password.substring(0,password.length()-1);
					RemoveLastDot(password);
				}
			}
			else{
				// Branches on the length before the new digit: "12" plus 3 becomes "123" and fills
				// dot 3, and "123" plus 4 becomes "1234", which is then compared with the stored
				// password.
				if (password.length() == 3) {
					password = password + number;
					img_dot_4.setImageBitmap(bitmap_pwd_fill);

					if (password.equals(setting.getLockscreenPassword())) {
						
						
						resetpassword();
						// An app chosen from the notification list is launched after unlock; any
						// failure, such as a package with no launch intent, is dropped so
						// unlocking still completes.
						if(!openApp.equals("")){
							try{
								Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(openApp);
								startActivity(LaunchIntent);
							}
							catch(Exception ex)
							{}
						}

						// Both overlays are removed before finish(), because the window manager
						// still holds them otherwise.
						manager.removeView(view);
						manager.removeView(view_screen);
						finish();

					} 
					else {
						// The wrong-password message is set after resetpassword, because
						// resetpassword puts back the default prompt.
						resetpassword();
						Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
						if(ll_img_dots != null)
							ll_img_dots.startAnimation(shake);
						txt_enter_pwd.setText("Sorry, please try again.");
					}
				} 
				else if (password.length() == 1) {
					password = password + number;
					img_dot_2.setImageBitmap(bitmap_pwd_fill);
				} 
				else if (password.length() == 2) {
					password = password + number;
					img_dot_3.setImageBitmap(bitmap_pwd_fill);
				} 
				else {
					password = password + number;
					img_dot_1.setImageBitmap(bitmap_pwd_fill);
				}
			}
		}
		
		/**
		 * Remove last filled shape of password from lockscreen
		 * @param pwd Entered password
		 */
		private void RemoveLastDot(String pwd) {
			// pwd is already shortened, so its new length points at the dot to clear: deleting
			// from "123" leaves "12", which empties dot 3.
			if(pwd.length() == 0){
				img_dot_1.setImageBitmap(bitmap_pwd_empty);}
			else if(pwd.length() == 1){
				img_dot_2.setImageBitmap(bitmap_pwd_empty);}
			else if(pwd.length() == 2){
				img_dot_3.setImageBitmap(bitmap_pwd_empty);}
			else{
				img_dot_4.setImageBitmap(bitmap_pwd_empty);}
		}

		/****************
		 * Reset password and its shape 
		 */
		private void resetpassword() {
			img_dot_1.setImageBitmap(bitmap_pwd_empty);
			img_dot_2.setImageBitmap(bitmap_pwd_empty);
			img_dot_3.setImageBitmap(bitmap_pwd_empty);
			img_dot_4.setImageBitmap(bitmap_pwd_empty);
			password = "";
			txt_enter_pwd.setText("Enter Your Password");
		}
		
		/**
	 * This Method Show Brightness on Passowrd Lockscreen
	 */
	ImageView img_background;
	/**
	 * Copies the blurred backdrop into a new bitmap of the same size, shifted right by position
	 * pixels, so the image slides with the page, then sets alpha for the fade. A new bitmap is
	 * created on every scroll callback.
	 */
	public void onScroll(int position, float alpha) {

		// To create fadein fadeout effect
		Bitmap bit = Bitmap.createBitmap(background.getWidth(),
				background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bit);
		c.drawBitmap(background, position, 0, null);
		img_background.setBackgroundDrawable(new BitmapDrawable(bit));
		img_background.setAlpha(alpha);

	}

	/**
	 * Reacts only to the off-hook state by printing a log line; other call states are ignored.
	 */
	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) 
		{
			super.onCallStateChanged(state, incomingNumber);
			switch(state) 
			{
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				break;
			}
		}
	}
}
