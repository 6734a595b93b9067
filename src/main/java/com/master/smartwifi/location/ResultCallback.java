package com.master.smartwifi.location;

/**
 *  获得地址信息的回调接口
 *
 */
public interface ResultCallback<T> {
	/**
	 * 获得地址信息成功
	 */
	public void onSuccess(T value);
	/**
	 * 获得地址信息失败
	 */
	public void onFailure(int errorNO, String strMsg);
}
