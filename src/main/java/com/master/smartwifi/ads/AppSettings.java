package com.master.smartwifi.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.smartwifi.util.AppUsageUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide holder for the app's own settings, built from the application context. Coordinates
 * are strings, "0" when unknown. Day markers are days of the year.
 */
public final class AppSettings {

	private static AppSettings instance;
	private        SharedPreferences sp;

	/**
	 * Synchronized, as the service and worker threads reach it too.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}

	private AppSettings(Context context) {
		// Mode 0 is MODE_PRIVATE. All writes below use apply(), so they are asynchronous.
		sp = context.getSharedPreferences("app_settings", 0);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public boolean isTermsPrivacyAccepted() {return sp.getBoolean("terms_privacy_accepted", false);}
	public void setTermsPrivacyAccepted(boolean accepted) {sp.edit().putBoolean("terms_privacy_accepted", accepted).apply();}

	public boolean isFirstLaunch() {return sp.getBoolean("is_first_launch", true);}
	public void setIsFirstLaunch(boolean first) {sp.edit().putBoolean("is_first_launch", first).apply();}

	/**
	 * A value of 0 means the application has not started yet.
	 */
	public long getFirstLaunchTime() {return sp.getLong("first_launch_time", 0);}
	public void setFirstLaunchTime(long time) {sp.edit().putLong("first_launch_time", time).apply();}

	public boolean isWhatsNewShown() {return sp.getBoolean("whats_new_shown", false);}
	public void setWhatsNewShown(boolean shown) {sp.edit().putBoolean("whats_new_shown", shown).apply();}

	public boolean isQuickChargeOn() {return sp.getBoolean("quick_charge_on", false);}
	public void setQuickChargeOn(boolean on) {sp.edit().putBoolean("quick_charge_on", on).apply();}

	public boolean isQuickChargeShowing() {return sp.getBoolean("quick_charge_showing", false);}
	public void setQuickChargeShown(boolean shown) {sp.edit().putBoolean("quick_charge_showing", shown).apply();}

	public long getQuickChargeLastPresentTime() {return sp.getLong("quick_charge_last_present_time", 0);}
	public void setQuickChargeLastPresentTime(long time) {sp.edit().putLong("quick_charge_last_present_time", time).apply();}

	public boolean isChargeLockActiveClose() {return sp.getBoolean("charge_lock_active_close", false);}
	public void setChargeLockActiveClose(boolean closed) {sp.edit().putBoolean("charge_lock_active_close", closed).apply();}

	public boolean isChargingNoteShowed() {return sp.getBoolean("charging_note_showed", false);}
	public void setChargingNoteShowed(boolean showed) {sp.edit().putBoolean("charging_note_showed", showed).apply();}

	/**
	 * A value of 0 means never shown.
	 */
	public long getChargingNoteTime() {return sp.getLong("charging_note_time", 0);}
	public void setChargingNoteTime(long time) {sp.edit().putLong("charging_note_time", time).apply();}

	public boolean isDeviceProtectEnabled() {return sp.getBoolean("device_protect_status", false);}
	public void setDeviceProtectStatus(boolean enabled) {sp.edit().putBoolean("device_protect_status", enabled).apply();}

	/**
	 * Protection stays off while usage access, which it needs, is not granted.
	 */
	public boolean isNetworkProtectEnabled(Context context) {
		return sp.getBoolean("network_protect_status", false) && AppUsageUtils.isUsageStatsPermissionGranted(context);
	}
	public void setNetworkProtectStatus(boolean enabled) {sp.edit().putBoolean("network_protect_status", enabled).apply();}

	public boolean isSettingShowTools() {return sp.getBoolean("setting_show_tools", true);}
	public void setSettingShowTools(boolean show) {sp.edit().putBoolean("setting_show_tools", show).apply();}

	public String getLionToolbarLastPkg() {return sp.getString("lion_toolbar_last_pkg", "");}
	public long getLionToolbarSwitchTime() {return sp.getLong("lion_toolbar_switch_time", 0);}

	/**
	 * Stores the product now shown in the toolbar, and now as the time it was switched.
	 */
	public void switchLionToolbarLastPkg(String pkg) {
		sp.edit().putString("lion_toolbar_last_pkg", pkg)
				.putLong("lion_toolbar_switch_time", System.currentTimeMillis()).apply();
	}

	public int getStatisticUsedDay() {return sp.getInt("statistic_used_day", 0);}
	public void setStatisticUsedDay(int day) {sp.edit().putInt("statistic_used_day", day).apply();}

	public int getStatisticUsedDayBase() {return sp.getInt("statistic_used_day_base", 0);}
	public void setStatisticUsedDayBase(int day) {sp.edit().putInt("statistic_used_day_base", day).apply();}

