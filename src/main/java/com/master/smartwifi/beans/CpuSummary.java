/*
 * Pairs an overall CPU percentage with a map of CpuInfo entries keyed by Integer; the map is kept
 * by reference, so changes made through getMap are seen by every holder.
 */
package com.master.smartwifi.beans;

import java.util.HashMap;

public final class CpuSummary {
    private int totalCpuPercent;
    
    private HashMap<Integer,CpuInfo> map;
    
    public CpuSummary(int total,HashMap<Integer,CpuInfo> map) {
        totalCpuPercent = total;
        this.map = map;
    }
    
    public final HashMap<Integer,CpuInfo> getMap(){
        return map;
    }
    
    public final int getTotalCpuPercent() {
        return totalCpuPercent;
    }
}
