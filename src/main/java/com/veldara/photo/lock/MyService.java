/*
 * Keeps a screen-off receiver for as long as the service exists: it is registered in onCreate and
 * unregistered in onDestroy, and each broadcast it gets starts MainActivity. onBind returns null,
 * so the service can only be started, never bound.
 */
package com.veldara.photo.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

// Brings the lock screen back each time the screen turns off, while it runs
public class MyService extends Service {

	BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(context, MainActivity.class);
			// Android requires this flag when an activity is started from a service rather than
			// from an activity.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOff);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
