/*
 * Opens the quick charging page when the screen turns off while charging, unless a call is
 * detected or a cover is closed. A singleton is created through initInstance. The constructor
 * registers ScreenStateReceiver for screen and cover broadcasts, and CallStateListener for call
 * state. Those helpers write the package-private coverOpen and inCall fields, and they post
 * ScreenOffLaunchTask or CallAwareLaunchTask on the shared handler. unregister clears the
 * singleton and removes the receiver.
 */
package com.master.smartwifi.ads;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.master.smartwifi.activity.QuickChargingActivity;
import com.master.smartwifi.service.MainService;

import java.util.ArrayList;
import java.util.List;

public final class QuickChargeMonitor2 {

	/**
	 * Written by the cover broadcasts, and it stays true on devices that never send one.
	 */
	boolean coverOpen = true;
	/**
	 * Written by CallStateListener; isCalling checks it before the slower check of the foreground
	 * app.
	 */
	public boolean inCall = false;
	/**
	 * Bound to the Looper of the thread that builds the monitor, where both delayed launch tasks
	 * run; that thread must have a Looper.
	 */
	Handler handler = new Handler();

	PhoneStateListener phoneListener = new CallStateListener(this);
	private TelephonyManager telephony;
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(
			this);
	@SuppressLint("NewApi")
	private Runnable screenOffTask = new ScreenOffLaunchTask(this);
	Runnable callAwareTask = new CallAwareLaunchTask(this);
	MainService service;
	final AppSettings settings;

	/**
	 * Set by initInstance and cleared by unregister.
	 */
	private static QuickChargeMonitor2 instance = null;

	/**
	 * Registers the screen and cover receiver and the call state listener.
	 */
	@SuppressLint("NewApi")
	private QuickChargeMonitor2(MainService service) {
		this.service = service;
		this.settings = AppSettings.getInstance(service);

		coverOpen = true;
		inCall = false;

		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
		// These vendor cover actions are each mapped to coverOpen by ScreenStateReceiver.
		screenStateFilter.addAction("com.samsung.cover.OPEN");
		screenStateFilter.addAction("com.samsung.ssrm.COVER_OPEN");
		screenStateFilter.addAction("com.huawei.android.cover.STATE");
		screenStateFilter
				.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
		this.service.registerReceiver(screenReceiver, screenStateFilter);

		telephony = (TelephonyManager) this.service
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/* return monitor instance */
	public static QuickChargeMonitor2 initInstance(MainService service) {

		// Later calls reuse the first instance and ignore the service passed in.
		if (instance != null) {
			return instance;
		}
		instance = new QuickChargeMonitor2(service);
		return instance;
	}

	@SuppressLint("NewApi")
	public static boolean isScreenOff(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Above API 19 it uses isInteractive, and on older releases isScreenOn.
		if (Build.VERSION.SDK_INT > 19) {
			return !pm.isInteractive();
		} else {
			return !pm.isScreenOn();
		}
	}

	/**
	 * Returns true if inCall is set, or if an app that handles ACTION_CALL is in front. On API 21
	 * and later, "in front" is judged by the first running process name; on older releases, by the
	 * top task's package. This lets a call that started before the listener reported it still
	 * block the page.
	 */
	public final boolean isCalling() {
		if (inCall) {
			return true;
		}

		Intent it = new Intent(Intent.ACTION_CALL);
		List<ResolveInfo> resolves = service.getPackageManager()
				.queryIntentActivities(it, PackageManager.GET_ACTIVITIES);

		if (this.service != null && resolves != null) {

			List<String> pkgNames = new ArrayList<String>();
			for (ResolveInfo r : resolves) {
				pkgNames.add(r.activityInfo.packageName);
			}

			if (Build.VERSION.SDK_INT > 20) {
				ActivityManager am = (ActivityManager) this.service
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> appLists = am
						.getRunningAppProcesses();
				if (appLists != null && appLists.size() != 0) {
					// Only the first entry is compared against the call apps' package names.
					ActivityManager.RunningAppProcessInfo info = appLists.get(0);
					if (pkgNames.contains(info.processName)) {
						return true;
					}
				}

			} else {
				ActivityManager am = (ActivityManager) this.service
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> appLists = am
						.getRunningTasks(1);
				if (appLists != null && appLists.size() != 0) {
					ActivityManager.RunningTaskInfo info = appLists.get(0);
					if (pkgNames.contains(info.topActivity.getPackageName())) {
						return true;
					}
				}

			}
		}

		return false;

	}

	public final boolean isCoverOpen() {
		return coverOpen;
	}

	/**
	 * Runs on screen off and needs charging, no call, quick charge enabled and an open cover. It
	 * then launches the page, marks it shown and broadcasts ACTION_SCREEN_BOOST. After 5 seconds,
	 * ScreenOffLaunchTask launches the page again if the screen is still off.
	 */
	public final void showQuickChargingPage() {
		boolean screenOn = service.isCharging() && !inCall && !isCalling()
				&& settings.isQuickChargeOn();
		screenOn = screenOn && coverOpen;

		if (screenOn) {
			try {
				final Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(service, QuickChargingActivity.class);
				service.startActivity(intent);
				settings.setQuickChargeShown(true);
				service.sendBroadcast(new Intent(
						"com.master.smartwifi.ACTION_SCREEN_BOOST"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted outside the try, so the delayed launch is still scheduled if startActivity
			// threw.
			handler.postDelayed(screenOffTask, 5000);
		}
	}

	/**
	 * The next initInstance will build a new monitor. An exception from unregisterReceiver, such
	 * as for a receiver that was already removed, is ignored.
	 */
	public final void unregister() {
		instance = null;
		try {
			service.unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}

	}

}
