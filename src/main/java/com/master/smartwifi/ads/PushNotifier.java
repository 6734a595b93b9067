/*
 * Shows rate-limited notifications for high CPU use, for new or blacklisted Wi-Fi devices, and for
 * disabled device or speed protection. onCreate must run first, since it sets the service and
 * prefs everything else uses and subscribes to EventBus. Each trigger calls stopPushTools. If that
 * allows the push, showNotification builds it from a flag that is both the notification id and the
 * PendingIntent request code. The caller then stores the time for that kind and the global
 * last-push time in ConfigPrefs.
 */
package com.master.smartwifi.ads;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.event.message.EventNotificationCpuInfo;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdateNew;
import com.master.smartwifi.model.CleanStateCache;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.BoostStatistics;
import com.master.smartwifi.util.ConfigPrefs;
import com.master.smartwifi.util.DataUploader;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.HashMap;

public final class PushNotifier {

	/**
	 * Fetched in onCreate and again on every showNotification call.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Stores per-kind push times, daily counts and push days, plus the global last-push time.
	 */
	private ConfigPrefs mPushPrefs;
	/**
	 * Supplies the strings, intents and system services; it stays null until onCreate runs.
	 */
	private MainService mService;

	/**
	 * Fills the single-line RemoteViews with a title and button text for the flag, reports the
	 * show through DataUploader, and posts the notification. Any flag other than 8, 9, 12 or 13
	 * posts nothing. params must hold the keys each case reads: show_count and new_or_black for 8,
	 * and cpu_percent for 12. Case 12 also needs a non-null cleanState, because the values are
	 * unboxed and dereferenced directly.
	 */
	private void showNotification(int flag, CleanStateCache cleanState,
			HashMap<String, Long> params) {
		mNotificationManager = (NotificationManager) mService
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mService);

		boolean isShow = false;
		PendingIntent contentIntent = null;
		RemoteViews remotesViews = createRemotesViewsSingle(mService);

