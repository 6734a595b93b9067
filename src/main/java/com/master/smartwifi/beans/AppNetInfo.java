/*
 * Per-app network record, ordered pinned first and then by newest time.
 */
package com.master.smartwifi.beans;

/**
 * 记录app的网络使用流量信息
 */
public final class AppNetInfo extends AppInfo implements Comparable{
	
	/**
	 * Static, so one counter is shared by every instance rather than kept per app.
	 */
	public static int count = 0;
	public long time;
	public float percent = 0;
	public boolean pinned = false;
	private int tcpEstablished = 0;
	private int tcpListen = 0;
	
	public int getTcpListenCount() {
		return tcpListen;
	}
	
	public int getTcpEstablishedCount() {
		return tcpEstablished;
	}
	
	/**
	 * Pinned beats unpinned; otherwise the larger time sorts first, so times 200 and 100 order as
	 * 200, then 100. A non-AppNetInfo argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object info) {
        AppNetInfo netInfo = (AppNetInfo)info;
        int ret = -1;
        
        if(pinned && !netInfo.pinned) {
            ret = -1;
        } else if(!pinned && netInfo.pinned) {
            ret = 1;
        } else if(netInfo.time > time) {
            ret = 1;
        } else if(netInfo.time < time) {
            ret= -1;
        } else {
            ret = 0;
        }
        
		return ret;
	}
}
