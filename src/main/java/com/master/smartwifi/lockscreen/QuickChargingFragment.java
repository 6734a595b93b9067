/*
 * Runs a lock-screen charging page that shows the clock, date, weekday, battery percent, estimated
 * time to full, voltage, temperature and a notification count. onCreate registers one receiver for
 * battery changes and minute ticks, which copies battery values into fields and redraws, and
 * registers with EventBus; onDestroy undoes both. onCreateView sets window flags so the page shows
 * over the keyguard, inflates the view once and caches it. Battery drawing happens only while
 * isVisible, which onResume sets and onPause clears. The host supplies the notification navigator
 * through init and the count through setNotifiCount. A menu popup offers a dialog that turns quick
 * charge off in AppSettings.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BaseFragmentActivity;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.dialog.DisableListener;
import com.master.smartwifi.dialog.ScreenLockDisableDialog;
import com.master.smartwifi.event.message.EventLanguageChange;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.TimeUtils;
import com.master.smartwifi.view.BatteryChargeProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QuickChargingFragment extends Fragment {
	BatteryChargeProgressBar chargeProgressBar = null;
	View menuIcon;
	
	private TextView timeText, dateText, weekText;
	private SimpleDateFormat timeFormat, dateFormat, weekFormat;
	private TextView batteryPercentText;
	/**
	 * Popup offsets in pixels, set when the popup is first built.
	 */
	int xOffset, yOffset;
	
	private BroadcastReceiver batteryReceiver = null;
	private TextView notificationCountText;
	
	/**
	 * Battery percent computed by the receiver, from 0 to 100.
	 */
	int batteryLevel = 0;
	/**
	 * Volts after the receiver's conversion from millivolts.
	 */
	float voltage = 0.0f;
	/**
	 * Whole degrees Celsius after the receiver's conversion.
	 */
	int temperature = 0;
	
	/**
	 * Counts as charging until the first battery broadcast says otherwise.
	 */
	boolean isCharging = true;
	
	NotificationNavigator callback;
	private int notifCount = 0;
	private Handler handler = new Handler();
	private boolean isViewReady = false;
	
	boolean isVisible = false;
	/**
	 * Posted from onResume; it checks isVisible again because onPause may run before the post is
	 * handled.
	 */
	Runnable refreshTask = new Runnable() {
		public void run() {
			if(isVisible) {
				FlurryAgent.logEvent("快充页 -onResume");
				refreshAll();
				refreshAd();
			}
		}
	};
	
	/**
	 * Ends the charging animation; updateBattery schedules it 3000 ms after starting the
	 * animation.
	 */
	private Runnable stopChargingTask = new Runnable() {
		@Override
		public void run() {
			chargeProgressBar.stopCharging();
		}
	};
	
	private boolean isStopped = false;
	private boolean isPendingUpdate = false; 
	
	private TextView chargingTimeLeftText;
	private TextView voltageText;
	private TextView temperatureText;
	private View rootView;
	private int screenHeight;
	
	/**
	 * Safe to call before the view exists. A count of zero or less hides the badge as INVISIBLE,
	 * so it keeps its layout space.
	 */
	private void updateNotificationCount() {
		if(notificationCountText != null) {
			if(notifCount > 0) {
				notificationCountText.setVisibility(View.VISIBLE);
				notificationCountText.setText(String.valueOf(notifCount));
			} else {
				notificationCountText.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	PopupWindow menuPopup = null;
	
	final void refreshAll() {
		updateTime();
		updateBattery();
	}
	
	/**
	 * Needs the formats and text views created in onCreateView.
	 */
	final void updateTime() {
		Date date = new Date(System.currentTimeMillis());
		timeText.setText(timeFormat.format(date));
		dateText.setText(dateFormat.format(date));
		weekText.setText(weekFormat.format(date));
	}
	
	/**
	 * Does nothing while the page is not visible. At 100% the time-left row is swapped for the
	 * full-charge notice. Below 100% the animation is started only when charging and not already
	 * running. Time left is (100 - level) times the per-percent time; at 40% that is 60 times
	 * onePercentTime.
	 */
	final void updateBattery() {
		if (isVisible) {
			batteryPercentText.setText(getString(R.string.charging_percent_value,
                    batteryLevel));
            chargeProgressBar.setProgress(batteryLevel);
            	
            if (batteryLevel == 100) {
                if(chargeProgressBar != null && chargeProgressBar.isStarted()) {
                    chargeProgressBar.stopCharging();
                }
                rootView.findViewById(R.id.time_left).setVisibility(View.GONE);
                rootView.findViewById(R.id.full_charged_complete).setVisibility(View.VISIBLE);
            } else {
                if (chargeProgressBar != null && !chargeProgressBar.isStarted() && isCharging) {
                    // Any earlier pending stop is removed first, so only one stop is queued per
                    // start.
                    handler.removeCallbacks(stopChargingTask);
                    chargeProgressBar.startCharging();
                    handler.postDelayed(stopChargingTask, 3000);
                }
                rootView.findViewById(R.id.time_left).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.full_charged_complete).setVisibility(View.GONE);
                
                long onePercentTime = TimeUtils.getChargingTimeForOnePercent(isCharging);
			    long totalTime = (100 - batteryLevel) * onePercentTime;
                
                long[] timeNumbers = TimeUtils.getHMStringByTime(totalTime);
                
                String hoursText = "", minutesText = "";
                // Hours and minutes are zero-padded to two digits, e.g. 5 becomes "05". If
                // TimeUtils does not return exactly two numbers, the text is a single space.
                if(timeNumbers.length == 2) {
                    hoursText = (timeNumbers[0] < 10 ? "0" + timeNumbers[0] : String.valueOf(timeNumbers[0])) + getString(R.string.main_text_hour_unit);
                    minutesText = (timeNumbers[1] < 10 ? "0" + timeNumbers[1] : String.valueOf(timeNumbers[1])) + getString(R.string.main_text_minute_unit);
                }
                chargingTimeLeftText.setText(hoursText + " " + minutesText);
            }
            
            // With the receiver's volts, 4.2 prints "4.2V". Values from 10 to 999 get an "mV"
            // suffix, and values of 1000 or more are divided by 1000 and shown in V.
            voltageText.setText(voltage < 1000 ? (voltage < 10 ? String.format("%.1fV", voltage / 1.0) : String.format("%.1fmV", voltage / 1.0)) : String.format("%.1fV", voltage / 1000.0));
            
            // Values above 100 are divided by 10 until they are 100 or less, e.g. 350 becomes 35
            // and 1234 becomes 12. Zero or a negative value shows "N/A".
            if (temperature > 0) {
                while (temperature > 100) {
                    temperature = temperature / 10;
                }
                temperatureText.setText(temperature + "°C");
            } else {
            	temperatureText.setText("N/A");
            }
		}
	}
	
	/**
	 * The callback is used only by the notification click and may stay null.
	 */
	public final void init (NotificationNavigator callback) {
		this.callback = callback;
	}
	
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		Activity activity = getActivity();
		if(activity != null) {
			// The receiver is created and registered only while the field is null; onDestroy and
			// unregisterReceiver reset it.
			if(batteryReceiver == null){
				batteryReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
                        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                            // The float division keeps precision before the cast truncates: level
                            // 9 on scale 10 gives 90, and level 45 on scale 100 gives 45.
                            float rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                            float scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                            // Only the CHARGING status counts; full, discharging and unknown all
                            // set false.
                            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                            
                            batteryLevel = (int)((rawlevel / scale) * 100f);
                            // EXTRA_VOLTAGE is in millivolts, so 4200 becomes 4.2.
                            QuickChargingFragment.this.voltage = (float) ((double)voltage * 1.0 / 1000.0f);
                            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes
                            // 31.
                            QuickChargingFragment.this.temperature = temperature / 10;
                            updateBattery();
                            
                        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                            updateTime();
                        }
					} 
				};
				// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at
				// once; TIME_TICK arrives each minute and updates the clock.
				IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);         
		        filter.addAction(Intent.ACTION_TIME_TICK);       
				activity.registerReceiver(batteryReceiver, filter);
			}
		}
		
		// Guarded so that a repeated onCreate does not register the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The flags are added on every call, including when the cached view is returned.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);            
		getActivity().getWindow().addFlags(
                      WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);    
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A cached view is reused and only its contents are redrawn.
		if (rootView != null) {
			refreshAll();
			return rootView;
		}
		
		final Activity activity = getActivity();
		
		rootView = inflater.inflate(R.layout.fragment_quickcharging_battery, null);
		
		// Formats use the app's chosen locale. A language change finishes the activity, so the
		// formats are rebuilt with the new locale on the next creation.
		Locale locale = LanguageManager.getLocale(activity);
		timeFormat = new SimpleDateFormat("HH:mm", locale);
		dateFormat = new SimpleDateFormat("MMMM d", locale);
		weekFormat = new SimpleDateFormat("EEEE", locale);
        
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
		dateText = (TextView) rootView.findViewById(R.id.tv_date);
		weekText = (TextView) rootView.findViewById(R.id.week_text);
        batteryPercentText = (TextView) rootView.findViewById(R.id.tv_battery_percent);
        chargingTimeLeftText = (TextView) rootView.findViewById(R.id.tv_charging_time_left);
        voltageText = (TextView) rootView.findViewById(R.id.voltage_text);
        temperatureText = (TextView) rootView.findViewById(R.id.temperature_text);
        notificationCountText = (TextView) rootView.findViewById(R.id.tv_notification_count);
		updateNotificationCount();
        View notificationView = rootView.findViewById(R.id.rl_notification);
        
        // The notification panel is hidden on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	notificationView.setVisibility(View.GONE);
        }
        
        notificationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(callback != null) {
					callback.gotoNotification();
				}
			}
		});
        
        menuIcon = rootView.findViewById(R.id.font_icon_menu);
        menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is built on the first tap and reused afterwards.
				if(menuPopup == null) {
					Context context = getContext();	
					View popView = LayoutInflater.from(context).inflate(R.layout.layout_lock_setting_window, null);
					popView.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Activity activity = getActivity();
							if(activity != null && !activity.isFinishing()) {
								menuPopup.dismiss();
								(new ScreenLockDisableDialog(activity, new DisableListener() {
									@Override
									public void doDisable() {
										// The settings are written only if the fragment is still
										// attached; the menu icon is then hidden, so the menu
										// cannot be opened again.
										if ( getActivity() != null) {
											AppSettings settings = AppSettings.getInstance(getActivity());
											settings.setQuickChargeOn(false);
											settings.setChargeLockActiveClose(true);
											if (menuIcon != null) {
												menuIcon.setVisibility(View.GONE);
											}
										}
									}
								}, 2)).show();
							}
						}
					});
					
					menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					menuPopup.setTouchable(true);
					menuPopup.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
							// 这里如果返回true的话，touch事件将被拦截
							// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
						}
					});
					// A background drawable together with outside-touchable lets taps outside the
					// popup dismiss it.
					menuPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
					menuPopup.setOutsideTouchable(true);

					xOffset = AppUsageUtils.dp2Px(8);
					// The negative offset moves the popup up by 24 dp so it overlaps the icon.
					yOffset = -AppUsageUtils.dp2Px(24);
					menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							final Activity activity = getActivity();
							// After the popup closes, the system bars are hidden again when the
							// host is a BaseFragmentActivity.
							if (activity != null && activity instanceof BaseFragmentActivity) {
								((BaseFragmentActivity) activity).hideSystemUiBarFromView(activity.getWindow().getDecorView());
							}
						}
					});
				}
				if(!menuPopup.isShowing()) {
					menuPopup.showAsDropDown(view, xOffset, yOffset);
				}
			}
		});
        
        chargeProgressBar = (BatteryChargeProgressBar) rootView
				.findViewById(R.id.progress);
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            // On API 17 and above, real metrics include the areas taken by system decorations.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        screenHeight = dm.heightPixels;
        
		isViewReady = true;
		refreshAd();
		refreshAll();
		return rootView;
	}
	
	@Override
	public final void onDestroy() {
		// The receiver is unregistered and cleared only while the activity is attached and not
		// finishing.
		if (getActivity() != null && !getActivity().isFinishing() && batteryReceiver != null) {
			getActivity().unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(EventLanguageChange event){
		final Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
	
	public final void onPause() {
		super.onPause();
		// Stops battery redraws; a pending refreshTask then does nothing.
		isVisible = false;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		isVisible = true;
		// Removing before posting keeps repeated resumes to a single queued refresh.
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}
	
	public final void onStop() {
		super.onStop();
		chargeProgressBar.stopCharging();
	}
	
	public final void refreshAd() {
	}
	
	public final void setNotifiCount(int count) {
		// A count set before the view exists is shown when onCreateView calls
		// updateNotificationCount.
		this.notifCount = count;
		updateNotificationCount();
	}
	
	/**
	 * Lets the host stop battery and clock updates early. Clearing the field means onDestroy then
	 * skips unregistering, and any exception from the system is printed and ignored.
	 */
	public final void unregisterReceiver() {
		if (getActivity() != null) {
			try {
				if (batteryReceiver != null) {
					getActivity().unregisterReceiver(batteryReceiver);
					batteryReceiver = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
