/*
 * Mutable holder for six string values, imei, lang, lati, longi, sn and sr, each with a getter and
 * a setter that store values unchecked; every field starts null until set.
 */
package com.master.smartwifi.beans;

public final class DeviceInfoParams {
	private String imei;
	private String lang;
	private String lati;
	private String longi;
	private String sn;
	private String sr;
	public final String getImei() {
		return imei;
	}
	public final String getLang() {
		return lang;
	}
	public final String getLati() {
		return lati;
	}

	public final String getLongi() {
		return longi;
	}

	public final String getSn() {
		return sn;
	}
	public final String getSr() {
		return sr;
	}
	public final void setImei(String imei) {
		this.imei = imei;
	}
	public final void setLang(String lang) {
		this.lang = lang;
	}
	public final void setLati(String lati) {
		this.lati = lati;
	}
	public final void setLongi(String longi) {
		this.longi = longi;
	}
	public final void setSn(String sn) {
		this.sn = sn;
	}
	public final void setSr(String sr) {
		this.sr = sr;
	}
	
}
