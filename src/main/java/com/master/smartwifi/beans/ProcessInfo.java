/*
 * Describes one running process or app: package name, app name, version, process IDs, CPU time and
 * percentage, memory size, install time and a type number, on top of whatever SizeBean supplies.
 * compareTo sorts heavier processes first, equals identifies an entry by package name, and
 * toString prints the main fields for logging.
 */
package com.master.smartwifi.beans;

import java.util.HashSet;
import java.util.Set;

public final class ProcessInfo extends SizeBean implements Comparable<ProcessInfo> {
    private long cpuTime;
    private long installTime;
    private long memorySize;
    /**
     * Empty set at construction, filled by callers through the returned set, since there is no
     * setter.
     */
    private Set<Integer> pid;
    private int type;
    private int percentCPU;
    private String appName;
    private String version;
    private String pName;

    public ProcessInfo() {
        this.pid = new HashSet<>();
    }

    // Descending by CPU percentage, then by memory size
    @Override
    public final int compareTo(ProcessInfo other) {
        // Starts at -1 (this first) and becomes 1 only when this uses less. For example, 10
        // percent against 5 percent returns -1, 5 against 10 returns 1, and equal CPU with 200
        // against 300 memory returns 1. Type is not considered, unlike in ProcessCheckInfo.
        int result = -1;
        if (percentCPU <= other.getPercentCPU()) {
            if (percentCPU < other.getPercentCPU()) {
                result = 1;
            } else if (memorySize <= other.getMemorySize()) {
                result = memorySize < other.getMemorySize() ? 1 : 0;
            }
        }

        return result;
    }

    @Override
    public final boolean equals(Object other) {
        // Two entries are equal when their package names match, whatever their CPU, memory or
        // process IDs.
        return other instanceof ProcessInfo ? ((ProcessInfo) other).getpName().equals(this.getpName()) : false;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final long getCpuTime() {
        return this.cpuTime;
    }

    public final long getInstallTime() {
        return this.installTime;
    }

    public final long getMemorySize() {
        return this.memorySize;
    }

    public final int getPercentCPU() {
        return this.percentCPU;
    }

    public final Set<Integer> getPid() {
        return this.pid;
    }

    public final int getType() {
        return this.type;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getpName() {
        return this.pName;
    }

    public final boolean isSystemProcess() {
        // Any type other than 0 counts as a system process, including negative values.
        return this.type != 0;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public final void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public final void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public final void setPercentCPU(int percentCPU) {
        this.percentCPU = percentCPU;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setpName(String pName) {
        this.pName = pName;
    }

    @Override
    public final String toString() {
        // The label reads "ProcessInfoBean" and covers only some fields; version and install time
        // are left out.
        return "ProcessInfoBean{pName='" + this.pName + '\'' + ", appName='" + this.appName + '\'' + ", percentCPU=" + this.percentCPU + ", memorySize=" + this.memorySize + ", cpuTime=" + this.cpuTime + ", pid=" + this.pid + ", type=" + this.type + '}';
    }
}
