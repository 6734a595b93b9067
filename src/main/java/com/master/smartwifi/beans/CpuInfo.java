/*
 * Serializable per-process sample holding a CPU percentage, a description, memory use and a
 * process id, with plain getters and setters that store values unchecked.
 */
package com.master.smartwifi.beans;

import java.io.Serializable;

public final class CpuInfo implements Serializable {
    // cpu占有率
    private int cpuPercent;

    // 应用描述
    private String describe;

    // 内存使用
    private int memSize;

    // pid
    private int pid;

    public int getCpuPercent() {
        return cpuPercent;
    }

    public void setCpuPercent(int cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getMemSize() {
        return memSize;
    }

    public void setMemSize(int memSize) {
        this.memSize = memSize;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Builds a debug string labelled CpuInfoBean that lists all four fields, with describe in
     * single quotes; a null describe prints as null.
     */
    @Override
    public String toString() {
        return "CpuInfoBean{" +
                "cpuPercent=" + cpuPercent +
                ", describe='" + describe + '\'' +
                ", memSize=" + memSize +
                ", pid=" + pid +
                '}';
    }
}
