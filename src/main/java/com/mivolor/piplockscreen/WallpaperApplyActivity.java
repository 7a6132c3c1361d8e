/*
 * Previews one wallpaper from WallpaperActivity.list_wallpaper, chosen by the intent's position,
 * under a ticking clock, and applies it when the button is pressed. The image comes either from
 * the app's assets, at once, or from the server through the image loader, later; in both cases it
 * ends up in the bitmap field, which the apply button requires. In the store version an apply
 * first shows a loaded interstitial and continues from its close callback; otherwise it goes
 * straight to openNextActivity. That method stores the image and a blurred copy in Settings on a
 * worker thread, then opens password setup or closes the screen.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolor.effects.ImageFilters;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

public class WallpaperApplyActivity extends Activity implements
        View.OnClickListener
{
    
    // Declare Views
    ImageView img_wallpaper, img_slide_to_unlock;
    /**
     * The apply button; its clicks reach onClick below.
     */
    FancyButton txt_apply_wallpaper;
    
    // Declare Bitmap
    Bitmap bitmap;
    
    // Declare position
    int position;
    
    // Declare ImageFilters
    ImageFilters imgfilter;
    
    // Declare ProgressDialog
    ProgressDialog progress;
    
    Settings settings;
    
    /**
     * openNextActivity acts only when this is 0, and onClick resets it to 0 before each apply.
     */
    int selectActivity = 0;
    
    // Declare AdRequest.Builder
    AdRequest.Builder adRequestBuilder;
    
	/**
	 * Null unless loadAd ran on a store build with a network; showInterstital checks for null and
	 * then falls through to applying directly.
	 */
	InterstitialAd mInterstitialAd;
    
    // Declare Handler
    Handler mClockHandler = new Handler();
    
    // Declare clock views
    TextView txt_time, txt_day_date;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the preview show over the keyguard, fill the screen and keep the display on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wallpaper_apply);
        
        // Send Event to Google Analytics
        PIPLockApplication.getInstance().trackScreenView(
                "Wallpaper Screen");
        
        // Defaults to 0 when the extra is missing; it indexes the static list filled by
        // WallpaperActivity, so that list must already hold this position.
        position = getIntent().getIntExtra("position", 0);
        
        // Initializing the filters
        imgfilter = new ImageFilters();
        
        settings = Settings.getInstance(this);
        // Link Imageview to local
        img_wallpaper = (ImageView) findViewById(R.id.img_wallpaper);
        img_slide_to_unlock = (ImageView) findViewById(R.id.img_slide_to_unlock);
        
        // Link Button to local
        txt_apply_wallpaper = (FancyButton) findViewById(R.id.txt_apply_wallpaper);
        txt_apply_wallpaper.setOnClickListener(this);
        
        // The clock views must be linked before the clock task first runs, because its first
        // setTime writes to them immediately.
        txt_time = (TextView) findViewById(R.id.txt_clock);
        txt_day_date = (TextView) findViewById(R.id.txt_day_date);
        
        // Call to update the clock
        mUpdateClockTask.run();
        
        
        // An isAssets value of "1" means the file ships under assets/wallpaper; any other value
        // downloads the same name from the server folder.
        if (WallpaperActivity.list_wallpaper.get(position).getIsAssets()
                .equals("1"))
        {
            String wallpaper_url_asset = "wallpaper/"
                    + WallpaperActivity.list_wallpaper.get(position)
                    .getWallpaperName();
            bitmap = comman.getBitmapFromAsset(this, wallpaper_url_asset);
            // The view shows the result of getResizeBitmap, while the bitmap field keeps the
            // bitmap read from assets for setWallpaper.
            img_wallpaper
                    .setImageBitmap(comman.getResizeBitmap(
                            bitmap,
                            this,
                            this, false));
            
        }
        else
        {
            // Until onLoadingComplete runs, bitmap stays null and the apply button only shows a
            // wait message.
            final String wallpaper_url = "http://content.example/Upload/PIPLock/wallpaper/"
                    + WallpaperActivity.list_wallpaper.get(position)
                            .getWallpaperName();
            
            // Download wallpaper
            ImageLoader.getInstance().loadImage(wallpaper_url,
            		((PIPLockApplication) getApplication()).optionsUIL,
                    new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage)
                        {
                            // A null result leaves bitmap unset, so applying stays blocked.
                            if (loadedImage != null)
                            {
                                bitmap = loadedImage;
                                img_wallpaper
                                .setImageBitmap(comman
                                        .getResizeBitmap(
                                                loadedImage,
                                                WallpaperApplyActivity.this,
                                                WallpaperApplyActivity.this,
                                                false));
                                
                            }
                            
                        }
                        
                    });
        }
        // Built here so the worker thread in openNextActivity can show and dismiss it through
        // runOnUiThread.
        progress = new ProgressDialog(WallpaperApplyActivity.this);
        progress.setMessage("Applying Wallpaper ,Please wait...");
        // No network means no interstitial is created, so applies go straight to openNextActivity.
        if (comman.isNetworkAvailable(this))
        {
            // Load Admob Ad
            loadAd();
        }
    }
    
    private void requestNewInterstitial()
    {
        // Called at setup and after every close, so a fresh ad is loading for the next apply.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        
        mInterstitialAd.loadAd(adRequest);
    }
    
    private void showInterstital()
    {
        // An ad that has not finished loading is skipped rather than waited for; when one is
        // shown, the apply resumes from onAdClosed.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                && comman.isStoreVersion(this))
        {
            mInterstitialAd.show();
        }
        else
        {
            openNextActivity();
        }
    }
    
    private void openNextActivity()
    {
        if (selectActivity == 0)
        {
            PIPLockApplication
                    .getInstance()
                    .trackEvent(
                            "Wallpaper",
                            "Apply",
                            WallpaperActivity.list_wallpaper.get(position)
                                    .getWallpaperName());
            // Base64 encoding and blurring in setWallpaper run on this worker thread; the dialog,
            // toast and navigation are posted to the UI thread before and after it.
            new Thread()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            progress.show();
                        }
                    });
                    
                    setWallpaper();
                    runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            Toast.makeText(
                                                    WallpaperApplyActivity.this,
                                                    "Wallpaper setted sucessfully.",
                                                    Toast.LENGTH_SHORT).show();
                            
                            // With no lock screen password saved yet, password setup opens and
                            // this screen stays behind it; otherwise the screen closes. The dialog
                            // is dismissed in both cases.
                            if (settings.getLockscreenPassword().equals(""))
                            {
                                Intent intent = new Intent(
                                        WallpaperApplyActivity.this,
                                        SetPasswordActivity.class);
                                startActivity(intent);
                            }
                            else
                            {
                                
                                finish();
                            }
                            progress.dismiss();
                        }
                    });
                }
            }.start();
        }
    }
    
    // Load Admob
    public void loadAd()
    {
        // Non-store builds create no interstitial, leaving mInterstitialAd null.
        if (comman.isStoreVersion(this))
        {
            
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd
					.setAdUnitId(getString(R.string.ad_unit_id));
			// Closing an ad both requests the next one and carries on with the pending apply, so
			// the wallpaper is stored after the ad.
			mInterstitialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					requestNewInterstitial();
					openNextActivity();
				}
			});
			// Request for Ads
			requestNewInterstitial();
        }
    }
    
    private void setTime()
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
        Date currentLocalTime = cal.getTime();
        // "HH:mm" gives 24-hour time, for example 21:05 rather than 9:05.
        DateFormat date24 = new SimpleDateFormat("HH:mm");
        
        String fullTime = date24.format(currentLocalTime);
        txt_time.setText(fullTime);
        txt_time.setTextColor(Color.WHITE);
        Calendar c = Calendar.getInstance();
        // Gives the full weekday name, two-digit day and short month name, separated as in the
        // pattern.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, dd MMM");
        String formattedDate = df.format(c.getTime());
        txt_day_date.setText(formattedDate);
        txt_day_date.setTextColor(Color.WHITE);
    }
    
    
    /**
     * Reposts itself every 1000 ms so the preview clock updates each second, until onDestroy.
     */
    private Runnable mUpdateClockTask = new Runnable()
    {
        
        @Override
        public void run()
        {
            setTime();
            // Reposting itself keeps the loop running each second until onDestroy removes it.
            mClockHandler.postDelayed(this, 1000);
        }
    };
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the repost loop so the handler no longer runs setTime after the screen is gone.
        mClockHandler.removeCallbacks(mUpdateClockTask);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.txt_apply_wallpaper:
                // A server wallpaper can be applied only once its download has arrived.
                if (bitmap == null)
                {
                    // The break skips the ad and apply path while bitmap is still null.
                    Toast.makeText(this, "Wallpaper not loaded yet, please wait.",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                selectActivity = 0;
                // Store builds go through the interstitial path, which itself falls back to
                // openNextActivity when no ad is ready.
                if (comman.isStoreVersion(this))
                {
                    showInterstital();
                }
                else
                {
                    openNextActivity();
                }
                break;
        }
        
    }
    
    /**
     * Stores the wallpaper and its blurred copy; the bitmap field keeps the unblurred image, so a
     * later apply from this screen stores the same photo.
     */
    public void setWallpaper()
    {
        // Runs on the worker thread started by openNextActivity; it stores the selected index and
        // white text color together with the encoded images.
        settings.setIsWallpaper(true);
        settings.setWallpaperSelected(position);
        settings.setTextColor(Color.WHITE);
        settings.setCreatedPIPPhoto(comman.encodeTobase64(bitmap));
        // The blur is computed from the same bitmap just encoded, so both stored images match the
        // selected photo.
        Bitmap blur = imgfilter.fastblur(bitmap, 1.0f, 50);
        settings.setCreatedPIPPhotoBlur(comman.encodeTobase64(blur));
        
    }
    
}
