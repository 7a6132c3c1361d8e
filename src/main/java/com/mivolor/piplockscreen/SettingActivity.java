/*
 * Settings screen for the lock screen, where each row toggles or edits one value kept in Settings.
 * The result shows as an on/off icon, a label or a colour swatch. onCreate reads every stored
 * value to set the icons, and starts PIPService when locking is enabled. onClick then flips values
 * and starts or stops that service to match. Password, notification access and text colour are
 * changed in other screens or dialogs, so onResume, onActivityResult and the colour picker
 * callback refresh their display when the user returns.
 */
package com.mivolor.piplockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivolor.notification.NotificationService;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import service.PIPService;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class SettingActivity extends Activity implements OnClickListener {
	ImageView btn_vibrate_on_off, btn_locker_on_off, btn_pwd_on_off,img_text_color_box,btn_notifi_on_off;
	Settings settings;
	/**
	 * Current text colour, used as the picker's starting colour. It is updated on OK, so the next
	 * dialog opens on the last choice.
	 */
	int color;
	TextView txt_date_format;
	/**
	 * Request code that lets onActivityResult recognise the return from the notification access
	 * screen.
	 */
	private static final int NOTIFICATION =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		PIPLockApplication.getInstance().trackScreenView("Setting Screen");
		settings = Settings.getInstance(SettingActivity.this);
		findViewById(R.id.ll_lock_setting).setOnClickListener(this);
		findViewById(R.id.ll_date_format).setOnClickListener(this);
		findViewById(R.id.ll_vibrate_setting).setOnClickListener(this);
		findViewById(R.id.ll_pwd_setting).setOnClickListener(this);
		findViewById(R.id.ll_change_pwd_setting).setOnClickListener(this);
		findViewById(R.id.ll_text_color).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		btn_vibrate_on_off = (ImageView) findViewById(R.id.btn_vibrate_on_off);
		btn_locker_on_off = (ImageView) findViewById(R.id.btn_locker_on_off);
		btn_pwd_on_off = (ImageView) findViewById(R.id.btn_pwd_on_off);
		img_text_color_box = (ImageView) findViewById(R.id.img_text_color_box);
		btn_notifi_on_off = (ImageView) findViewById(R.id.btn_noti_on_off);
		txt_date_format = (TextView) findViewById(R.id.txt_date_format);
		// Notification listener access exists from API 18 (JELLY_BEAN_MR2). The row is hidden on
		// older releases and only gets a click listener where it can work.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			findViewById(R.id.ll_notifi_setting).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_notifi_setting).setOnClickListener(this);
			if (isNLServiceRunning())
				btn_notifi_on_off.setImageResource(R.drawable.on);
			else
				btn_notifi_on_off.setImageResource(R.drawable.off);
		}

		if (settings.getIsPassword()) {
			btn_pwd_on_off.setImageResource(R.drawable.on);
		} else {
			btn_pwd_on_off.setImageResource(R.drawable.off);
		}

		// Starting the service here keeps it running whenever locking is enabled, even if it has
		// stopped since the toggle was turned on.
		if (settings.getIsLock()) {
			startService(new Intent(this, PIPService.class));
			btn_locker_on_off.setImageResource(R.drawable.on);
		} else {
			btn_locker_on_off.setImageResource(R.drawable.off);

		}
		if (settings.getIsVibrate()) {
			btn_vibrate_on_off.setImageResource(R.drawable.on);
		} else {
			btn_vibrate_on_off.setImageResource(R.drawable.off);

		}
		color = settings.getTextColor();
		img_text_color_box.setImageDrawable(new  ColorDrawable(settings .getTextColor()));

		if (settings.getIsTimeFormat12()) {
			txt_date_format.setText("12 hours");
		} else {
			txt_date_format.setText("24 hours");
		}
		// Ads load only when a network is available. loadAd further limits them to store builds
		// and otherwise hides the ad view while keeping its space.
		if (comman.isNetworkAvailable(SettingActivity.this)) {
			loadAd();
		}
	}

	public void loadAd() {
		if (comman.isStoreVersion(SettingActivity.this)) {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			((AdView) this.findViewById(R.id.adView)).setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// The slide animation is applied after finish, so it replaces the default close
			// transition.
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		break;
		case R.id.ll_lock_setting:
			// The stored flag and the running service are changed together, so the icon, Settings
			// and PIPService stay in step.
			if (settings.getIsLock()) {
				btn_locker_on_off.setImageResource(R.drawable.off);
				settings.setIsLock(false);
			    stopService(new Intent(this,PIPService.class));
			}else {
				btn_locker_on_off.setImageResource(R.drawable.on);
			    settings.setIsLock(true);
			    startService(new Intent(this,PIPService.class));
			}
		break;
		case R.id.ll_pwd_setting:
			// With no stored code the toggle cannot be turned on directly, so the user is sent to
			// SetPasswordActivity instead. That activity sets the flag itself on success, and
			// onResume then shows the icon as on.
			if (settings.getLockscreenPassword().equals("")) {
				 Intent in = new Intent(SettingActivity.this, SetPasswordActivity.class);
			     startActivity(in);
			}else if (settings.getIsPassword()) {
				btn_pwd_on_off.setImageResource(R.drawable.off);
				settings.setIsPassword(false);
			} else {
				btn_pwd_on_off.setImageResource(R.drawable.on);
				settings.setIsPassword(true);
			}
				
		break;
		case R.id.ll_change_pwd_setting:
				Intent in =new Intent(SettingActivity.this, SetPasswordActivity.class);
				startActivity(in);
				break;
			
		case R.id.ll_vibrate_setting:
			if (settings.getIsVibrate()) {
				btn_vibrate_on_off.setImageResource(R.drawable.off);
				settings.setIsVibrate(false);
			} else {
				btn_vibrate_on_off.setImageResource(R.drawable.on);
			    settings.setIsVibrate(true);
			}
		break;
		case R.id.ll_date_format:
		     showTimeFormatDialog();
		break;
		case R.id.ll_text_color:
			openDialog(false);
		break;
		case R.id.ll_notifi_setting:
			// Opens the system notification listener settings by action string. The result code is
			// not read; onActivityResult just re-checks whether the service is running.
			startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),NOTIFICATION);
		break;
		default:
			break;
		}
	}

	public void showTimeFormatDialog() {
		AlertDialog.Builder Timeformatdialog = new AlertDialog.Builder(this);
		Timeformatdialog.setTitle("Time Format");
		Timeformatdialog.setMessage("Choose a Time Format.");
		// The positive button selects the 12-hour format and the negative button the 24-hour
		// format. Each updates the label and the stored flag together.
		Timeformatdialog.setPositiveButton("12 hours",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						txt_date_format.setText("12 hours");
						settings.setIsTimeFormat12(true);
					}
				});

		Timeformatdialog.setNegativeButton("24 hours",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						txt_date_format.setText("24 hours");
						settings.setIsTimeFormat12(false);
					}
				});
		AlertDialog alertDialog = Timeformatdialog.create();
		alertDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NOTIFICATION) {
			if (isNLServiceRunning())
				btn_notifi_on_off.setImageResource(R.drawable.on);
			else
				btn_notifi_on_off.setImageResource(R.drawable.off);
		}
	}

	/**
	 * Reports access as on when NotificationService appears among running services, matched by
	 * fully qualified class name. Integer.MAX_VALUE asks for the whole list.
	 */
	private boolean isNLServiceRunning() {
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (NotificationService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * supportsAlpha is passed through to the picker, and this screen always calls it with false.
	 */
	void openDialog(boolean supportsAlpha) {
		AmbilWarnaDialog ColorPickerDialog = new AmbilWarnaDialog(this, color, supportsAlpha, new OnAmbilWarnaListener() {
			// Executes, when user click Cancel button
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}

			// Executes, when user click OK button
			@Override
			public void onOk(AmbilWarnaDialog dialog, int mycolor) {
				color = mycolor;
				settings.setTextColor(mycolor);
				img_text_color_box.setImageDrawable(new ColorDrawable(mycolor));
			}
		});
		ColorPickerDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only ever switches the password icon on, never off. This covers returning from
		// SetPasswordActivity after a first code was saved, while turning the icon off is handled
		// in onClick.
		if (!settings.getLockscreenPassword().equals(""))
			 if (settings.getIsPassword()) {
				btn_pwd_on_off.setImageResource(R.drawable.on);
			} 
	}

}
