/*
 * Serializable holder for cleaning counters and a CpuInfo map keyed by Integer. Only the map has
 * accessors. Java serialization succeeds only if the map's CpuInfo values are serializable too.
 */
package com.master.smartwifi.model;

import com.master.smartwifi.beans.CpuInfo;

import java.io.Serializable;
import java.util.HashMap;

public final class CleanStateCache implements Serializable {
	private String label  = " ";
	
	private int    fileCount  = 0;
	private int  cleanCount = 0;
	private int  stopCount = 0;
	private long cacheSize =0;
	private long lastCleanTime=0;
	private int speed =0;
	private String description = "";

	private HashMap<Integer, CpuInfo> map;

	public final HashMap<Integer, CpuInfo> getMap() {
		return this.map;
	}

	public final void setMap(HashMap<Integer, CpuInfo> map) {
		this.map = map;
	}
}
