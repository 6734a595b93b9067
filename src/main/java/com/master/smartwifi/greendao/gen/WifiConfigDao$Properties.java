package com.master.smartwifi.greendao.gen;

import org.greenrobot.greendao.Property;

/**
 * The first argument of each Property is its column ordinal and must equal the column's position
 * in the CREATE TABLE statement. Only rssid is flagged as the primary key (true). The last
 * argument is the exact SQL column name, including its casing.
 */
public class WifiConfigDao$Properties {
	/**
	 * The column name is upper-case "RSSID" while the other columns are lower-case, matching the
	 * CREATE TABLE text exactly.
	 */
	public static final Property rssid = new Property(0, String.class, "rssid", true, "RSSID");
	public static final Property ssid = new Property(1, String.class, "ssid", false, "ssid");
	public static final Property password = new Property(2, String.class, "password", false, "password");
	public static final Property connectTimes = new Property(3, Integer.class, "connectTimes", false, "connect_times");
	public static final Property historySpeedTime = new Property(4, Long.class, "historySpeedTime", false, "history_speed_time");
	public static final Property historySpeed = new Property(5, Long.class, "historySpeed", false, "history_speed");
	public static final Property safeTestResult = new Property(6, Integer.class, "safeTestResult", false, "safe_test_result");
	public static final Property safeTestTime = new Property(7, Long.class, "safeTestTime", false, "safe_test_time");
	public static final Property frequency = new Property(8, String.class, "frequency", false, "frequency");
	public static final Property lastConnectTime = new Property(9, Long.class, "lastConnectTime", false, "last_connect_time");
	public static final Property lastDayConnectTime = new Property(10, Long.class, "lastDayConnectTime", false, "last_day_connect_time");
	/**
	 * Boolean values are stored as INTEGER 0 or 1, so query conditions on this column compare
	 * against those numbers.
	 */
	public static final Property isCommonWifi = new Property(11, Boolean.class, "isCommonWifi", false, "is_common_wifi");
	public static final Property latitude = new Property(12, Double.class, "latitude", false, "latitude");
	public static final Property longitude = new Property(13, Double.class, "longitude", false, "longitude");
	public static final Property uploadFlag = new Property(14, Integer.class, "uploadFlag", false, "upload_flag");
	public static final Property lastEncryptionMode = new Property(15, Integer.class, "lastEncryptionMode", false, "last_encryption_mode");
	public static final Property lastConnectState = new Property(16, Integer.class, "lastConnectState", false, "last_connect_state");
	public static final Property securityLevel = new Property(17, Integer.class, "securityLevel", false, "security_level");
}
