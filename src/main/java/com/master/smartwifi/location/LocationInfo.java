package com.master.smartwifi.location;

import java.io.Serializable;

/**
 *  地址信息实体类
 *
 */
public final class LocationInfo implements Serializable {
	// 获得地址
	public double latitude;// 纬度
	/**
	 * Coordinates come from the client set to the bd09ll coordinate type.
	 */
	public double longitude;// 经度
	public String city; // 城市
	public String district; // 区县
	public String street; // 街道
	public String country; // 国家
}
