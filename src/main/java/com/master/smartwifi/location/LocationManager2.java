/*
 * Lazily created single instance that owns the Baidu client and listener. getLocationAddress
 * queues a callback on the listener and starts the client only when no lookup is running, so
 * overlapping requests share one result.
 */
package com.master.smartwifi.location;

import android.content.Context;

/**
 * 封装获得地址相关信息的类
 *
 */
public final class LocationManager2 {
	private static LocationManager2 instance;
	private Context context;
	private BaiduLocationListener listener;
	BaiduLocationClient client;
	LocationInfo location;
	
	boolean locating = false;

	private LocationManager2(Context context) {
		this.context = context;
		client = new BaiduLocationClient(context);
		listener = new BaiduLocationListener(this);
      	client.registerListener(listener);
      	client.setLocationOption(client.getDefaultLocationClientOption());
	}

	public static LocationManager2 initInstance(Context context) {
		// Later calls ignore their context and return the first instance.
		if (instance != null) {
			return instance;
		} else {
			instance = new LocationManager2(context);
			return instance;
		}
	}

	/**
	 * 获取地址信息
	 */
	public final void getLocationAddress(final ResultCallback<LocationInfo> callback) {
		LocationCallback locationCallback = new LocationCallback() {
			
			@Override
			public final void onSuccess() {
				// Reads location when called, so it sees the value the listener just stored.
				callback.onSuccess(location);
			}
			
			@Override
			public final void onFail() {
				callback.onFailure(996, "location fail");
			}
		};
		listener.setLocationCallback(locationCallback);
		if (!locating) {
			locating = true;
			client.start();
		}
	}
}
