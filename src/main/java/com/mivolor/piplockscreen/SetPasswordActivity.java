/*
 * Collects a four-digit lock screen code twice on a themed keypad, and saves it only when both
 * entries match. onCreate wires the ten digit keys and the delete label to onClick, which maps
 * each one to a digit string and passes it to setPassword. setPassword grows either password or
 * cpassword, depending on mode, and lights one of four dot images per digit. A completed first
 * entry switches mode to 1. A completed second entry either stores the code in Settings and
 * finishes, or clears everything through resetpassword and starts over at mode 0.
 */
package com.mivolor.piplockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolor.util.Settings;
import com.mivolor.util.comman;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SetPasswordActivity extends Activity implements OnClickListener {
	RelativeLayout rl_background;
	TextView txt_enter_pwd,txt_delete;
	Settings settings;
	ImageView img_0,img_1,img_2,img_3,img_4,img_5,img_6,img_7,img_8,img_9;
	Vibrator vb;
	Bitmap resizeBase;
	boolean FirstTimePwd=true;
	/**
	 * Last key pressed, set by onClick before each setPassword call. setPassword reads this field
	 * for its vibration check, so it has to be assigned first.
	 */
	String number;
	ImageView[] img_list;
	/**
	 * Which entry is being typed: 0 for the first code into password, 1 for the confirmation into
	 * cpassword. Only setPassword and resetpassword change it.
	 */
	int mode=0;
	String password="",cpassword="";
	ImageView img_dot_1,img_dot_2,img_dot_3,img_dot_4;
	/**
	 * Per-digit key images indexed by digit value, filled only on the themed path by
	 * getBitmapfromPref. bitmap_selected stays all null when the theme uses one shared pressed
	 * image.
	 */
	Bitmap[] bitmap_deselected,bitmap_selected;
	Bitmap bitmap_comman_selected;
	Bitmap bitmap_pwd_empty,bitmap_pwd_fill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_set_password);
		settings = Settings.getInstance(SetPasswordActivity.this);
		PIPLockApplication.getInstance().trackScreenView("SetPassword Screen");
		// The background is a blurred photo stored in Settings as Base64 text and decoded by
		// comman.decodeBase64.
		Bitmap background = comman.decodeBase64(settings.getCreatedPIPPhotoBlur());
		rl_background=(RelativeLayout)findViewById(R.id.rl_background);
		rl_background.setBackground(new BitmapDrawable(background));
		txt_enter_pwd = (TextView) findViewById(R.id.txt_enter_pwd);
		txt_delete=(TextView) findViewById(R.id.txt_delete);
		img_dot_1 = (ImageView) findViewById(R.id.img_dot_1);
		img_dot_2 = (ImageView) findViewById(R.id.img_dot_2);
		img_dot_3 = (ImageView) findViewById(R.id.img_dot_3);
		img_dot_4 = (ImageView) findViewById(R.id.img_dot_4);
		vb = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		txt_delete.setOnClickListener(this);
		img_1=(ImageView)findViewById(R.id.img_one);
		img_1.setOnClickListener(this);
		img_2=(ImageView)findViewById(R.id.img_two);
		img_2.setOnClickListener(this);
		img_3=(ImageView)findViewById(R.id.img_three);
		img_3.setOnClickListener(this);
		img_4=(ImageView)findViewById(R.id.img_four);
		img_4.setOnClickListener(this);
		img_5=(ImageView)findViewById(R.id.img_five);
		img_5.setOnClickListener(this);
		img_6=(ImageView)findViewById(R.id.img_six);
		img_6.setOnClickListener(this);
		img_7=(ImageView)findViewById(R.id.img_seven);
		img_7.setOnClickListener(this);
		img_8=(ImageView)findViewById(R.id.img_eight);
		img_8.setOnClickListener(this);
		img_9=(ImageView)findViewById(R.id.img_nine);
		img_9.setOnClickListener(this);
		img_0=(ImageView)findViewById(R.id.img_zero);
		img_0.setOnClickListener(this);
		
		txt_delete.setTextColor(settings.getTextColor());
		txt_enter_pwd.setTextColor(settings.getTextColor());
		resizeBase = BitmapFactory.decodeResource(getResources(),R.drawable.lock_0_deselected);
		
		// On the themed keypad the key images, pressed images and dot images all come from
		// Settings. Otherwise the keys keep their layout images, and only the two dot images are
		// read from app resources.
		if(!settings.getIsWallpaper()){
			getBitmapfromPref();
			setBitmapAndSelector(img_0,0);
			setBitmapAndSelector(img_1,1);
			setBitmapAndSelector(img_2,2);
			setBitmapAndSelector(img_3,3);
			setBitmapAndSelector(img_4,4);
			setBitmapAndSelector(img_5,5);
			setBitmapAndSelector(img_6,6);
			setBitmapAndSelector(img_7,7);
			setBitmapAndSelector(img_8,8);
			setBitmapAndSelector(img_9,9);
			
		}else{
			bitmap_pwd_empty =BitmapFactory.decodeResource(getResources(), R.drawable.pwd_empty);
			bitmap_pwd_fill =BitmapFactory.decodeResource(getResources(), R.drawable.pwd_fill);
		}
		
		// Runs after both branches, so bitmap_pwd_empty is set either way and all four dots start
		// empty.
		img_dot_1.setImageBitmap(bitmap_pwd_empty);
		img_dot_2.setImageBitmap(bitmap_pwd_empty);
		img_dot_3.setImageBitmap(bitmap_pwd_empty);
		img_dot_4.setImageBitmap(bitmap_pwd_empty);
		
		
	}
	private void getBitmapfromPref() {
		bitmap_deselected = new Bitmap[10];
		bitmap_selected = new Bitmap[10];
			bitmap_deselected[0] =  comman.decodeBase64(settings.getThemeNum0Deselected());
			bitmap_deselected[1] =  comman.decodeBase64(settings.getThemeNum1Deselected());
			bitmap_deselected[2] =  comman.decodeBase64(settings.getThemeNum2Deselected());
			bitmap_deselected[3] =  comman.decodeBase64(settings.getThemeNum3Deselected());
			bitmap_deselected[4] =  comman.decodeBase64(settings.getThemeNum4Deselected());
			bitmap_deselected[5] =  comman.decodeBase64(settings.getThemeNum5Deselected());
			bitmap_deselected[6] =  comman.decodeBase64(settings.getThemeNum6Deselected());
			bitmap_deselected[7] =  comman.decodeBase64(settings.getThemeNum7Deselected());
			bitmap_deselected[8] =  comman.decodeBase64(settings.getThemeNum8Deselected());
			bitmap_deselected[9] =  comman.decodeBase64(settings.getThemeNum9Deselected());
			// A setting of "1" means one pressed image serves every key, so only
			// bitmap_comman_selected is decoded. setBitmapAndSelector makes the same check to
			// decide which field to read.
			if(settings.getIsCommanSelector().equals("1")){
				bitmap_comman_selected=comman.decodeBase64(settings.getThemeNumSelected());
			}else{
			bitmap_selected[0] =  comman.decodeBase64(settings.getThemeNum0Selected());
			bitmap_selected[1] =  comman.decodeBase64(settings.getThemeNum1Selected());
			bitmap_selected[2] =  comman.decodeBase64(settings.getThemeNum2Selected());
			bitmap_selected[3] =  comman.decodeBase64(settings.getThemeNum3Selected());
			bitmap_selected[4] =  comman.decodeBase64(settings.getThemeNum4Selected());
			bitmap_selected[5] =  comman.decodeBase64(settings.getThemeNum5Selected());
			bitmap_selected[6] =  comman.decodeBase64(settings.getThemeNum6Selected());
			bitmap_selected[7] =  comman.decodeBase64(settings.getThemeNum7Selected());
			bitmap_selected[8] =  comman.decodeBase64(settings.getThemeNum8Selected());
			bitmap_selected[9] =  comman.decodeBase64(settings.getThemeNum9Selected());
			}
		bitmap_pwd_empty 	= comman.decodeBase64(settings.getThemePwdEmpty());
		bitmap_pwd_fill 	= comman.decodeBase64(settings.getThemePwdFill());
	}
	/**
	 * Builds a StateListDrawable for one key, so it shows its selected image while pressed or
	 * focused and its deselected image otherwise. index is the digit and is used to look up both
	 * arrays.
	 */
	private void setBitmapAndSelector(ImageView img, int index) {
		Drawable deselected =new BitmapDrawable(bitmap_deselected[index]);
		
		Drawable selected;
		if(settings.getIsCommanSelector().equals("1")){
			selected = new BitmapDrawable(bitmap_comman_selected);
		}else{
			selected = new BitmapDrawable(bitmap_selected[index]);
		}
	
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, selected);
		states.addState(new int[] { android.R.attr.state_focused }, selected);
		// The empty state set matches any state, and StateListDrawable uses the first matching
		// entry. This fallback therefore has to be added last, or it would hide the pressed and
		// focused images.
		states.addState(new int[] {}, deselected);
		img.setImageDrawable(states);
	}
	@Override
	public void onClick(View v) {
		// Each key sets number to its digit. The delete label uses -1 as a marker that setPassword
		// treats as backspace.
		switch (v.getId()) {
		case R.id.img_one:
			number="1";
			setPassword(number);
			break;
		case R.id.img_two:
			number="2";
			setPassword(number);
			break;
		case R.id.img_three:
			number="3";
			setPassword(number);
			break;
		case R.id.img_four:
			number="4";
			setPassword(number);
			break;
		case R.id.img_five:
			number="5";
			setPassword(number);
			break;
		case R.id.img_six:
			number="6";
			setPassword(number);
			break;
		case R.id.img_seven:
			number="7";
			setPassword(number);
			break;
		case R.id.img_eight:
			number="8";
			setPassword(number);
			break;
		case R.id.img_nine:
			number="9";
			setPassword(number);
			break;
		case R.id.img_zero:
			number="0";
			setPassword(number);
			break;
		case R.id.txt_delete:
			number="-1";
			setPassword(number);
			break;
			
		default:
			break;
		}
	}
	public void setPassword(String n){
		// Only digit presses vibrate, for 100 ms, and only when the vibrate setting is on. Delete
		// stays silent.
		if(settings.getIsVibrate() && number !="-1"){
			vb.vibrate(100);
		}
		// In both modes the branch is chosen by the length before appending, so the new digit
		// lands at position length+1 and fills that dot. Length 0 falls through to the last else
		// and fills dot 1.
		if(mode == 0){
			if(n=="-1"){
				// Backspace on an empty entry does nothing. Otherwise the last digit is dropped
				// and RemoveLastDot clears the dot for the new length.
				if(password.length()>0){
					password= password.substring(0, password.length()-1);
					RemoveLastDot(password);
				}
			}else if(password.length() == 1){
				password+=n;
				img_dot_2.setImageBitmap(bitmap_pwd_fill);
			}else if(password.length() == 2){
				password+=n;
				img_dot_3.setImageBitmap(bitmap_pwd_fill);
			}else if(password.length() == 3){
				password+=n;
				mode=1;
				img_dot_4.setImageBitmap(bitmap_pwd_fill);
				txt_enter_pwd.setText("Re Enter Your Password");
				img_dot_1.setImageBitmap(bitmap_pwd_empty);
				img_dot_2.setImageBitmap(bitmap_pwd_empty);
				img_dot_3.setImageBitmap(bitmap_pwd_empty);
				img_dot_4.setImageBitmap(bitmap_pwd_empty);
			}else{
				password+=n;
				img_dot_1.setImageBitmap(bitmap_pwd_fill);
			}
		}else if(mode == 1){
			if(n=="-1"){
				if(cpassword.length()>0){
					cpassword= cpassword.substring(0, cpassword.length()-1);
					RemoveLastDot(cpassword);
				}
			}else if(cpassword.length() == 3){
				cpassword+=n;
				if(password.equals(cpassword)){
					settings.setIsPassword(true);
					settings.setLockscreenPassword(cpassword);
					resetpassword();
					Toast.makeText(this, "Password setted successfully.", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					resetpassword();
					Animation animShake = AnimationUtils.loadAnimation(SetPasswordActivity.this, R.anim.shake);
					findViewById(R.id.ll_pwd_dots).startAnimation(animShake);
					// Set after resetpassword so that it replaces the default prompt resetpassword
					// writes.
					txt_enter_pwd.setText("Sorry, please try again.");
				}
			}else if(cpassword.length() == 1){
				cpassword+=n;
				img_dot_2.setImageBitmap(bitmap_pwd_fill);
			}else if(cpassword.length() == 2){
				cpassword+=n;
				img_dot_3.setImageBitmap(bitmap_pwd_fill);
			}else if(cpassword.length() == 3){
				cpassword+=n;
				mode=1;
				img_dot_4.setImageBitmap(bitmap_pwd_fill);
				txt_enter_pwd.setText("Re Enter Your Password");
			}else{
				cpassword+=n;
				img_dot_1.setImageBitmap(bitmap_pwd_fill);
			}
		}
	}
	/**
	 * pwd is the entry after one digit was removed, so its length names the dot to clear. Length 0
	 * empties dot 1, 1 empties dot 2, 2 empties dot 3, and anything else empties dot 4.
	 */
	private void RemoveLastDot(String pwd) {
		if(pwd.length()==0){
			img_dot_1.setImageBitmap(bitmap_pwd_empty);
		}else if(pwd.length()==1){
			img_dot_2.setImageBitmap(bitmap_pwd_empty);
		}else if(pwd.length()==2){
			img_dot_3.setImageBitmap(bitmap_pwd_empty);
		}else{
			img_dot_4.setImageBitmap(bitmap_pwd_empty);
		}
		
	}
	/**
	 * Returns to the state onCreate leaves: empty dots, both entries cleared, mode 0 and the
	 * first-entry prompt.
	 */
	private void resetpassword() {
		img_dot_1.setImageBitmap(bitmap_pwd_empty);
		img_dot_2.setImageBitmap(bitmap_pwd_empty);
		img_dot_3.setImageBitmap(bitmap_pwd_empty);
		img_dot_4.setImageBitmap(bitmap_pwd_empty);
		cpassword="";
		password="";
		mode=0;
		txt_enter_pwd.setText("Enter Your Password");
		
	}
	
}
