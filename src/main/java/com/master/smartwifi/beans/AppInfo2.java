/*
 * Bundles an app's identity, install data and traffic readings as plain fields behind accessors,
 * and orders instances for the speed list by their combined rate.
 */
package com.master.smartwifi.beans;

/**
 * One running app on the network speed screen. Speeds are in bytes per second; the natural order
 * puts the highest download plus upload speed first.
 */
public final class AppInfo2 implements Comparable<AppInfo2> {

	private String name;
	private String pName;
	private int uid;
	private String vresion;
	private long date;
	private long size;//apk文件大小, 0 until measured
	private boolean systemApp;
	private boolean ignoreApp;
	/**
	 * Byte counters and a timestamp kept for the caller; nothing here derives the speeds from
	 * them.
	 */
	private long lastDownData;
	private long lastUpData;
	private long lastRefreshTime;
	/**
	 * The numeric speeds drive the ordering. downSpeed and upSpeed hold display strings, which
	 * nothing here keeps in step with these numbers.
	 */
	private long downSpeedLong;
	private long upSpeedLong;
	private String downSpeed;
	private String upSpeed;
	/**
	 * Connection counts are stored as given and do not affect the ordering.
	 */
	private int tcpEstablishedCount;
	private int tcpListenCount;

	@Override
	public int compareTo(AppInfo2 another) {
		// Equal totals give 0, so a stable sort such as Collections.sort keeps their existing
		// order.
		long total = downSpeedLong + upSpeedLong;
		long anotherTotal = another.downSpeedLong + another.upSpeedLong;
		// Uses comparisons, not subtraction, so the sign follows the totals directly. For example,
		// totals of 300 and 150 give -1, putting the 300 first.
		return total > anotherTotal ? -1 : (total == anotherTotal ? 0 : 1);
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getVresion() {
		return vresion;
	}
	public void setVresion(String vresion) {
		this.vresion = vresion;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}
	public boolean isIgnoreApp() {
		return ignoreApp;
	}
	public void setIgnoreApp(boolean ignoreApp) {
		this.ignoreApp = ignoreApp;
	}
	public long getLastDownData() {
		return lastDownData;
	}
	public void setLastDownData(long lastDownData) {
		this.lastDownData = lastDownData;
	}
	public long getLastUpData() {
		return lastUpData;
	}
	public void setLastUpData(long lastUpData) {
		this.lastUpData = lastUpData;
	}
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}
	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}
	public long getDownSpeedLong() {
		return downSpeedLong;
	}
	public void setDownSpeedLong(long downSpeedLong) {
		this.downSpeedLong = downSpeedLong;
	}
	public long getUpSpeedLong() {
		return upSpeedLong;
	}
	public void setUpSpeedLong(long upSpeedLong) {
		this.upSpeedLong = upSpeedLong;
	}
	public String getDownSpeed() {
		return downSpeed;
	}
	public void setDownSpeed(String downSpeed) {
		this.downSpeed = downSpeed;
	}
	public String getUpSpeed() {
		return upSpeed;
	}
	public void setUpSpeed(String upSpeed) {
		this.upSpeed = upSpeed;
	}
	public int getTcpEstablishedCount() {
		return tcpEstablishedCount;
	}
	public void setTcpEstablishedCount(int tcpEstablishedCount) {
		this.tcpEstablishedCount = tcpEstablishedCount;
	}
	public int getTcpListenCount() {
		return tcpListenCount;
	}
	public void setTcpListenCount(int tcpListenCount) {
		this.tcpListenCount = tcpListenCount;
	}
}
