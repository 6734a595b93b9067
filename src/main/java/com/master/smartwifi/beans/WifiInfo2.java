/*
 * Serializable record of one Wi-Fi network combining scan data, saved credentials, connection
 * history and test results, with plain getters and setters. Records sort title rows ahead of
 * networks and stronger signals ahead of weaker ones. A record can emit its ssid and bssid as JSON
 * and prints as its ssid.
 */
package com.master.smartwifi.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiInfo2 implements Serializable, Comparable<WifiInfo2>{
	private String ssid;
    private  String bssid;
    /**
     * Starts at -50 until a scan level is set; compareTo ranks higher values first.
     */
    private int level = -50;
    private int encryptionMode = 0;
    private int connectTimes = 0;
    /**
     * These two start null, unlike the other boxed fields, so unboxing their getters' results to
     * int throws NullPointerException until they are set.
     */
    private Integer lastConnectState;
    private Integer lastEncryptionMode;
    private String passWord = "";
    private boolean savePassword = false;
    private boolean allowSharePwd = false;
    /**
     * The boxed Long and Double fields below start at 0 rather than null.
     */
    private Long historySpeed = 0L;
	private Long historySpeedTime = 0L;
    private Integer safeTestResult = 0;
    private Long safeTestTime = 0L;
    private Double longitude = 0D;
    private Double latitude = 0D;
    private Long lastConnectTime = 0L;
    private String frequency;
    private boolean title = false;
    /**
     * Status defaults to 1 and type to -1 until set, while keystatus starts at 0.
     */
    private int status = 1;
    private String capability ="";
    private boolean fromPwdConnect = false;
    private int keystatus;
    private int type = -1;
    
	public boolean allowSharePwd(){
		return allowSharePwd;
	}
	/**
	 * A title row on this side always sorts first, even against another title. Otherwise the
	 * higher level comes first, so -40 sorts before -70, and equal levels give 0.
	 */
	@Override
	public int compareTo(WifiInfo2 n) {
		int result = -1;
		if(title){
			result= -1;
		}else if(n.isTitle()){
			result = 1;
		}else if(level > n.level){
			result = -1;
		}else if(level < n.level){
			result = 1;
		}else{
			result =0;
		}
		return result;
	}
	
	/**
	 * Returns a new object with the keys ssid and bssid; with org.json a null value removes the
	 * key, so a missing bssid is left out.
	 */
	public JSONObject getAvailableParams() throws JSONException{
		JSONObject params = new JSONObject();
		params.put("ssid", ssid);
		params.put("bssid", bssid);
		return params;
	}
	public String getBssid() {
		return bssid;
	}
	public String getCapability() {
		return capability;
	}
	
	public int getConnectTimes() {
		return connectTimes;
	}
	public int getEncryptionMode() {
		return encryptionMode;
	}
	public String getFrequency() {
		return frequency;
	}
	public Long getHistorySpeed() {
		return historySpeed;
	}
	public int getKeystatus() {
		return keystatus;
	}
	public Integer getLastConnectState() {
		return lastConnectState;
	}
	public Integer getLastEncryptionMode() {
		return lastEncryptionMode;
	}
	public int getLevel() {
		return level;
	}
	
	public String getPassWord() {
		return passWord;
	}
	public Integer getSafeTestResult() {
		return safeTestResult;
	}
	public String getSsid() {
		return ssid;
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public boolean isFromPwdConnect(){
		return fromPwdConnect;
	}
	public boolean isSavePassword() {
		return savePassword;
	}
	public boolean isTitle() {
		return title;
	}
	public void setAllowSharePwd(boolean allowSharePwd){
		this.allowSharePwd = allowSharePwd;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public void setCapability(String capability) {
		this.capability = capability;
	}
	public void setConnectTimes(int connectTimes) {
		this.connectTimes = connectTimes;
	}
	public void setEncryptionMode(int mode) {
		this.encryptionMode = mode;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public void setHistorySpeed(Long historySpeed) {
		this.historySpeed = historySpeed;
	}
	public void setHistorySpeedTime(Long historySpeedTime) {
		this.historySpeedTime = historySpeedTime;
	}
	public void setIsFromPwdConnect(boolean bool){
		this.fromPwdConnect = bool;
	}
	public void setKeystatus(int keystatus) {
		this.keystatus = keystatus;
	}
	public void setLastConnectState(Integer s) {
		this.lastConnectState = s;
	}
	public void setLastConnectTime(Long time){
		this.lastConnectTime = time;
	}
	public void setLastEncryptionMode(Integer mode) {
		this.lastEncryptionMode = mode;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setPassWord(String password) {
		this.passWord = password;
	}
	public void setSafeTestResult(Integer result) {
		this.safeTestResult = result;
	}
	public void setSafeTestTime(Long safeTestTime) {
		this.safeTestTime = safeTestTime;
	}
	public void setSavePassword(boolean swtich) {
		this.savePassword = swtich;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTitle(boolean title) {
		this.title = title;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Returns only the ssid, so anything calling toString shows just the network name.
	 */
	@Override
	public String toString(){
		return ssid;
	}
}
