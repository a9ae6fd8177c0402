/*
 * Robolectric tests that drive MainActivity, the lock screen, only through its views, key and
 * touch events and the default SharedPreferences. Each test writes the keys it needs before
 * building the screen with lockScreen, so the values are there during setup; Robolectric starts
 * every test with empty preferences, so unset keys give the screen's defaults. The static helpers
 * make swipes, pattern strokes and taps, and PasswordTest, SettingNamePageTest and StartAppTest
 * reuse them.
 */
package com.veldara.photo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	static MainActivity lockScreen() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be found and clicked at once.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void waitForClock(Activity lock) throws InterruptedException {
		TextView time = lock.findViewById(R.id.txtScTime);
		// Polls up to 60 times, 50 ms apart (about 3 s), until the clock text is non-empty, idling
		// the main looper each round so work queued on the main thread can run; if the text never
		// appears it returns quietly and the caller's assertions fail instead.
		for (int i = 0; i < 60 && time.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = activity.getWindow().getDecorView().getHeight() - 5;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Touches the pattern view's dots (numbered 1-9 row by row) in order, then lifts the finger.
	static void draw(View pattern, String dots) {
		long t = SystemClock.uptimeMillis();
		// Runs one step more than there are digits, and the extra step repeats the last dot for
		// the ACTION_UP, so "1235" gives down on 1, moves to 2, 3 and 5, and up on 5; an empty
		// string makes charAt(-1) throw.
		for (int i = 0; i <= dots.length(); i++) {
			int dot = dots.charAt(Math.min(i, dots.length() - 1)) - '1';
			// Aims at the centre of a cell in a 3x3 grid: dot 5 (index 4) is column 1, row 1, so x
			// = width*3/6 and y = height*3/6, the middle of the view.
			float x = pattern.getWidth() * (dot % 3 * 2 + 1) / 6f, y = pattern.getHeight() * (dot / 3 * 2 + 1) / 6f;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
		}
	}

	static void tap(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	ShadowVibrator vibrator() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void showsPhotoNameTimeAndDate() throws Exception {
		// The photo is stored as the screen is expected to read it, a Base64 string of PNG bytes
		// under IMG_ONE; its 3-pixel width is checked on the shown image below.
		Bitmap photo = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		prefs.edit().putString("SET_NAME", "Ada").putInt("SET_NAME_COLOR", Color.RED)
				.putString("IMG_ONE", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
		MainActivity lock = lockScreen();
		waitForClock(lock);
		TextView name = lock.findViewById(R.id.txtScName);
		assertEquals("Ada", name.getText().toString());
		assertEquals(Color.RED, name.getCurrentTextColor());
		assertTrue(name.isShown());
		assertEquals(R.drawable.bg_1, shadowOf(lock.findViewById(R.id.relativeLayout).getBackground()).getCreatedFromResId());
		assertTrue(((AnimationDrawable) lock.findViewById(R.id.txtScHelp).getBackground()).isRunning());
		assertEquals(3, ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.imgShowPhoto)).getDrawable()).getBitmap().getWidth());
		// In 12-hour mode the time has two-digit hours and minutes, and the AM/PM marker sits in
		// its own view after a space; the date is compared with today's in the default locale.
		assertTrue(((TextView) lock.findViewById(R.id.txtScTime)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(((TextView) lock.findViewById(R.id.txtScTimeAm)).getText().toString().matches(" (AM|PM|am|pm)"));
		assertEquals(new SimpleDateFormat("EEE, d MMM, yyyy").format(new Date()), ((TextView) lock.findViewById(R.id.txtScDate)).getText().toString());
	}

	@Test
	public void hidesWhatIsSwitchedOffAndShowsTwentyFourHourTime() throws Exception {
		// Name, time and date set to 0 must hide all four text views, yet their texts are still
		// filled: with SET_TIME_FORMATE 1 the time may have one-digit parts, and the second view
		// holds a space and one or two digits in place of a marker.
		prefs.edit().putInt("CHK_ENABLE_NAME", 0).putInt("CHK_ENABLE_TIME", 0).putInt("CHK_ENABLE_DATE", 0).putInt("SET_TIME_FORMATE", 1).commit();
		MainActivity lock = lockScreen();
		waitForClock(lock);
		for (int id : new int[] { R.id.txtScName, R.id.txtScTime, R.id.txtScTimeAm, R.id.txtScDate }) {
			assertEquals(View.GONE, lock.findViewById(id).getVisibility());
		}
		assertTrue(((TextView) lock.findViewById(R.id.txtScTime)).getText().toString().matches("\\d{1,2}:\\d{1,2}"));
		assertTrue(((TextView) lock.findViewById(R.id.txtScTimeAm)).getText().toString().matches(" \\d{1,2}"));
	}

	@Test
	public void swipeRightUnlocksWhenNoPasswordIsOn() {
		MainActivity lock = lockScreen();
		fling(lock, 10, 300);
		assertTrue(lock.isFinishing());
		// The pattern page shows as the screen closes; no pattern is saved, and drawing on it must not crash.
		draw(lock.findViewById(R.id.lock_9_view), "1235");
	}

	@Test
	public void clockThreadEndsWithTheLockScreen() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// myThread is the activity's clock thread, read straight from the activity; destroying the
		// activity must stop it within the 3 s join.
		Thread clock = controller.get().myThread;
		assertTrue(clock.isAlive());
		controller.pause().stop().destroy();
		clock.join(3000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void swipeFlipsToTheUnlockPageAndBackWhenPasswordIsOn() {
		prefs.edit().putInt("CHK_ENABLE_P", 1).commit();
		MainActivity lock = lockScreen();
		ViewFlipper flipper = lock.findViewById(R.id.flipper);
		fling(lock, 10, 300);
		// With CHK_ENABLE_P on, a rightward swipe shows child 0 and leaves the screen open, and a
		// leftward swipe moves to child 1.
		assertEquals(0, flipper.getDisplayedChild());
		assertFalse(lock.isFinishing());
		fling(lock, 300, 10);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void savedPinOrDefaultPinUnlocksAndWrongDigitsStartOver() {
		prefs.edit().putString("SAVED_THEME", "PIN").putString("SET_PASSWORD", "2580").commit();
		MainActivity lock = lockScreen();
		assertEquals(View.VISIBLE, lock.findViewById(R.id.linPwdMain).getVisibility());
		tap(lock, R.id.txt2, R.id.txt5, R.id.txt8);
		// After three digits the third dot is filled (password_dot1) and the fourth is still empty
		// (password_dot2), so each digit fills one dot.
		assertEquals(R.drawable.password_dot1, shadowOf(lock.findViewById(R.id.dot3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.password_dot2, shadowOf(lock.findViewById(R.id.dot4).getBackground()).getCreatedFromResId());
		// This digit completes the wrong PIN 2581, which must leave the screen up and empty all
		// four dots, so the next four taps are a fresh attempt.
		tap(lock, R.id.txt1);
		assertFalse(lock.isFinishing());
		for (int dot : new int[] { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4 }) {
			assertEquals(R.drawable.password_dot2, shadowOf(lock.findViewById(dot).getBackground()).getCreatedFromResId());
		}
		tap(lock, R.id.txt2, R.id.txt5, R.id.txt8, R.id.txt0);
		assertTrue(lock.isFinishing());

		prefs.edit().remove("SET_PASSWORD").commit();
		lock = lockScreen();
		// With no saved PIN, the expected default is 1111.
		tap(lock, R.id.txt1, R.id.txt1, R.id.txt1, R.id.txt1);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void savedPatternUnlocksAndVibrates() {
		prefs.edit().putInt("CHK_ENABLE_P", 1).putString("SAVED_THEME", "PTN").putString("SAVED_PATTERN", "1235").commit();
		MainActivity lock = lockScreen();
		fling(lock, 10, 300);
		View pattern = lock.findViewById(R.id.lock_9_view);
		assertTrue(pattern.isShown());
		draw(pattern, "1236");
		assertFalse(lock.isFinishing());
		draw(pattern, "1235");
		assertTrue(lock.isFinishing());
		// With CHK_VIBRATE unset, the last vibration recorded after the correct pattern lasts 30
		// ms.
		assertEquals(30, vibrator().getMilliseconds());
	}

	@Test
	public void backKeepsTheLockScreenAndVibrationCanBeOff() {
		prefs.edit().putInt("CHK_VIBRATE", 0).commit();
		MainActivity lock = lockScreen();
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.isFinishing());
		fling(lock, 10, 300);
		assertTrue(lock.isFinishing());
		assertFalse(vibrator().isVibrating());
	}

	@Test
	public void lockServiceBringsTheLockScreenBackWhenTheScreenTurnsOff() {
		prefs.edit().putInt("CHK_ENABLE", 1).commit();
		lockScreen();
		// CHK_ENABLE 1 makes the lock screen start MyService. Robolectric only records that
		// intent, so the test builds the service itself, which registers the screen-off receiver
		// before the broadcast is sent.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(MyService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
