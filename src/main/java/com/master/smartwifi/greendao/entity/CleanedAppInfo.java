/*
 * Mutable record for one CLEANED_APP_INFO row, mapped by CleanedAppInfoDao and keyed by pname.
 * cleanTimes is primitive to match its NOT NULL column, so an unset count is written as 0.
 */
package com.master.smartwifi.greendao.entity;

public class CleanedAppInfo
{
    private long cleanTimes;
    private Long lastBoostTime;
    private Long maxDownloadSpeed;
    private String pname;

    public CleanedAppInfo() {
    }

    /**
     * Parameter order matches the DAO's column order 0 to 3.
     */
    public CleanedAppInfo(String pname, long cleanTimes, Long maxDownloadSpeed, Long lastBoostTime) {
        this.pname = pname;
        this.cleanTimes = cleanTimes;
        this.maxDownloadSpeed = maxDownloadSpeed;
        this.lastBoostTime = lastBoostTime;
    }

    public long getCleanTimes() {
        return this.cleanTimes;
    }

    public Long getLastBoostTime() {
        return this.lastBoostTime;
    }

    public Long getMaxDownloadSpeed() {
        return this.maxDownloadSpeed;
    }

    public String getPname() {
        return this.pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setCleanTimes(long cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public void setLastBoostTime(Long lastBoostTime) {
        this.lastBoostTime = lastBoostTime;
    }

    public void setMaxDownloadSpeed(Long maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }


}