		switch (flag) {
		// new or blacklisted devices found in the wifi scan
		case 8:
			isShow = true;
			long count_black = params.get("show_count");
			// 1 means new devices and 0 means blacklisted ones, matching the map the Wi-Fi event
			// handler builds.
			boolean isNewReplaceBlack = params.get("new_or_black") == 1;

			int id = isNewReplaceBlack ? R.string.push_wifi_scan_newdev_title
					: R.string.push_wifi_scan_blackdev_title;
			remotesViews.setTextViewText(R.id.tv_push_title, Html.fromHtml(mService.getString(id,
							count_black)));
			remotesViews.setTextViewText(R.id.btn_function, mService
					.getText(R.string.push_wifi_scan_newdev_btn));

			Intent wifiScanIntent_newdev = ActivityNavigator.getSpyProtect(mService, null, 1);
			wifiScanIntent_newdev.putExtra("NOTIFICATION_FLAG",
					"click_notification_wifi_scan_newdev");
			DataUploader.postShowNotifyCation(mService, "show_notification_wifi_scan_newdev");
			// Using the flag as request code with FLAG_CANCEL_CURRENT gives each kind its own
			// PendingIntent and drops the previous one's extras.
			contentIntent = PendingIntent.getActivity(mService, flag,
					wifiScanIntent_newdev, PendingIntent.FLAG_CANCEL_CURRENT);

			break;
		// device protection is not enabled
		case 9:
			isShow = true;
			remotesViews.setTextViewText(R.id.tv_push_title,
					mService.getString(R.string.push_device_protect_notopen_title));
			remotesViews.setTextViewText(R.id.btn_function, mService
					.getText(R.string.push_device_protect_btn));

			Intent wifiScanIntent_protect_noopen = ActivityNavigator
					.getDevicesIntent(mService, 5);
			wifiScanIntent_protect_noopen.putExtra(
					"NOTIFICATION_FLAG",
					"click_notification_device_protect_notopen");
			DataUploader.postShowNotifyCation(mService, "show_notification_device_protect_notopen");
			contentIntent = PendingIntent.getActivity(mService, flag,
					wifiScanIntent_protect_noopen,
					PendingIntent.FLAG_CANCEL_CURRENT);

			break;
		// speed protection is not enabled
		case 13:
			
			isShow = true;
			remotesViews.setTextViewText(R.id.tv_push_title,
					mService.getString(R.string.push_speed_protect_notopen_title));
			// Speed protection reuses the device protection button text.
			remotesViews.setTextViewText(R.id.btn_function, mService
					.getText(R.string.push_device_protect_btn));

			Intent speedProtectIntent = ActivityNavigator.getNetworkSpeedIntent(
					mService, true);
			speedProtectIntent.putExtra("NOTIFICATION_FLAG",
					"click_notification_speed_protect_notopen");
			DataUploader.postShowNotifyCation(mService, "show_notification_speed_protect_notopen");
			contentIntent = PendingIntent.getActivity(mService, flag,
					speedProtectIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		// high cpu usage
		case 12:
			
			isShow = true;
			String cpu_tip = mService.getResources().getString(
					R.string.cpu_notification_title,
					FormatUtils.formatNumber(mService,
							params.get("cpu_percent").longValue()));
			remotesViews.setTextViewText(R.id.tv_push_title, Html.fromHtml(cpu_tip));
			remotesViews.setTextViewText(R.id.btn_function, mService.getResources()
					.getString(R.string.push_btn_repair));

			// Hands the per-process map and the CPU percent to the target activity through the
			// intent.
			Intent cpuIntent = ActivityNavigator.getProcessInfoIntentNotify(mService,"click_notification_cpu",
					true, cleanState.getMap(), params.get("cpu_percent"));		
			DataUploader.postShowNotifyCation(mService, "show_notification_cpu");
			contentIntent = PendingIntent.getActivity(mService, flag, cpuIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		}

		if (isShow) {
			builder.setContent(remotesViews).setAutoCancel(true)
					.setSmallIcon(R.drawable.notification_icon)
					.setWhen(System.currentTimeMillis())
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setContentIntent(contentIntent);

			Notification notification = builder.build();
			notification.icon=R.drawable.notification_icon;
			// Because the flag is the id, a newer notification of one kind replaces the one
			// already shown.
			mNotificationManager.notify(flag, notification);
		}

	}

	/**
	 * Read-only check: unlike stopPushTools it writes no counter and ignores the hour of day.
	 * Returns true only if an hour has passed since any push (the CPU kind is exempt, as in
	 * stopPushTools), 2.5 hours (9000000 ms) since this kind, and today's count is below allowCount.
	 */
	public static boolean checkShowCondition(String timeParams, String countKey, int allowCount, Context context ) {

		long currentTime = System.currentTimeMillis();
		ConfigPrefs pushPrefs = ConfigPrefs.getInstance(context);
		// check the interval
		if (currentTime - pushPrefs.getLastAllPushTime() >= 3600000L || countKey.equals("cpu_usage")) {
			// get current day index
			Calendar calendar = Calendar.getInstance();
			int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
			// get last push time
			long lastTime = pushPrefs.getSp().getLong(timeParams, currentTime - 9000000L);
			// get last push day
			int lastPushDay = pushPrefs.getPushDay(countKey);
			// get current push times
			int currentPushTimes = pushPrefs.getSp().getInt(countKey, 0);
			// For example, a last push 2 hours ago gives 7200000 < 9000000, so the result is
			// false. A push 3 hours ago also gives false if today's count is 3 and allowCount is
			// 3.
			if (currentTime - lastTime < 9000000L
					|| (currentDay == lastPushDay
							&& currentPushTimes >= allowCount)) {
				return false;
			}
			return true;
		}
		return false;
		}

	/**
	 * Uses the white layout on Lollipop and later and the other layout below it. It then sets the
	 * root's layout direction to 1 (right-to-left) when LanguageManager reports a reversed layout,
	 * and to 0 otherwise.
	 */
	@SuppressLint("NewApi")
	public static RemoteViews createRemotesViews(Context context) {
		RemoteViews view = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view = new RemoteViews(context.getPackageName(),
					R.layout.push_tools_bar_white);
		} else {
			view = new RemoteViews(context.getPackageName(),
					R.layout.push_tools_bar_back);
		}
		view.setInt(R.id.ll_root, "setLayoutDirection",
				LanguageManager.isLayoutReverse(context) ? 1 : 0);
		return view;
	}

