/*
 * Per-app usage record holding name, package, uid, apk size, clean count, traffic total, peak
 * speed, refresh time, and ignore and system flags. Records order by clean count with the highest
 * first, and setters store values unchecked.
 */
package com.master.smartwifi.beans;

public final class AppUsageRecord implements Comparable {

    private String name;
	private String pName;
	private int uid;
	private String vresion;
	private long size;//apk文件大小
	private long cleanTimes;
	private long useData; //总流量
	private long date;
	private long maxDownloadSpeed; //最大网速
	private long lastRefreshTime;
	/**
	 * Stays false until setSystemApp is called.
	 */
	private boolean systemApp = false;
	private boolean ignore;
	
	public final void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}
	public final boolean isIgnore() {
		return ignore;
	}
	public final void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}
	public final long getCleanTimes() {
		return cleanTimes;
	}
	public final long getDate() {
		return date;
	}
	public final long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}
	public final String getName() {
		return name;
	}
	public final long getUseData() {
		return useData;
	}
	public final long getSize() {
		return size;
	}
	public final void setSize(long size) {
		this.size = size;
	}
	public final String getVresion() {
		return vresion;
	}
	public final String getpName() {
		return pName;
	}
	public final void setCleanTimes(long cleanTimes) {
		this.cleanTimes = cleanTimes;
	}
	public final void setDate(long date) {
		this.date = date;
	}
	public final void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}
	public final void setMaxDownloadSpeed(long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setUid(int uid) {
		this.uid = uid;
	}
	public final void setVresion(String vresion) {
		this.vresion = vresion;
	}
	public final void setpName(String pName) {
		this.pName = pName;
	}
	/**
	 * Sorts by cleanTimes descending: this 3 against another 7 gives 7 - 3 = 4, so this sorts
	 * after the other. The argument must be an AppUsageRecord or the cast throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		
		return (int) (((AppUsageRecord)another).cleanTimes-this.cleanTimes);
	}
	
	
}