	public int getServerWifiEnableDay() {return sp.getInt("server_wifi_enable_day", 0);}
	public void setServerWifiEnableDay(int day) {sp.edit().putInt("server_wifi_enable_day", day).apply();}

	public boolean getIsSupport() {return sp.getBoolean("is_support", true);}
	public void setIsSupport(boolean support) {sp.edit().putBoolean("is_support", support).apply();}

	public int getIsSupportTraffic() {return sp.getInt("is_support_traffic", 1);}
	public void setIsSupportTraffic(int support) {sp.edit().putInt("is_support_traffic", support).apply();}

	public boolean isHighFrequencyWifiCheck() {return sp.getBoolean("high_frequency_wifi_check", false);}
	public void setHighFrequencyWifiCheck(boolean on) {sp.edit().putBoolean("high_frequency_wifi_check", on).apply();}

	/**
	 * 0 asks the Master source, 1 the Key source, 2 the Master source then the Key source.
	 */
	public int getWifiQueryWay() {return sp.getInt("wifi_query_way", 0);}
	public void setWifiQueryWay(int way) {sp.edit().putInt("wifi_query_way", way).apply();}

	public int getDiscoveryAdType() {return sp.getInt("discovery_ad_type", 0);}
	public void setDiscoveryAdType(int type) {sp.edit().putInt("discovery_ad_type", type).apply();}

	public boolean isDeveloperDiscoveryContentOn() {return sp.getBoolean("developer_discovery_content_on", false);}
	public int getDeveloperDiscoveryAdType() {return sp.getInt("developer_discovery_ad_type", 0);}

	public boolean getIsSetApPass() {return sp.getBoolean("is_set_ap_pass", true);}
	public void setIsSetApPass(boolean pass) {sp.edit().putBoolean("is_set_ap_pass", pass).apply();}

	public String getCurrentCountry() {return sp.getString("current_country", "");}
	public void setCurrentCountry(String country) {sp.edit().putString("current_country", country).apply();}

	public String getGoogleLatitude() {return sp.getString("google_latitude", "0");}
	public void setGoogleLatitude(String latitude) {sp.edit().putString("google_latitude", latitude).apply();}

	public String getGoogleLongitude() {return sp.getString("google_longitude", "0");}
	public void setGoogleLongitude(String longitude) {sp.edit().putString("google_longitude", longitude).apply();}

	public String getBaiduLatitude() {return sp.getString("baidu_latitude", "0");}
	public void setBaiduLatitude(String latitude) {sp.edit().putString("baidu_latitude", latitude).apply();}

	public String getBaiduLongitude() {return sp.getString("baidu_longitude", "0");}
	public void setBaiduLongitude(String longitude) {sp.edit().putString("baidu_longitude", longitude).apply();}

	public String getDhid() {return sp.getString("dhid", "");}
	public void setDhid(String dhid) {sp.edit().putString("dhid", dhid == null ? "" : dhid).apply();}

	public String getSwiftToken() {return sp.getString("swift_token", "");}
	public void setSwiftToken(String token) {sp.edit().putString("swift_token", token == null ? "" : token).apply();}

	public String getChannel() {return sp.getString("channel", "");}
	public void setChannel(String channel) {sp.edit().putString("channel", channel).apply();}

	public void setReferrer(String referrer) {sp.edit().putString("referrer", referrer).apply();}
	public void setSubCh(String subCh) {sp.edit().putString("sub_ch", subCh).apply();}

	/**
	 * Package names each followed by a comma, e.g. "a,b,"; empty when none are filtered.
	 */
	public String getNotificationFilterApp() {return sp.getString("notification_filter_app", "");}
	public void setNotificationFilterApp(String packages) {sp.edit().putString("notification_filter_app", packages).apply();}

	public Set<String> getCheckDomainUrls() {return sp.getStringSet("check_domain_urls", new HashSet<String>());}
	public void setCheckDomainUrls(Set<String> domains) {sp.edit().putStringSet("check_domain_urls", domains).apply();}

	/**
	 * Comma-separated download URLs for the speed test.
	 */
	public String getSpeedTestUrl() {return sp.getString("speed_test_url", "");}
	public void setSpeedTestUrl(String urls) {sp.edit().putString("speed_test_url", urls).apply();}

	/**
	 * Comma-separated countries of the speed test servers, in the order of getSpeedTestUrl.
	 */
	public String getCountry() {return sp.getString("country", "");}
	public void setCountry(String countries) {sp.edit().putString("country", countries).apply();}

	public void setCheckSpeed4GDownload(long speed) {sp.edit().putLong("check_speed_4g_download", speed).apply();}
	public void setCheckSpeed4GDns(long dns) {sp.edit().putLong("check_speed_4g_dns", dns).apply();}
}
