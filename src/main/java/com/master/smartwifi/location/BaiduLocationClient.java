/*
 * Wraps a Baidu LocationClient and configures it on construction with a default option built once:
 * high accuracy, bd09ll coordinates, a 3000 ms scan interval, and address, location description
 * and POI list requested. Callers register listeners, may swap the option, and start or stop the
 * client. Start and stop do nothing when the client is already in the requested state.
 */
package com.master.smartwifi.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位SDK
 *
 */
public final class BaiduLocationClient {
    private LocationClientOption defaultOption;
    private LocationClientOption option;
    private LocationClient client = null;
    /**
     * Held by the constructor, start and stop; registerListener and setLocationOption don't take
     * it.
     */
    private Object lock = new Object();  

    public BaiduLocationClient(Context context) {
    	synchronized (lock) {  
    		if (client == null) {  
    			client = new LocationClient(context); 
    			client.setLocOption(getDefaultLocationClientOption());
    		}
    	}  
    }

    /**
     * 百度地图定位参数设置
     */
    public final LocationClientOption getDefaultLocationClientOption() {
        // Cached after the first call, so every caller gets the same object and changes to it are
        // shared.
        if (this.defaultOption == null) {
            this.defaultOption = new LocationClientOption();
            this.defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            this.defaultOption.setCoorType("bd09ll");
            this.defaultOption.setScanSpan(3000); // 连续定位 间隔时间
            this.defaultOption.setIsNeedAddress(true);
            this.defaultOption.setIsNeedLocationDescribe(true);
            this.defaultOption.setNeedDeviceDirect(false);
            this.defaultOption.setLocationNotify(false);
            this.defaultOption.setIgnoreKillProcess(true);
            this.defaultOption.setIsNeedLocationDescribe(true);
            this.defaultOption.setIsNeedLocationPoiList(true);
            this.defaultOption.SetIgnoreCacheException(false);
        }

        return this.defaultOption;
    }
    
    /**
     * 百度地图SDK监听
     */
    public final boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        // A null listener is ignored and reported as false.
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }
    
    public final boolean setLocationOption(LocationClientOption option) {
        if (option != null) {
            // The client is stopped before the new option is applied and is not restarted here, so
            // start must be called again to resume updates.
            if (client.isStarted()) {
                client.stop();
            }

            this.option = option;
            client.setLocOption(option);
        }
        return false;
    }
    
    public final void start() {
    	synchronized (lock) {  
    		if (client != null && !client.isStarted()) {  
    			client.start();  
    		}
    	}  
    }
    
    public final void stop() {
    	synchronized (lock) {  
    		if (client != null && client.isStarted()) {  
    			client.stop();  
    		}
    	}  
    }
}
