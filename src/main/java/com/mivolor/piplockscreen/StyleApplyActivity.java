/*
 * Previews one lock-screen style, chosen by the intent's position, and on confirmation saves it as
 * the selected style and closes. onCreate inflates that style's layout, sets its background from
 * an asset bitmap and starts a clock task that refreshes the time and date views every second
 * until onDestroy removes it. On store builds the apply button goes through showInterstital, where
 * a loaded interstitial is shown first and its close callback applies the style; otherwise
 * openNextActivity applies it at once.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

public class StyleApplyActivity extends Activity implements View.OnClickListener {
    TextView Min, Hour, Day, Date, ampm, DayDateSemicolon;
    RelativeLayout rl_main_bg;
    int selectActivity = 0;
    AdRequest.Builder adRequestBuilder;
    /**
     * Stays null unless loadAd ran, which needs network and a store build; in that case
     * showInterstital applies the style without an ad.
     */
    InterstitialAd mInterstitialAd;
    FancyButton txt_apply_style;
    Settings settings;
    LinearLayout ll_notification;
    /**
     * Index from the launching intent. It picks both the layout in Constant.main_fragment_layout
     * and the background in Constant.style, and it is the value saved on apply.
     */
    int position;
    ImageView img_slide_to_unlock;
    TextView TimeColon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as requestWindowFeature requires; FLAG_SHOW_WHEN_LOCKED
        // lets the preview appear over the keyguard.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        position = getIntent().getIntExtra("position", 0);
        setContentView(Constant.main_fragment_layout[position]);


        PIPLockApplication.getInstance().trackScreenView("StyleApply Screen");
        ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
        ll_notification.setVisibility(View.GONE);

        settings = Settings.getInstance(StyleApplyActivity.this);

        txt_apply_style = (FancyButton) findViewById(R.id.txt_apply_style);
        txt_apply_style.setVisibility(View.VISIBLE);
        txt_apply_style.setOnClickListener(StyleApplyActivity.this);

        rl_main_bg = (RelativeLayout) findViewById(R.id.rl_style_bg);

        Bitmap bitmap = comman.getBitmapFromAsset(StyleApplyActivity.this, Constant.style[position]);
        bitmap = comman
                .getResizeBitmap(bitmap, StyleApplyActivity.this,
                        StyleApplyActivity.this, true);
        rl_main_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));

        Date = (TextView) findViewById(R.id.txt_date);
        Min = (TextView) findViewById(R.id.txt_min);
        ampm = (TextView) findViewById(R.id.txt_am_pm);
        Hour = (TextView) findViewById(R.id.txt_hour);
        Day = (TextView) findViewById(R.id.txt_day);
        TimeColon = (TextView) findViewById(R.id.txt_time_colon);
        DayDateSemicolon = (TextView) findViewById(R.id.txt_day_date_semicolon);
        img_slide_to_unlock = (ImageView) findViewById(R.id.img_slide_to_unlock);
        // Running the task once here fills the clock immediately rather than after a second; the
        // task then reposts itself.
        mUpdateClockTask.run();

        if (comman.isNetworkAvailable(StyleApplyActivity.this)) {
            loadAd();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstital() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && comman.isStoreVersion(StyleApplyActivity.this)) {
            mInterstitialAd.show();
        } else {
            openNextActivity();
        }
    }

    private void openNextActivity() {
        // Acts only while selectActivity is 0: it records the choice, persists the position as the
        // selected style, shows a toast and closes.
        if (selectActivity == 0) {
            PIPLockApplication.getInstance().trackEvent("Style", "Apply", String.valueOf(position));
            settings.setStyleSelected(position);
            Toast.makeText(StyleApplyActivity.this, "Style applied Sucessfully.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void loadAd() {
        if (comman.isStoreVersion(StyleApplyActivity.this)) {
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

    Handler mClockHandler = new Handler();
    /**
     * Both the handler and this task are field initializers, so they exist before onCreate calls
     * run(). Each run updates the views and schedules the next one 1000 ms later, and
     * removeCallbacks in onDestroy ends the loop.
     */
    private Runnable mUpdateClockTask = new Runnable() {
        public void run() {
            setTime();
            mClockHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mClockHandler.removeCallbacks(mUpdateClockTask);
    }

    private void setTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
        Date currentLocalTime = cal.getTime();
        // In 12-hour mode the hh:mm string is split on the colon, so 14:05 gives hour 02 and
        // minute 05; 24-hour mode splits HH:mm and gives 14 and 05.
        DateFormat date12 = new SimpleDateFormat("hh:mm");
        DateFormat date24 = new SimpleDateFormat("HH:mm");
        String fullTime = date24.format(currentLocalTime);
        String halfTime = date12.format(currentLocalTime);


        if (settings.getIsTimeFormat12()) {
            String[] Hour_Min = halfTime.split(":");
            Hour.setText(Hour_Min[0]);
            Min.setText(Hour_Min[1]);

            if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM)
                ampm.setText("AM");
            else
                ampm.setText("PM");

        } else {
            String[] Hour_Min = fullTime.split(":");
            Hour.setText(Hour_Min[0]);
            Min.setText(Hour_Min[1]);
            ampm.setVisibility(View.GONE);
        }
        Calendar c = Calendar.getInstance();
        // The day name and date are formatted together and split at the comma: Monday, 05 Mar
        // yields Monday and " 05 Mar", the second keeping its leading space.
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("EEEE, dd MMM");
        String[] Day_Date = df.format(c.getTime()).split(",");
        Day.setText(Day_Date[0]);
        Date.setText(Day_Date[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply_style:
                selectActivity = 0;
                if (comman.isStoreVersion(StyleApplyActivity.this)) {
                    showInterstital();
                } else {
                    openNextActivity();
                }
                break;
        }
    }
}
