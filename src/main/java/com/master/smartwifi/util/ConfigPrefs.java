/*
 * A process-wide singleton around one SharedPreferences file that holds timestamps and small
 * counters. It is created lazily from the application context on the first getInstance call, and
 * that creation is not synchronized. Every setter writes with apply(), so the in-memory value
 * changes at once and the disk write happens later. Getters return 0 for a missing key, except
 * getPushDay.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigPrefs {

	private static ConfigPrefs instance;
	private        SharedPreferences sp;

	public static ConfigPrefs getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's context, so the singleton
			// does not hold on to an activity.
			instance = new ConfigPrefs(context.getApplicationContext());
		}
		return instance;
	}

	private ConfigPrefs(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		sp = context.getSharedPreferences("com.wifikey.remote_service_config", 0);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public  long getLastTimeCpu(){
		return sp.getLong("last_cpu_time", 0);
	}
	public void setLastTimeCpu(long time){
		 sp.edit().putLong("last_cpu_time",time).apply();
	}

	public void setLastAllPushTime(long time){
		sp.edit().putLong("last_all_push_time",time).apply();
	}
	public long getLastAllPushTime(){
		return sp.getLong("last_all_push_time",0);
	}

	public void setCheckSmulti(int value) {
		sp.edit().putInt("check_multipler", value).apply();
	}

	public void setLastTimeSpeedProtect(long time){
		sp.edit().putLong("last_speed_protect_time",time).apply();
	}
	public void setLastTimeSpoof(long time){
		sp.edit().putLong("last_spoof_time",time).apply();
	}

	/**
	 * The day of the last push of the kind counted under countKey. A missing value reads as 1, not 0.
	 */
	public int getPushDay(String countKey) {
		return sp.getInt("push_day_" + countKey, 1);
	}

	/**
	 * The key is prefixed with "push_day_", so each countKey keeps its own day value.
	 */
	public void setPushDay(String countKey, int day){
		sp.edit().putInt("push_day_" + countKey, day).apply();
	}

	public long getLastAutoKeyToastShow(){return sp.getLong("last_auto_key_toast_show",0);}
	public void setLastAutoKeyToastShow(long time){sp.edit().putLong("last_auto_key_toast_show",time).apply();}

	public long getLastAutoKeyRequest(){return sp.getLong("last_auto_key_request",0);}
	public void setLastAutoKeyRequest(long time){sp.edit().putLong("last_auto_key_request",time).apply();}

}
