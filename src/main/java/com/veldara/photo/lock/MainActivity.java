/*
 * Shows a lock screen with a clock, a date, a name and a stored photo, styled from the default
 * SharedPreferences, and finishes the activity when the user unlocks. A background ClockRunner
 * thread calls updateClock once a second, updateClock posts the text changes to the UI thread, and
 * onDestroy interrupts that thread. Unlocking uses either a Lock9View pattern checked against
 * SAVED_PATTERN or a four-digit PIN. The PIN is built up in srtPwd and chkLenth by enterDigit,
 * fillDot and checkPin. Horizontal flings flip the ViewFlipper pages, and a right fling finishes
 * the activity at once when CHK_ENABLE_P is 0.
 */
package com.veldara.photo.lock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.takwolf.android.lock9.Lock9View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends Activity {

	ImageView imgShow,imgSlide;
	TextView txtTime,txtTimeAm,txtDate,txtName;
	Typeface faceAll,faceAll2;
	ViewFlipper page;
	Vibrator vibrator;
	Timer timer;
	Thread myThread;
	SharedPreferences sharedPrefs;
	Animation animFlipInForeward;
	Animation animFlipOutForeward;
	Animation animFlipInBackward;
	Animation animFlipOutBackward;
	LinearLayout linPwdS;
	/**
	 * Number of PIN digits entered so far, from 0 to 4, kept in step with srtPwd; checkPin resets
	 * both only when a full four-digit entry fails.
	 */
	int chkLenth = 0;
	String srtPwd = "";
	/**
	 * PIN indicator views; fillDot fills them left to right and clearDots empties all four.
	 */
	TextView dot1,dot2,dot3,dot4;
	
	/**
	 * Fling gates: they start as chkL=1, chkR=0, so the first fling accepted is a right one, and
	 * each accepted fling then allows only the opposite direction next.
	 */
	int chkL = 1, chkR = 0;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_main_1);
		
		// MyService starts only when CHK_ENABLE is 1; it defaults to 0.
		if(sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {
			startService(new Intent(this,MyService.class));
		}
		onAttachedToWindow();
		vibrator = (Vibrator) MainActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.relativeLayout);
		
		imgSlide = (ImageView) findViewById(R.id.txtScHelp);
		imgSlide.setBackgroundResource(R.drawable.slidetoun);
		// The cast holds because the line above set slidetoun as this view's background.
		AnimationDrawable flyAnime = (AnimationDrawable) imgSlide.getBackground();
		flyAnime.start();
		
		animFlipInForeward = AnimationUtils.loadAnimation(this, R.anim.flipin);
	    animFlipOutForeward = AnimationUtils.loadAnimation(this, R.anim.flipout);
	    animFlipInBackward = AnimationUtils.loadAnimation(this, R.anim.flipin_reverse);
	    animFlipOutBackward = AnimationUtils.loadAnimation(this, R.anim.flipout_reverse);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
		imgShow = (ImageView) findViewById(R.id.imgShowPhoto);
		txtTime = (TextView) findViewById(R.id.txtScTime);
		txtTimeAm = (TextView) findViewById(R.id.txtScTimeAm);
		txtDate = (TextView) findViewById(R.id.txtScDate);
		txtName = (TextView) findViewById(R.id.txtScName);
		page = (ViewFlipper) findViewById(R.id.flipper);
		// Starts on child 1 so that the first right fling has a previous page for showPrevious.
		page.setDisplayedChild(1);
		// CHK_THEME stores a drawable resource id directly, with bg_1 as the default.
		rel.setBackgroundResource(sharedPrefs.getInt("CHK_THEME", R.drawable.bg_1));
		// IMG_ONE holds the photo as a Base64 string; when it is absent the layout's own image
		// stays.
		if(sharedPrefs.getString("IMG_ONE", null) != null) {
			imgShow.setImageBitmap(decodeBase64(sharedPrefs.getString("IMG_ONE", null)));
		}
		
		if(sharedPrefs.getInt("CHK_ENABLE_TIME", 1) == 1) {
			txtTime.setVisibility(View.VISIBLE);	
			txtTimeAm.setVisibility(View.VISIBLE);	
		} else {
			txtTime.setVisibility(View.GONE);	
			txtTimeAm.setVisibility(View.GONE);	
		}
		txtTime.setTextColor(sharedPrefs.getInt("SET_TIME_COLOR", Color.WHITE));
		txtTimeAm.setTextColor(sharedPrefs.getInt("SET_TIME_COLOR", Color.WHITE));
		// Both typefaces read SET_TIME_FONT, so they differ only when it is unset: the date then
		// uses FONT1.TTF, while the time and name use LatoThin.ttf.
		faceAll = Typeface.createFromAsset(getAssets(), sharedPrefs.getString("SET_TIME_FONT","FONT1.TTF"));
		faceAll2 = Typeface.createFromAsset(getAssets(),sharedPrefs.getString("SET_TIME_FONT","LatoThin.ttf"));
		txtTime.setTypeface(faceAll2);
		txtTimeAm.setTypeface(faceAll2);
		
		if(sharedPrefs.getInt("CHK_ENABLE_DATE", 1) == 1) {
			txtDate.setVisibility(View.VISIBLE);	
		} else {
			txtDate.setVisibility(View.GONE);	
		}
		txtDate.setTextColor(sharedPrefs.getInt("SET_DATE_COLOR", Color.WHITE));
		txtDate.setTypeface(faceAll);
		
		if(sharedPrefs.getInt("CHK_ENABLE_NAME", 1) == 1) {
			txtName.setVisibility(View.VISIBLE);	
		} else {
			txtName.setVisibility(View.GONE);	
		}
		txtName.setText(sharedPrefs.getString("SET_NAME", "Name"));
		txtName.setTextColor(sharedPrefs.getInt("SET_NAME_COLOR", Color.WHITE));
		txtName.setTypeface(faceAll2);
		
		// Large and xlarge screen layouts get bigger clock text; setTextSize(float) takes
		// scaled-pixel units.
		if(isTablet(this)) {
			txtTime.setTextSize(120);
			txtTimeAm.setTextSize(35);
		}
		
        myThread = new Thread(new ClockRunner());
        myThread.start();
        
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        // The SAVED_THEME check below sets this visibility again, so that check finally chooses
        // between pattern and PIN.
        if(sharedPrefs.getInt("CHK_ENABLE_P", 0) == 1) {
        	lock9View.setVisibility(View.VISIBLE);
        } else {
        	lock9View.setVisibility(View.GONE);
        }
        lock9View.setCallBack(new Lock9View.CallBack() {

			@Override
			public void onFinish(String password) {
				// The drawn pattern must equal SAVED_PATTERN exactly; when no pattern is saved,
				// getString returns null and equals is false, so no pattern unlocks.
				if(password.equals(sharedPrefs.getString("SAVED_PATTERN", null))) {
					vibrationStart(30);
					MainActivity.this.finish();
				}
			}
        });
        
        linPwdS = (LinearLayout) findViewById(R.id.linPwdMain);
        // SAVED_THEME "PTN", the default, shows the pattern grid; any other value shows the PIN
        // pad.
        if(sharedPrefs.getString("SAVED_THEME", "PTN").equals("PTN")) {
        	lock9View.setVisibility(View.VISIBLE);
			linPwdS.setVisibility(View.GONE);
        } else {
        	linPwdS.setVisibility(View.VISIBLE);
        	lock9View.setVisibility(View.GONE); 
		}
        
        dot1 = (TextView) findViewById(R.id.dot1);
        dot2 = (TextView) findViewById(R.id.dot2);
        dot3 = (TextView) findViewById(R.id.dot3);
        dot4 = (TextView) findViewById(R.id.dot4);
        
        // Each keypad view txtN passes id numN to enterDigit, which uses the id only as a switch
        // key.
        findViewById(R.id.txt1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num1);
            }
        });
        findViewById(R.id.txt2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num2);
            }
        });
        findViewById(R.id.txt3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num3);
            }
        });
        findViewById(R.id.txt4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num4);
            }
        });
        findViewById(R.id.txt5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num5);
            }
        });
        findViewById(R.id.txt6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num6);
            }
        });
        findViewById(R.id.txt7).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num7);
            }
        });
        findViewById(R.id.txt8).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num8);
            }
        });
        findViewById(R.id.txt9).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num9);
            }
        });
        findViewById(R.id.txt0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDigit(R.id.num0);
                vibrationStart(20);
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		// Stops ClockRunner: the interrupt either ends its loop check or makes Thread.sleep throw.
		myThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Vibrates on every call, even when four digits are already in. For a known id with fewer than
	 * four digits entered, it appends the digit, fills the next dot, counts it and checks the PIN;
	 * for example, after "12" a press of 3 fills dot3, sets chkLenth to 3 and checks "123".
	 * Unknown ids do nothing beyond the vibration.
	 */
	public void enterDigit(int viewId) {
		vibrationStart(20);
		switch (viewId) {
			case R.id.num1:
				if(chkLenth < 4) { 
					srtPwd += "1";
					// fillDot must run before chkLenth++ because it picks the dot from the count
					// before this digit.
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;
			case R.id.num2:
				if(chkLenth < 4) {
					srtPwd += "2";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;
			case R.id.num3:
				if(chkLenth < 4) {
					srtPwd += "3";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			case R.id.num4:
				if(chkLenth < 4) {
					srtPwd += "4";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			case R.id.num5:
				if(chkLenth < 4) {
					srtPwd += "5";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			case R.id.num6:
				if(chkLenth < 4) {
					srtPwd += "6";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			case R.id.num7:
				if(chkLenth < 4) {
					srtPwd += "7";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			case R.id.num8:
				if(chkLenth < 4) {
					srtPwd += "8";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;
			case R.id.num9:
				if(chkLenth < 4) {
					srtPwd += "9";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			case R.id.num0:
				if(chkLenth < 4) {
					srtPwd += "0";
					fillDot();chkLenth++;checkPin(srtPwd);
				} return;	
			default:
				break;
		}
	}
	
	/**
	 * Chooses the dot by the current count: 0 fills dot1 and 3 fills dot4; any other value fills
	 * nothing.
	 */
	public void fillDot() {
		if(chkLenth == 0) {
			dot1.setBackgroundResource(R.drawable.password_dot1);
		} if(chkLenth == 1) {
			dot2.setBackgroundResource(R.drawable.password_dot1);
		} if(chkLenth == 2) {
			dot3.setBackgroundResource(R.drawable.password_dot1);
		} if(chkLenth == 3) {
			dot4.setBackgroundResource(R.drawable.password_dot1);
		}
	}
	
	/**
	 * password_dot2 is the empty state that fillDot's password_dot1 replaces.
	 */
	public void clearDots() {
			dot1.setBackgroundResource(R.drawable.password_dot2);
			dot2.setBackgroundResource(R.drawable.password_dot2);
			dot3.setBackgroundResource(R.drawable.password_dot2);
			dot4.setBackgroundResource(R.drawable.password_dot2);
	}
	private Lock9View lock9View;
	/**
	 * Compares the srtPwd field, the same string enterDigit passes in, with SET_PASSWORD, which
	 * defaults to "1111". A match unlocks at whatever length it occurs. For example, a wrong
	 * "1234" reaches length 4 and resets.
	 */
	public void checkPin(String srt) {
		if(sharedPrefs.getString("SET_PASSWORD", "1111").equals(srtPwd)) {
			MainActivity.this.finish();
			vibrationStart(30);
		} else {
			// A wrong entry shorter than four digits is kept so typing can go on; only the fourth
			// digit clears it.
			if(srtPwd.length() == 4) {
				srtPwd = "";chkLenth = 0;clearDots();
			}
		}
	}
	
	/**
	 * Vibration is on unless CHK_VIBRATE is set to something other than 1.
	 */
	private void vibrationStart(long length) {
		if(sharedPrefs.getInt("CHK_VIBRATE", 1) == 1)
			vibrator.vibrate(length);
	}
	
	/**
	 * Loops until interrupted. InterruptedException from sleep clears the interrupt flag, so the
	 * catch sets it again to end the loop. Any other exception is ignored and the loop goes on.
	 */
	class ClockRunner implements Runnable{
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()){
                try {
                    updateClock();
                    Thread.sleep(1000); // Pause of 1 Second
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch(Exception e){
                }
            }
        }
    }
	
	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	 * returns null when the bytes are not a decodable image.
	 */
	public static Bitmap decodeBase64(String input) {
	    byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
	
	/**
	 * Uses the reverse animations with showPrevious. When CHK_ENABLE_P is 0, this swipe alone
	 * unlocks by finishing the activity.
	 */
	private void SwipeRight() {
	    this.page.setInAnimation(this.animFlipInBackward);
	    this.page.setOutAnimation(this.animFlipOutBackward);
	    this.page.showPrevious();
	    if(sharedPrefs.getInt("CHK_ENABLE_P", 0) == 0) {
			MainActivity.this.finish();
			vibrationStart(30);
		}
	}
   
	/**
	 * Uses the forward animations and moves to the next page; it never finishes the activity.
	 */
	private void SwipeLeft() 
	{
	    this.page.setInAnimation(this.animFlipInForeward);
	    this.page.setOutAnimation(this.animFlipOutForeward);
	    this.page.showNext();
	}
	
	SimpleOnGestureListener simpleOnGestureListener = new SimpleOnGestureListener(){

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
	        // Only the horizontal distance between the down and up events counts, and velocity is
	        // ignored; for example, x going from 300 to 200 gives 100 > 50, a left fling.
	        float sensitvity = 50;
	        if((e1.getX() - e2.getX()) > sensitvity){
	        		if(chkL == 0) {
		                SwipeLeft();chkL = 1;chkR = 0;
	        		} 
	        }else if((e2.getX() - e1.getX()) > sensitvity){
	            if(chkR == 0) {
	            	SwipeRight();chkL = 0;chkR = 1;
	            } 
	        }
	        // Returns true even when a fling is ignored by the gates or is too short.
	        return true;
	    }
	};
	/**
	 * Built at field initialisation; onTouchEvent feeds every touch event the activity receives
	 * into it.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    return gestureDetector.onTouchEvent(event);
	}
	/**
	 * Safe to call from ClockRunner's thread because all view work is posted through
	 * runOnUiThread. SET_TIME_FORMATE 0, the default, shows 12-hour "hh:mm" with the AM/PM marker.
	 * Any other value shows the hour with no padding and the seconds, so 9:05:07 shows "9:05" and
	 * " 7".
	 */
	@SuppressLint("SimpleDateFormat") public void updateClock() {
        runOnUiThread(new Runnable() {
            public void run() {
                try{
					Date dt = new Date();
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					int seconds = dt.getSeconds();
					// getHours runs from 0 to 23, so this is a 24-hour time; only the minutes are
					// padded to two digits.
					String curTime = hours + ":" + String.format("%02d", minutes) ;
					if(sharedPrefs.getInt("SET_TIME_FORMATE", 0) == 0) {
						DateFormat df = new SimpleDateFormat("hh:mm");
						String time = df.format(Calendar.getInstance().getTime());
						DateFormat df2 = new SimpleDateFormat("a");
						String time2 = df2.format(Calendar.getInstance().getTime());
						txtTime.setText(time);  
						txtTimeAm.setText(" " + time2);
					} else {
						txtTime.setText(curTime);  
						txtTimeAm.setText(" " + seconds);
					}
			        DateFormat df = new SimpleDateFormat("EEE, d MMM, yyyy");
			        String date = df.format(Calendar.getInstance().getTime());
			        txtDate.setText(date);
                } catch (Exception e) {}
            }
        });
    }
	
	//__________Swallows the home and back keys_____________________
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	      if(event.getKeyCode() == KeyEvent.KEYCODE_HOME)
	          return false ;
	      else return super.dispatchKeyEvent(event) ;
	}
	
	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
	      // HOME and BACK return false without calling super, so the Activity's default handling
	      // of these keys is skipped; other keys go to super.
	      if(nKeyCode == KeyEvent.KEYCODE_HOME || nKeyCode == KeyEvent.KEYCODE_BACK)
	          return false ;
	      else return super.onKeyDown(nKeyCode, event) ;
	}
	
	/**
	 * Masks screenLayout with SCREENLAYOUT_SIZE_MASK to get the size class; large and xlarge count
	 * as a tablet, while small and normal do not.
	 */
	public boolean isTablet(Context context) {
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
}
