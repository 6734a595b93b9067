/*
 * Receives Baidu location results for LocationManager2. Each result stores a new LocationInfo on
 * the manager, stops the client, then calls and clears every pending callback. onSuccess fires
 * only when a city is present and the location type is none of the excluded codes; otherwise
 * onFail fires.
 */
package com.master.smartwifi.location;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度SDK监听
 *
 */
public final class BaiduLocationListener implements BDLocationListener {

	final LocationManager2 manager;
	final List<LocationCallback> callbacks;
	
	public BaiduLocationListener(LocationManager2 manager) {
		super();
		this.manager = manager;
		this.callbacks = new ArrayList<LocationCallback>();
	}

	@Override
    public final void onReceiveLocation(BDLocation location) {
		// A null result or type 167 stores nothing and fails all waiting callbacks.
		if (location != null && location.getLocType() != 167) {
			// 实例化一个地址对象，将地址信息保存在地址对象里
			String bDCity = location.getAddress().city;
			String bDDistrict = location.getAddress().district;
			String bDStreet = location.getAddress().street;
			manager.location = new LocationInfo();
			manager.location.latitude = location.getLatitude();
			manager.location.longitude = location.getLongitude();
			manager.location.city = bDCity;
			manager.location.district = bDDistrict;
			manager.location.street = bDStreet;
			manager.location.country = location.getAddress().country;
			// Stopping on the first result turns the continuous 3000 ms scan into a single lookup.
			manager.client.stop();
			// 获取地址信息成功
			if (!TextUtils.isEmpty(bDCity) && location.getLocType() != 167 && location.getLocType() != 63 && location.getLocType() != 62) {
				//定位成功，回调onSuccess方法
				synchronized (callbacks) {
					for (LocationCallback callback : callbacks) {
						callback.onSuccess();
					}
					// Clearing means each callback hears at most once; a new request must register
					// again.
					callbacks.clear();
				}
			} else {
				//定位失败，回调onFail方法
				synchronized (callbacks) {
					for (LocationCallback callback : callbacks) {
						callback.onFail();
					}
					callbacks.clear();
				}
			}
		} else {
			//定位失败，回调onFail方法
			synchronized (callbacks) {
				for (LocationCallback callback : callbacks) {
					callback.onFail();
				}
				callbacks.clear();
			}
		}
		// Lets the next getLocationAddress call start the client again.
		manager.locating = false;
	}
    
	public final void setLocationCallback(LocationCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}
}
