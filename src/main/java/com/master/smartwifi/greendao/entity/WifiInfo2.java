/*
 * Carries eighteen nullable fields about one network: its identity (ssid, rssid), a stored
 * password, connection history, speed and safety-test results, a location and an upload state.
 * Besides plain accessors, its only behaviour is loadUploadParam, which copies four of these
 * fields into a JSON object supplied by the caller.
 */
package com.master.smartwifi.greendao.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain value holder for one network record, kept by WifiConfigDao in the WIFI_CONFIG table and
 * keyed by its rssid.
 */
public class WifiInfo2 {
    private Integer connectTimes;
    private String frequency;
    private Long historySpeed;
    private Long historySpeedTime;
    private Boolean isCommonWifi;
    private Integer lastConnectState;
    private Long lastConnectTime;
    private Long lastDayConnectTime;
    private Integer lastEncryptionMode;
    private Double latitude;
    private Double longitude;
    /**
     * Copied unchanged into the upload JSON by loadUploadParam, with no check or transformation.
     */
    private String password;
    private String rssid;
    private Integer safeTestResult;
    private Long safeTestTime;
    private Integer securityLevel;
    private String ssid;
    private Integer uploadFlag;

    public WifiInfo2() {
    }

    /**
     * Parameter order differs from the field declaration order. It starts rssid, ssid, password
     * and ends lastEncryptionMode, lastConnectState, securityLevel, so positional callers must
     * follow this list and not the field list.
     */
    public WifiInfo2(String rssid, String ssid, String password, Integer connectTimes, Long historySpeedTime, Long historySpeed, Integer safeTestResult, Long safeTestTime, String frequency, Long lastConnectTime, Long lastDayConnectTime, Boolean isCommonWifi, Double latitude, Double longitude, Integer uploadFlag, Integer lastEncryptionMode, Integer lastConnectState, Integer securityLevel) {
        this.rssid = rssid;
        this.ssid = ssid;
        this.password = password;
        this.connectTimes = connectTimes;
        this.historySpeedTime = historySpeedTime;
        this.historySpeed = historySpeed;
        this.safeTestResult = safeTestResult;
        this.safeTestTime = safeTestTime;
        this.frequency = frequency;
        this.lastConnectTime = lastConnectTime;
        this.lastDayConnectTime = lastDayConnectTime;
        this.isCommonWifi = isCommonWifi;
        this.latitude = latitude;
        this.longitude = longitude;
        this.uploadFlag = uploadFlag;
        this.lastEncryptionMode = lastEncryptionMode;
        this.lastConnectState = lastConnectState;
        this.securityLevel = securityLevel;
    }

    public Integer getConnectTimes() {
        return this.connectTimes;
    }

    public String getFrequency() {
        return this.frequency;
    }

    public Long getHistorySpeed() {
        return this.historySpeed;
    }

    public Long getHistorySpeedTime() {
        return this.historySpeedTime;
    }

    /**
     * The accessor pair keeps the Is prefix of the field (getIsCommonWifi, setIsCommonWifi)
     * instead of the usual isX form.
     */
    public Boolean getIsCommonWifi() {
        return this.isCommonWifi;
    }

    public Integer getLastConnectState() {
        return this.lastConnectState;
    }

    public Long getLastConnectTime() {
        return this.lastConnectTime;
    }

    public Long getLastDayConnectTime() {
        return this.lastDayConnectTime;
    }

    public Integer getLastEncryptionMode() {
        return this.lastEncryptionMode;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Supplies the value that loadUploadParam sends under the key bssid.
     */
    public String getRssid() {
        return this.rssid;
    }

    public Integer getSafeTestResult() {
        return this.safeTestResult;
    }

    public Long getSafeTestTime() {
        return this.safeTestTime;
    }

    public Integer getSecurityLevel() {
        return this.securityLevel;
    }

    public String getSsid() {
        return this.ssid;
    }

    public Integer getUploadFlag() {
        return this.uploadFlag;
    }

    /**
     * Writes ssid, bssid (taken from rssid), password and securitylevel into the given object,
     * replacing any values already under those keys, and ignores a null object. Because org.json
     * removes a key when given a null value, any of these fields left null is absent from the
     * result rather than sent as null.
     */
    public void loadUploadParam(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            jsonObject.put("ssid", getSsid());
            jsonObject.put("bssid", getRssid());
            jsonObject.put("password", getPassword());
            jsonObject.put("securitylevel", getSecurityLevel());
        }
    }

    public void setConnectTimes(Integer connectTimes) {
        this.connectTimes = connectTimes;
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

    public void setIsCommonWifi(Boolean isCommonWifi) {
        this.isCommonWifi = isCommonWifi;
    }

    public void setLastConnectState(Integer lastConnectState) {
        this.lastConnectState = lastConnectState;
    }

    public void setLastConnectTime(Long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public void setLastDayConnectTime(Long lastDayConnectTime) {
        this.lastDayConnectTime = lastDayConnectTime;
    }

    public void setLastEncryptionMode(Integer lastEncryptionMode) {
        this.lastEncryptionMode = lastEncryptionMode;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the value as given, null or empty included. A null is later left out of the upload
     * JSON.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setRssid(String rssid) {
        this.rssid = rssid;
    }

    public void setSafeTestResult(Integer safeTestResult) {
        this.safeTestResult = safeTestResult;
    }

    public void setSafeTestTime(Long safeTestTime) {
        this.safeTestTime = safeTestTime;
    }

    public void setSecurityLevel(Integer securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUploadFlag(Integer uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
