/*
 * Runs the home screen, which can show over the lock screen, ticks a clock once a second, rotates
 * ad images from assets and sends its buttons to other screens. On first launch a background task
 * builds a default photo and a blurred copy, stores them as Base64 in Settings and starts
 * PIPService. Every launch also fetches a remote app list into the static list_app, leaving out
 * this app's own package. In store builds the navigation buttons first try an interstitial ad, and
 * the chosen screen opens once it closes. Back opens ExitActivity, and this screen finishes only
 * if that returns an exit flag.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.effects.ImageFilters;
import com.mivolor.network.AsyncTaskCompleteListener;
import com.mivolor.network.GetDataFromServer;
import com.mivolor.network.JSONObjectApp;
import com.mivolor.network.JsonParser;
import com.mivolor.util.Constant;
import com.mivolor.util.Logger;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import service.PIPService;

public class MainActivity extends Activity implements View.OnClickListener,AsyncTaskCompleteListener<String>{

	/**
	 * Static, so it outlives this activity instance; it is cleared and refilled each time a
	 * non-empty app list response is handled.
	 */
	public static ArrayList<JSONObjectApp> list_app=new ArrayList<JSONObjectApp>();
	
	/**
	 * Pair checked together in onActivityResult: REQUEST_CODE goes out with the ExitActivity
	 * launch, and RESULT_CODE is the result that can close this screen.
	 */
	public final int REQUEST_CODE=2,RESULT_CODE=3;
	
	/**
	 * Request type handed to GetDataFromServer and given back to onTaskComplete, which uses it to
	 * pick how to parse the result.
	 */
	public static final int APP_LIST = 0;
	
	InterstitialAd mInterstitialAd;
	ImageView img_ad;
	AdRequest.Builder adRequestBuilder;
	Settings settings;
	/**
	 * Record count read from the response, used as the loop bound when filtering the parsed list.
	 */
	int total_app;
	
	/**
	 * Target of the next navigation: 0 style, 1 settings (or password check), 2 themes, 3
	 * wallpaper. It is a field because openNextActivity may run later, from the ad's close
	 * callback.
	 */
	int selectActivity=0;
	ImageFilters imgfilter;
	
	TextView txt_time,txt_day_date;
	Handler mClockHandler=new Handler();
	/**
	 * Re-posts itself every 1000 ms, so one start keeps the clock ticking until onDestroy removes
	 * it.
	 */
	private Runnable mUpdateClockTask = new Runnable() {
	    public void run() {
	    	setTime();
	      mClockHandler.postDelayed(this, 1000);
	    }
	  };
	 Random rand=new Random();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Show over the lock screen, full screen, and keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		settings=Settings.getInstance(this);
		imgfilter=new ImageFilters();
		
		img_ad=(ImageView)findViewById(R.id.img_ad);
		img_ad.setOnClickListener(this);
		
		findViewById(R.id.btn_style).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.btn_templates).setOnClickListener(this);
		findViewById(R.id.btn_wallpaper).setOnClickListener(this);
		findViewById(R.id.btn_rate).setOnClickListener(this);
		findViewById(R.id.btn_invite_frds).setOnClickListener(this);
		
		txt_time=(TextView)findViewById(R.id.txt_time);
		txt_day_date=(TextView)findViewById(R.id.txt_day_date);
		TextView txt_privacy=(TextView)findViewById(R.id.txt_privacy);
		txt_privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_privacy.setOnClickListener(this);
	
		// The flag is cleared right after starting the task, so the photo setup and service start
		// happen only on the first launch.
		if(settings.getIsFirst()){
			 new MyAsyncTask().execute();
			 settings.setIsFirst(false);
		 
		}
	
		// Called directly so the clock shows at once; the run then schedules the following ticks
		// itself.
		mUpdateClockTask.run();
		
		// Shows the first ad image at once and sets its tag; the rotation task then swaps it every
		// 30 seconds.
		setAds(0);
		handler.postDelayed(adRotateTask, 30000);
		
		checkRateDialog();
		
		callLoadMore(APP_LIST, false);
		
		
		loadAd();
	}
	/**
	 * Builds a fresh request for each load, both at creation and after every close, so a new ad is
	 * ready for the next button press.
	 */
	private void requestNewInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	/**
	 * Expects loadAd to have created mInterstitialAd, which only happens in store builds. When no
	 * ad is loaded it navigates at once; otherwise navigation waits for onAdClosed.
	 */
	private void showInterstital(){
		if(mInterstitialAd.isLoaded() && comman.isStoreVersion(this)){
			mInterstitialAd.show();
		}
		else{
			openNextActivity();
		}
	}
	/**
	 * Opens the screen chosen by selectActivity; any other value opens nothing. For settings,
	 * CheckPasswordActivity is used only when a password is enabled and the stored password is not
	 * empty.
	 */
	private void openNextActivity(){
		if(selectActivity==0){
			Intent intent=new Intent(this,StyleActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		else if(selectActivity==1){
			if(settings.getIsPassword() && !settings.getLockscreenPassword().equals("")){
				Intent intent=new Intent(this,CheckPasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
				Intent intent=new Intent(this,SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		else if(selectActivity==2){
			Intent intent=new Intent(this,ThemesActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else if(selectActivity==3){
			Intent intent=new Intent(this,WallpaperActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		
	}
	/**
	 * Only store builds create the interstitial. Its close listener both preloads the next ad and
	 * performs the navigation that showInterstital postponed.
	 */
	public void loadAd(){
		if(comman.isStoreVersion(this)) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
					openNextActivity();
				}
			});

			requestNewInterstitial();
		}
	}
	/**
	 * Starts an asynchronous fetch with this activity as the listener, so the result comes back
	 * through onTaskComplete with the same request type.
	 */
	private void callLoadMore(int reqtype,boolean isLoad) {
		
		GetDataFromServer task = new GetDataFromServer(this, reqtype);
		String request="http://appserver.example/DroidAPI/app.html";
		task.getJsonFromServer(this, request, null,isLoad);
		
	}
	/**
	 * An empty result is only logged. Any exception while parsing or filtering is caught and
	 * printed, so a bad response does not close the screen.
	 */
	@Override
	public void onTaskComplete(String result, int requestType) {
		switch (requestType) {
		case APP_LIST:
			try {
				if (!result.equals("")) {
					total_app = JsonParser.getTotalRecords(result);
					ArrayList<JSONObjectApp> list_app_tmp = JsonParser.getAppDetail(result);
					checkForCurrentApp(list_app_tmp);
					
					
				}else{
					Logger.logger("No data found");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Rebuilds list_app from the parsed list, skipping entries whose package matches this app. It
	 * loops up to total_app from the response and not up to the parsed list's size.
	 */
	private void checkForCurrentApp(ArrayList<JSONObjectApp> list_app_tmp){
		list_app.clear();
		for(int i=0;i<total_app;i++){
			if(!getPackageName().equals(list_app_tmp.get(i).getAppPackage()))
				list_app.add(list_app_tmp.get(i));
		}
	}
	
	/**
	 * Unless the user has opted out, the dialog shows when the counter is a multiple of 5 or
	 * equals 2. The counter goes up after the check, so counts 0, 2, 5, 10 show it and 1, 3, 4 do
	 * not.
	 */
	private void checkRateDialog(){
		if (settings.getNoThanks() == false) {
			if (settings.getAppOpenCounter() % 5 == 0) {
				showRateDialog();
			}
			else if(settings.getAppOpenCounter() == 2){
				showRateDialog();
			}
			settings.setAppOpenCounter(settings.getAppOpenCounter() + 1);
		}
	}
	
	/**
	 * Both "No Thanks" and "Rate Now" set the opt-out flag, which stops later prompts; "Later"
	 * only dismisses, so the counter rule can show it again.
	 */
	public void showRateDialog() {
		AlertDialog raterdialog = new AlertDialog.Builder(this).create();
		raterdialog.setTitle(getResources().getString(R.string.app_name));
		raterdialog.setIcon(R.drawable.ic_launcher);
		raterdialog.setMessage("If you enjoy using this App, please take a moment to rate the app. Thank you for your support!");

		raterdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No Thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				settings.setNoThanks(true);
				dialog.dismiss();
			}
		});

		raterdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		

		raterdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				settings.setNoThanks(true);
				// Tries the store app's market scheme first and falls back to the store's web page
				// if no activity handles it.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ getPackageName())));
				}
			}
		});

		raterdialog.show();
	}
	/**
	 * Back does not close this screen directly; ExitActivity decides, and its result is handled in
	 * onActivityResult.
	 */
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(this,ExitActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Finishes only when both codes match and the "exit" extra is true; any other result
	    // leaves the screen open.
	    if(resultCode==RESULT_CODE && requestCode==REQUEST_CODE){
	    	boolean isExit=data.getBooleanExtra("exit",false);
	    	if(isExit){
	    		finish();
	    	}
	    }
	}
	Handler handler=new Handler();
	// Shows a random ad image every 30 seconds
	Runnable adRotateTask=new Runnable() {
	    
	    @Override
	    public void run() {
	        if(Constant.AD.length>0){
	            int idx=rand.nextInt(Constant.AD.length);
	            setAds(idx);
	        }
	        handler.postDelayed(this, 30000);
	    }
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tasks repost themselves; a closed screen stops them.
		mClockHandler.removeCallbacks(mUpdateClockTask);
		handler.removeCallbacks(adRotateTask);
	}
	/**
	 * Decodes the asset at the given index, resizes it and stores the index as the view's tag,
	 * which the click handler parses to pick the matching Constant.AD_URL entry.
	 */
	private void setAds(int index){
		Bitmap bitmap=comman.getBitmapFromAsset(this, Constant.AD[index]);
		img_ad.setImageBitmap(comman.getResizeBitmap(bitmap, this, this, true));
		img_ad.setTag(index);
	}
	
	
	/**
	 * The time is formatted as 24-hour HH:mm in a calendar fixed to GMT+1, while the day and date
	 * line (for example "Monday, 05 Jan") uses the device's default calendar.
	 */
	private void setTime(){
		  Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));

		  Date currentLocalTime = cal.getTime();

		  DateFormat date = new SimpleDateFormat("HH:mm");

		  String fullTime = date.format(currentLocalTime);

		  txt_time.setText(fullTime);
		  Calendar c = Calendar.getInstance();     
		  SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMM");
		  String formattedDate = df.format(c.getTime());
		 
		  txt_day_date.setText(formattedDate);
	}

	
	/**
	 * Scans every running service the ActivityManager reports and compares class names with the
	 * given class.
	 */
	private boolean isMyServiceRunning(Class<PIPService> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ad:
			// The tag is the index written by setAds, so the click opens the link paired with the
			// image currently shown.
			int index=Integer.parseInt(v.getTag().toString());
			PIPLockApplication.getInstance().trackEvent("Main Ads", "Click",String.valueOf(index));
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ Constant.AD_URL[index])));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ Constant.AD_URL[index])));
			}
			break;
		case R.id.txt_privacy:
			Intent i = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.url_policy)));
			startActivity(i);
			break;
		case R.id.btn_templates:
			selectActivity=2;
			// Each navigation button sets selectActivity first, then shows an interstitial in
			// store builds or navigates directly otherwise.
			if(comman.isStoreVersion(this))
				showInterstital();
			else
				openNextActivity();
			break;

		case R.id.btn_style:
			selectActivity=0;
			if(comman.isStoreVersion(this))
				showInterstital();
			else
				openNextActivity();
			break;
		case R.id.btn_setting:
			selectActivity=1;
			if(comman.isStoreVersion(this))
				showInterstital();
			else
				openNextActivity();
			break;
		case R.id.btn_wallpaper:
			selectActivity=3;
			if(comman.isStoreVersion(this))
				showInterstital();
			else
				openNextActivity();
			break;
		case R.id.btn_rate:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ getPackageName())));
			}
			break;
			
		case R.id.btn_invite_frds:
			initShareIntent("Take look at:");
			break;

		default:
			break;
		}
	}
	/**
	 * Shares this app's store web link as plain text, with the given text as subject, through a
	 * chooser.
	 */
	private void  initShareIntent(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="+ getPackageName());
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "send"));
	}
	/**
	 * Runs on a background thread and returns a placeholder object. It saves the first wallpaper
	 * asset, resized, and a blurred copy, then sets the wallpaper flag, starts PIPService and sets
	 * the lock flag.
	 */
	class MyAsyncTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			 Bitmap bitmap = comman.getBitmapFromAsset(MainActivity.this, Constant.wallpaper[0]);
			 bitmap=comman.getResizeBitmap(bitmap, MainActivity.this, MainActivity.this, true);
			 settings.setCreatedPIPPhoto(comman.encodeTobase64(bitmap));
			 // The blur works on the resized bitmap, and the unblurred copy has already been
			 // encoded, so the two stored images share the same size.
			 bitmap=imgfilter.fastblur(bitmap, 1.0f, 40);
			 settings.setCreatedPIPPhotoBlur(comman.encodeTobase64(bitmap));
			 
				settings.setIsWallpaper(true);
				
				 startService(new Intent(MainActivity.this,PIPService.class));
				 settings.setIsLock(true);
			 
			return new Object();
		}
		
	}
}
