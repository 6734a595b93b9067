/*
 * Carries one scanned network device between a database cursor, Android parcels and display
 * strings. fill reads fixed column positions, and writeToParcel and the parcel constructor move
 * the fields in one fixed order. Both time getters share one English date formatter.
 */
package com.master.smartwifi.beans;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.master.smartwifi.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceBean implements Parcelable{
	public String ssid = "";
	public String bssid = "";
	public long firstScanTime = 0;
	public long updateScanTime = 0;
	public int securityLevel = 0;
	public int  signalLevel = 0;
	public int deviceKind = 0;
	public boolean connected = false;
	public String deviceName = "";
	public int status = 0;
	public long historySpeed = 0;
	public String osName = "";
    public String category = "";
    public String model = "";
    public String vendor = "";
	public int deviceType = 0;
    public String subCategory = "";
	/**
	 * Must read fields in the same sequence writeToParcel writes them; a field added or moved in
	 * one place must change in the other, or every later field comes back shifted.
	 */
	protected DeviceBean(Parcel in) {
		ssid = in.readString();
		bssid = in.readString();
		firstScanTime = in.readLong();
		updateScanTime = in.readLong();
		securityLevel  = in.readInt();
		signalLevel = in.readInt();
		deviceKind = in.readInt();
		connected = in.readByte() != 0;
		deviceName = in.readString();
		status = in.readByte();
		historySpeed = in.readLong();
		osName = in.readString();
		category = in.readString();
		model = in.readString();
		vendor = in.readString();
        deviceType= in.readInt();
        subCategory= in.readString();
	}
	public DeviceBean() {}
	public DeviceBean(Cursor c){
		fill(c);
	}
	/**
	 * Columns are read by position, not by name: ssid and bssid at 1 and 2, times, levels, kind
	 * and connected at 4 to 9, and the rest at 12 to 20; columns 0, 3, 10 and 11 are skipped.
	 */
	public void fill(Cursor c){
		if(c != null){
			ssid = c.getString(1);
			bssid = c.getString(2);
			firstScanTime = c.getLong(4);
			updateScanTime = c.getLong(5);
			securityLevel  = c.getInt(6);
			signalLevel = c.getInt(7);
			deviceKind = c.getInt(8);
			// Only a stored 1 counts as connected; 0, 2 or any other value gives false.
			connected = c.getInt(9) == 1;
			deviceName = c.getString(12);
			status = c.getInt(13);
			historySpeed = c.getLong(14);
			osName = c.getString(15);
			category = c.getString(16);
			model = c.getString(17);
			vendor = c.getString(18);
            deviceType=c.getInt(19);
            subCategory=c.getString(20);
		}else{
			// A null cursor resets these fields to empty strings, zero and false instead of
			// throwing.
			ssid = "";
			bssid = "";
			firstScanTime = 0;
			updateScanTime = 0;
			securityLevel = 0;
			signalLevel = 0;
			deviceKind = 0;
			connected = false;
			deviceName="";
			status = 0;
			historySpeed = 0;
			osName = "";
			category = "";
			model = "";
			vendor = "";
	        deviceType=0;
		}
	}

    /**
     * Prefers category and falls back to subCategory when category is empty. It maps the name
     * through DeviceInfo.checkCategory only when vendor is exactly "Apple"; any other vendor, or
     * both names empty, yields null.
     */
    public String getCustomCategoryName(){
        String name = null;
        if(!TextUtils.isEmpty(category)){
            name = category;
        }else if(!TextUtils.isEmpty(subCategory)){
            name =subCategory;
        }
        if(name!= null && vendor!= null && vendor.equals("Apple")){
            return DeviceInfo.checkCategory(name);
        }
        return null;
    }


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * One static instance serves all beans; it formats with English month names, an AM/PM marker
	 * and the device's default time zone.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm aa",Locale.ENGLISH);
	
	public String getFirstScanTime(){
		return dateFormat.format(new Date(firstScanTime));
	}
	
	public String getUpdateScanTime(){
		return dateFormat.format(new Date(updateScanTime));
	}
	
	@Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(ssid);
        out.writeString(bssid);
        out.writeLong(firstScanTime);
        out.writeLong(updateScanTime);
        out.writeInt(securityLevel);
        out.writeInt(signalLevel);
        out.writeInt(deviceKind);
        out.writeByte((byte) (connected ? 0x01 : 0x00));
        out.writeString(deviceName);
        out.writeInt(status);
        out.writeLong(historySpeed);
        out.writeString(osName);
        out.writeString(category);
        out.writeString(model);
        out.writeString(vendor);
        out.writeInt(deviceType);
        out.writeString(subCategory);
    }

    /**
     * Lets Android rebuild DeviceBean objects from a parcel through the protected constructor, and
     * size arrays for them.
     */
    public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
		@Override
		public DeviceBean createFromParcel(final Parcel source) {
			return new DeviceBean(source);
		}

		@Override
		public DeviceBean[] newArray(final int size) {
			return new DeviceBean[size];
		}
	};
}
