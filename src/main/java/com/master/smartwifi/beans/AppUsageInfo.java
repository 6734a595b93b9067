/*
 * Per-app usage record holding name, package, traffic total and peak speed. It is ordered so
 * unread entries come before read ones and, within each group, larger toStop values come first.
 * Values are stored as given, with no checks.
 */
package com.master.smartwifi.beans;

public final class AppUsageInfo implements Comparable{
	private String name;
	private String pName;
	private String vresion;
	private long cleanTimes;
	private long useData; // 总流量
	private long date;
	private long maxDownloadSpeed; // 最大网速
	private int uid;
	private int toStop;
	private boolean alredyRead;
	public final long getCleanTimes() {
		return cleanTimes;
	}
	public final long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}
	public final String getName() {
		return name;
	}
	public final int getToStop() {
		return toStop;
	}

	public final long getUseData() {
		return useData;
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
	public final void setMaxDownloadSpeed(long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setToStop(int toStop) {
		this.toStop = toStop;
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
	 * Read state decides first: unread sorts before read. Ties fall to toStop descending: this 5
	 * against another 2 gives 2 - 5 = -3, so this sorts first. The argument is cast to
	 * AppUsageInfo, so any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		if(this.isAlredyRead() && !((AppUsageInfo)another).isAlredyRead()){
			return 1;
		}else if(!this.isAlredyRead() && ((AppUsageInfo)another).isAlredyRead()){
			return -1;
		}
		return ((AppUsageInfo)another).getToStop()-this.toStop;
	}
	public final boolean isAlredyRead() {
		return alredyRead;
	}
	public final void setAlredyRead(boolean alredyRead) {
		this.alredyRead = alredyRead;
	}
	
	
	
}