	/**
	 * Works like createRemotesViews but with the _single layouts, which showNotification uses.
	 */
	@SuppressLint("NewApi")
	public static RemoteViews createRemotesViewsSingle(Context context) {
		RemoteViews view = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view = new RemoteViews(context.getPackageName(),
					R.layout.push_tools_bar_white_single);
		} else {
			view = new RemoteViews(context.getPackageName(),
					R.layout.push_tools_bar_back_single);
		}
		view.setInt(R.id.ll_root, "setLayoutDirection",
				LanguageManager.isLayoutReverse(context) ? 1 : 0);
		return view;
	}

	/**
	 * The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
	 * would reject with an exception.
	 */
	public final void onCreate(MainService service) {
		mService = service;
		mPushPrefs = ConfigPrefs.getInstance(mService);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mNotificationManager = (NotificationManager) mService
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * Stops event delivery; after this, the stored service and prefs are no longer used.
	 */
	public final void onDestroy() {
		EventBus.getDefault().unregister(this);
	}

	// show high cpu notification
	@Subscribe
	public final void onEvent(EventNotificationCpuInfo eventData) {
		if (stopPushTools("last_cpu_time",
				"cpu_usage", 3)) {
			return;
		}

		HashMap<String, Long> mMap = new HashMap<String, Long>();
		mMap.put("cpu_percent", (long) eventData.cpuInfo
				.getTotalCpuPercent());
		CleanStateCache cleanState = new CleanStateCache();
		cleanState.setMap(eventData.cpuInfo.getMap());
		showNotification(12, cleanState, mMap);

		// Times are recorded only after a push is shown, because stopPushTools has already counted
		// it.
		mPushPrefs.setLastTimeCpu(System.currentTimeMillis());
		writeLastPushTime();

	}

	// show devices spy notification
	@Subscribe
	public final void onEvent(EventScanWifiDeviceUpdateNew eventData) {
		AppSettings settings = AppSettings.getInstance(mService);

		if (!settings.isDeviceProtectEnabled()) {
			if (stopPushTools("last_spoof_time",
					"device_protect_times", 1)) {
				return;
			}

			showNotification(9,
					null, null);

			mPushPrefs.setLastTimeSpoof(System.currentTimeMillis());
			writeLastPushTime();
			return;
		}

		// && binds tighter than ||, so this returns on a null event or when there are neither new
		// nor blacklisted devices.
		if (eventData == null || eventData.newDeviceCount <= 0 && eventData.blackDeviceCount <= 0) {
			return;
		}

		// Blacklisted devices take priority, and new devices are reported only when there are no
		// blacklisted ones. For example, 4 new and 1 blacklisted gives newOrBlack false and a
		// count of 1.
		boolean newOrBlack = eventData.blackDeviceCount == 0;

		long eventCount = newOrBlack ? eventData.newDeviceCount : eventData.blackDeviceCount;

		if (stopPushTools("last_spoof_time",
				"spoof_network", 3)) {
			return;
		}

		HashMap<String, Long> mMap = new HashMap<String, Long>();
		mMap.put("show_count", eventCount);
		mMap.put("new_or_black", newOrBlack ? 1l : 0l);

		showNotification(8, null,
				mMap);

		mPushPrefs.setLastTimeSpoof(System.currentTimeMillis());
		writeLastPushTime();

	}

	// speed protect open tip
	public final void showSpeedProtectOpenTip() {

		if (stopPushTools("last_speed_protect_time",
				"speed_protect_frequency", 1)) {
			return;
		}

		showNotification(13,
				null, null);

		mPushPrefs.setLastTimeSpeedProtect(System.currentTimeMillis());
		writeLastPushTime();
	}

	/**
	 * Returns true to block a push. It blocks during the service's first minute, while
	 * BoostStatistics.isProcessForeground is true, and within an hour of any push except
	 * cpu_usage. It also blocks within 2.5 hours of the same kind and outside 07:00 to 22:59. When
	 * it allows a push, it also counts it, so callers must show the push whenever it returns
	 * false.
	 */
	public final boolean stopPushTools(String saveTimeParams, String countKey,
			int showTimes) {

		boolean stop = false;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - mService.getCreateTime() < 60000L)
				|| BoostStatistics.isProcessForeground(mService)) {
			stop = true;
		} else if (currentTime
				- mPushPrefs.getLastAllPushTime() < 3600000L
				&& !countKey.equals("cpu_usage")) {
			// the cpu notification is not bound to the interval between all pushes
			stop = true;
		} else {
			SharedPreferences sp = mPushPrefs.getSp();
			Calendar calendar = Calendar.getInstance();

			int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

			long lastTime = sp.getLong(saveTimeParams,
					currentTime - 9000000L);
			int lastPushDay = mPushPrefs.getPushDay(countKey);
			int currentPushTimes = sp.getInt(countKey, 0);

			// less than 2.5 hours since the last push of this kind
			if (currentTime - lastTime < 9000000L) {
				stop = true;
			} else {
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				// The allowed hours are 7 through 22; for example, 23:10 has hours 23, which fails
				// 23 > hours.
				if (23 > hours && hours > 6) {

					if (countKey.equals("device_protect_times")
							&& (Math.abs(currentDay - lastPushDay) < 3)) {
						stop = true;
					} else if (currentDay == lastPushDay) {
						if (currentPushTimes >= showTimes) {
							stop = true;
						} else {
							// On the same day and under the limit, this push takes the next slot;
							// for example, 2 used of 3 becomes 3.
							sp.edit().putInt(countKey, currentPushTimes + 1)
									.apply();
						}
					} else {
						// A new day for this kind restarts its count.
						mPushPrefs.setPushDay(countKey, currentDay);
						sp.edit().putInt(countKey, 1).apply();
					}
				} else {
					stop = true;
				}
			}
		}
		return stop;
	}

	/**
	 * Feeds the one-hour gap that stopPushTools and checkShowCondition apply to every kind except
	 * CPU.
	 */
	public final void writeLastPushTime() {
		mPushPrefs.setLastAllPushTime(System.currentTimeMillis());
	}

}
