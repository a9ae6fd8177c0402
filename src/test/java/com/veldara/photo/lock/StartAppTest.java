/*
 * Resolves this package's launcher activities through the package manager and starts each with an
 * explicit copy of the launcher intent. It waits for MainActivity's clock so the time is included,
 * then prints the visible texts gathered depth-first from the window. The sorted names must be
 * exactly MainActivity, Password and SettingNamePage.
 */
package com.veldara.photo.lock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start: opens every launcher entry of the manifest and prints what each screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherOpensEachScreen() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> opened = new ArrayList<>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			Intent start = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), start).setup().get();
			if (activity instanceof MainActivity) {
				MainActivityTest.waitForClock(activity);
			}
			List<String> texts = new ArrayList<>();
			shownTexts(activity.getWindow().getDecorView(), texts);
			System.out.println(activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
			opened.add(activity.getClass().getSimpleName());
		}
		// Sorting by natural order makes the check independent of the order in which the package
		// manager lists the entries.
		opened.sort(null);
		assertEquals(List.of("MainActivity", "Password", "SettingNamePage"), opened);
	}

	static void shownTexts(View view, List<String> texts) {
		// Any visible, non-empty TextView, buttons and edit fields included, is added trimmed;
		// other views are searched only when they are ViewGroups, depth-first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
