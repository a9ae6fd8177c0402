/*
 * Robolectric tests of the Password settings screen, checked through what it writes to the default
 * SharedPreferences (SAVED_PATTERN, SAVED_THEME, SET_PASSWORD, CHK_ENABLE_P), its toasts and its
 * views. Patterns are drawn with MainActivityTest.draw on the lock_9_view. A new pattern or PIN is
 * kept only when it is entered twice the same way. SettingNamePageTest also uses enterPin and
 * imageOf.
 */
package com.veldara.photo.lock;

import static com.veldara.photo.lock.MainActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	static Password screen() {
		return Robolectric.buildActivity(Password.class).setup().get();
	}

	/**
	 * Fills both fields and presses done. performClick fires the listener even while the PIN page
	 * is hidden, so callers need not switch pages first, and they read the outcome from
	 * preferences or the latest toast.
	 */
	static void enterPin(Password screen, String pin, String confirm) {
		((EditText) screen.findViewById(R.id.edtPass)).setText(pin);
		((EditText) screen.findViewById(R.id.edtConPass)).setText(confirm);
		screen.findViewById(R.id.btnPassDone).performClick();
	}

	static int imageOf(Activity screen, int id) {
		// Gives the drawable resource the ImageView was last set from, through its Robolectric
		// shadow, so on/off icons can be compared by id.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void patternDrawnTwiceIsSaved() {
		Password screen = screen();
		View pattern = screen.findViewById(R.id.lock_9_view);
		draw(pattern, "1478");
		// The first stroke is only held: the retry button appears, and the second, identical
		// stroke saves "1478", chooses PTN and closes the screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRetry).getVisibility());
		draw(pattern, "1478");
		assertEquals("1478", prefs.getString("SAVED_PATTERN", null));
		assertEquals("PTN", prefs.getString("SAVED_THEME", null));
		assertEquals("Pattern Set Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shortOrDifferentPatternIsRefusedAndRetryStartsOver() {
		Password screen = screen();
		View pattern = screen.findViewById(R.id.lock_9_view);
		draw(pattern, "123");
		// A three-dot stroke is refused, while the four-dot strokes below are taken.
		assertEquals("Not valid. Try again..", ShadowToast.getTextOfLatestToast());
		draw(pattern, "1478");
		draw(pattern, "1479");
		assertEquals("Pattern not matched. Try again.", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("SAVED_PATTERN", null));
		// Retry drops the held "1478", so "9631" drawn twice afterwards is saved rather than
		// compared with it.
		screen.findViewById(R.id.btnRetry).performClick();
		assertEquals("Draw an unlock pattern", ((TextView) screen.findViewById(R.id.txtPatternTitle)).getText().toString());
		draw(pattern, "9631");
		draw(pattern, "9631");
		assertEquals("9631", prefs.getString("SAVED_PATTERN", null));
	}

	@Test
	public void switchesBetweenPinAndPatternPages() {
		Password screen = screen();
		Button next = screen.findViewById(R.id.btnNextT);
		// btnNextT flips between the PIN page and the pattern page and writes that page's theme
		// each time; its label names the page it leads to.
		next.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linPin).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.linPtrn).getVisibility());
		assertEquals("PIN", prefs.getString("SAVED_THEME", null));
		next.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linPtrn).getVisibility());
		assertEquals("PTN", prefs.getString("SAVED_THEME", null));
		assertEquals("Set PIN", next.getText().toString());
	}

	@Test
	public void pinEnteredTwiceIsSaved() {
		Password screen = screen();
		screen.findViewById(R.id.btnNextT).performClick();
		enterPin(screen, "2468", "2468");
		assertEquals("2468", prefs.getString("SET_PASSWORD", null));
		assertEquals("PIN", prefs.getString("SAVED_THEME", null));
		assertEquals("", ((EditText) screen.findViewById(R.id.edtPass)).getText().toString());
	}

	@Test
	public void badPinsAreRefusedAndResetEmptiesBothFields() {
		Password screen = screen();
		// The checks run in this order: a two-digit PIN fails as invalid, then an empty
		// confirmation, then a mismatch, and none of them writes SET_PASSWORD.
		enterPin(screen, "12", "12");
		assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());
		enterPin(screen, "2468", "");
		assertEquals("Please enter Confirm password", ShadowToast.getTextOfLatestToast());
		enterPin(screen, "2468", "1357");
		assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("SET_PASSWORD", null));
		screen.findViewById(R.id.btnPassReset).performClick();
		assertEquals("", ((EditText) screen.findViewById(R.id.edtPass)).getText().toString());
		assertEquals("", ((EditText) screen.findViewById(R.id.edtConPass)).getText().toString());
	}

	@Test
	public void passwordSwitchNeedsASavedPattern() {
		Password screen = screen();
		View row = screen.findViewById(R.id.relPEnabled);
		row.performClick();
		assertEquals("Set Pattern to Active!", ShadowToast.getTextOfLatestToast());
		// With no pattern saved, the toggle writes nothing, not even a 0.
		assertFalse(prefs.contains("CHK_ENABLE_P"));
		assertEquals(R.drawable.unchek, imageOf(screen, R.id.btnPEnaOnOff));
		// The pattern is written straight to preferences while the screen stays open, and the next
		// click sees it, so the screen checks SAVED_PATTERN on each click and not only at start.
		prefs.edit().putString("SAVED_PATTERN", "1478").commit();
		row.performClick();
		assertEquals(1, prefs.getInt("CHK_ENABLE_P", 0));
		assertEquals(R.drawable.chek, imageOf(screen, R.id.btnPEnaOnOff));
		row.performClick();
		assertEquals(0, prefs.getInt("CHK_ENABLE_P", 1));
		assertEquals(R.drawable.unchek, imageOf(screen, R.id.btnPEnaOnOff));
	}
}
