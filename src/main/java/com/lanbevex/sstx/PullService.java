/*
 * Keeps the activity class to open, the last login time and a push switch in the private
 * "PullService" preferences, and checks them every hour on the main looper. Start intents write
 * the first two through onStartCommand; IsPush and SaveLastLoginTime write through the live
 * instance that GetInstance returns. The static isAppOnBackground flag gates each check, which
 * posts a notification opening that activity once a day has passed since the last login. onCreate
 * schedules the cycle and onDestroy cancels it, so checks happen only while the service lives.
 */
package com.lanbevex.sstx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorrolia.wdxy.sg.gp.R;

/**
 * Guardian service started by CommonBaseActivity.Init. It keeps the activity class name it was
 * given, the last login time and the push switch, and about once an hour, while the game is in the
 * background with push on, reminds the player when a day has passed since the last login.
 */
public class PullService extends Service {

	/**
	 * Set by CommonBaseActivity: true after onStop, false after onResume.
	 */
	public static boolean isAppOnBackground = false;

	/**
	 * 3,600,000 ms pass between checks, and 86,400,000 ms must pass after a login before a
	 * reminder.
	 */
	private static final long CHECK_INTERVAL = 60 * 60 * 1000L;
	private static final long REMIND_AFTER = 24 * 60 * 60 * 1000L;
	/**
	 * One fixed ID, so each new reminder replaces the one still shown instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Set in onCreate and cleared in onDestroy; callers must handle null while the service is
	 * down.
	 */
	private static PullService instance;

	private SharedPreferences preferences;
	private Handler handler;

	/**
	 * Reposts itself after each check, so the single post in onCreate keeps an hourly cycle going
	 * until onDestroy removes it.
	 */
	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			CheckRemind();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	/**
	 * The running service, or null while it isn't running.
	 */
	public static PullService GetInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("PullService", MODE_PRIVATE);
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(checkRunnable, CHECK_INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart hands in a null intent; what was kept stays.
		if (intent != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (intent.hasExtra("mainActivityName")) {
				editor.putString("mainActivityName", intent.getStringExtra("mainActivityName"));
			}
			if (intent.hasExtra("lastLoginTime")) {
				editor.putLong("lastLoginTime", intent.getLongExtra("lastLoginTime", 0));
			}
			editor.apply();
		}
		// Asks the system to recreate the service after it is killed; that restart delivers the
		// null intent handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkRunnable);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void IsPush(boolean isPush) {
		preferences.edit().putBoolean("isPush", isPush).apply();
	}

	public void SaveLastLoginTime() {
		preferences.edit().putLong("lastLoginTime", System.currentTimeMillis()).apply();
	}

	private void CheckRemind() {
		String mainActivityName = preferences.getString("mainActivityName", null);
		// With no stored time the default is now, so the elapsed time is about 0 and nothing is
		// shown; isPush defaults to on.
		long lastLoginTime = preferences.getLong("lastLoginTime", System.currentTimeMillis());
		// Example: a login 25 hours ago gives 90,000,000 ms, which is at least 86,400,000, so a
		// reminder is posted if the app is in the background, push is on and an activity name was
		// stored.
		if (!isAppOnBackground || !preferences.getBoolean("isPush", true) || mainActivityName == null
				|| System.currentTimeMillis() - lastLoginTime < REMIND_AFTER) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(this, mainActivityName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.push_message))
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
