/*
 * Robolectric tests of SettingNamePage that check the name dialog, the show-name toggle and the
 * name colour chosen through ColorPickerActivity in the default SharedPreferences. Another test
 * opens both settings screens with and without a network to check the ad banner. The last test
 * saves a name, a colour and a PIN through the settings screens, then checks that a new lock
 * screen shows them and accepts the PIN.
 */
package com.veldara.photo.lock;

import static com.veldara.photo.lock.PasswordTest.imageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.dmfs.android.colorpicker.ColorPickerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingNamePageTest {

	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	static SettingNamePage screen() {
		return Robolectric.buildActivity(SettingNamePage.class).setup().get();
	}

	static Dialog setName(SettingNamePage screen, String name) {
		screen.findViewById(R.id.relSetName).performClick();
		// The dialog is found through Robolectric's record of the latest dialog shown, and the
		// caller gets it back to check that OK closed it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.setNameDialEditName)).setText(name);
		dialog.findViewById(R.id.setNametxtOk).performClick();
		return dialog;
	}

	// Opens the picker from the colour row and taps its swatch at the given place.
	static void pickColour(SettingNamePage screen, int swatch) {
		screen.findViewById(R.id.relSetNameColor).performClick();
		// Robolectric records startActivityForResult without starting anything, so the picker is
		// built by hand from the recorded intent.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ColorPickerActivity.class.getName(), started.intent.getComponent().getClassName());
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, started.intent).setup().get();
		// The content view's first child is the picker's column of swatches in the order WHITE,
		// RED, YELLOW and so on, so swatch 1 gives Color.RED and swatch 2 gives Color.YELLOW.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		swatches.getChildAt(swatch).performClick();
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent back to the settings screen as the answer to
		// that same request, which runs its onActivityResult.
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void nameTypedInTheDialogIsSaved() {
		Dialog dialog = setName(screen(), "Grace");
		assertEquals("Grace", prefs.getString("SET_NAME", null));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void showNameRowTogglesTheName() {
		SettingNamePage screen = screen();
		// The name is shown by default, so the icon starts checked; each click flips
		// CHK_ENABLE_NAME between 0 and 1 and the icon with it.
		assertEquals(R.drawable.chek, imageOf(screen, R.id.btnSetNameEnOnOff));
		screen.findViewById(R.id.relSetNameEn).performClick();
		assertEquals(0, prefs.getInt("CHK_ENABLE_NAME", 1));
		assertEquals(R.drawable.unchek, imageOf(screen, R.id.btnSetNameEnOnOff));
		screen.findViewById(R.id.relSetNameEn).performClick();
		assertEquals(1, prefs.getInt("CHK_ENABLE_NAME", 0));
	}

	@Test
	public void pickedColourIsSavedAsTheNameColour() {
		pickColour(screen(), 1);
		assertEquals(Color.RED, prefs.getInt("SET_NAME_COLOR", 0));
	}

	@Test
	public void bothSettingsScreensOpenWithTheAdStandInOnlineAndOffline() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		for (Class<? extends Activity> settings : List.of(Password.class, SettingNamePage.class)) {
			// The default network info is kept as the online state and restored at the top of each
			// round, because the round before ends with no network.
			shadowOf(network).setActiveNetworkInfo(online);
			ViewGroup banner = Robolectric.buildActivity(settings).setup().get().findViewById(R.id.adView);
			assertEquals(View.VISIBLE, banner.getVisibility());
			// Online, the banner is visible with exactly one child; with no active network the
			// screen hides it.
			assertEquals(1, banner.getChildCount());
			shadowOf(network).setActiveNetworkInfo(null);
			assertEquals(View.GONE, Robolectric.buildActivity(settings).setup().get().findViewById(R.id.adView).getVisibility());
		}
	}

	@Test
	public void whatTheSettingsScreensSetIsWhatTheLockScreenShowsAndAccepts() {
		SettingNamePage names = screen();
		setName(names, "Grace");
		pickColour(names, 2);
		Password password = PasswordTest.screen();
		password.findViewById(R.id.btnNextT).performClick();
		PasswordTest.enterPin(password, "2468", "2468");

		MainActivity lock = MainActivityTest.lockScreen();
		TextView name = lock.findViewById(R.id.txtScName);
		assertEquals("Grace", name.getText().toString());
		assertEquals(Color.YELLOW, name.getCurrentTextColor());
		MainActivityTest.tap(lock, R.id.txt2, R.id.txt4, R.id.txt6, R.id.txt8);
		assertTrue(lock.isFinishing());
	}
}
