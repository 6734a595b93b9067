/*
 * Mutable record for one CLEAN_GRAY_APP_INFO row, written and read by CleanGrayAppInfoDao. pname
 * is the primary key. cleanTimes is a primitive backing a NOT NULL column, so a new instance
 * stores 0 there. Every other field is boxed, so null stands for a NULL column.
 */
package com.master.smartwifi.greendao.entity;

public class CleanGrayAppInfo
{
    private Boolean alreadyRead;
    private long cleanTimes;
    private Long lastBoostTime;
    private Long maxDownloadSpeed;
    private String pname;
    private Integer toStop;

    public CleanGrayAppInfo() {
    }

    /**
     * Parameters follow the DAO's column order 0 to 5, which is how readEntity passes them: pname,
     * cleanTimes, maxDownloadSpeed, lastBoostTime, toStop, alreadyRead.
     */
    public CleanGrayAppInfo(String pname, long cleanTimes, Long maxDownloadSpeed, Long lastBoostTime, Integer toStop, Boolean alreadyRead) {
        this.pname = pname;
        this.cleanTimes = cleanTimes;
        this.maxDownloadSpeed = maxDownloadSpeed;
        this.lastBoostTime = lastBoostTime;
        this.toStop = toStop;
        this.alreadyRead = alreadyRead;
    }

    /**
     * The DAO stores alreadyRead as INTEGER 1 or 0 and reads any nonzero value back as true.
     */
    public Boolean getAlreadyRead() {
        return this.alreadyRead;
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

    public Integer getToStop() {
        return this.toStop;
    }

    public void setAlreadyRead(Boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    public void setCleanTimes(long cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setToStop(Integer toStop) {
        this.toStop = toStop;
    }

    public void setLastBoostTime(Long lastBoostTime) {
        this.lastBoostTime = lastBoostTime;
    }

    public void setMaxDownloadSpeed(Long maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }

    /**
     * Prints all six fields, and boxed fields that are unset appear as null.
     */
    public String toString() {
        return "CleanGrayAppInfo{pname=\'" + this.pname + '\'' + ", cleanTimes=" + this.cleanTimes + ", maxDownloadSpeed=" + this.maxDownloadSpeed + ", lastBoostTime=" + this.lastBoostTime + ", toStop=" + this.toStop + ", alreadyRead=" + this.alreadyRead + '}';
    }
}
