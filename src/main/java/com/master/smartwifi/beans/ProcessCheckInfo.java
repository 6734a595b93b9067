/*
 * Describes a running app for a selectable process list: app and process name, the process IDs it
 * covers, CPU percentage, memory size, a type number and a checked flag. A new entry starts
 * unchecked with type 0 and an empty process ID set. compareTo gives the list order.
 */
package com.master.smartwifi.beans;

import java.util.HashSet;
import java.util.Set;

public final class ProcessCheckInfo implements Comparable<ProcessCheckInfo> {
    private String appName;
    private boolean check;
    private long memorySize;
    private int pecentCPU;
    /**
     * A set, since one entry can stand for several process IDs.
     */
    private Set<Integer> pid;
    private int type;
    private String pName;

    public ProcessCheckInfo() {
        this.pid = new HashSet<>();
        this.check = false;
        this.type = 0;
    }

    // Orders by type, then checked state, then CPU percentage, then memory size, all descending
    @Override
    public final int compareTo(ProcessCheckInfo other) {
        // -1 means this entry sorts first; each branch below can only change it to 1 or 0. Type
        // counts only as positive or not: types 1 and 5 are treated alike. For example, this.type
        // 3 against other.type 0 skips the outer branch and returns -1, and this.type 0 against
        // other.type 2 returns 1.
        int result = -1;
        if (this.type <= 0 || other.type > 0) {
            if (this.type <= 0 && other.type > 0) {
                result = 1;
            } else if (!this.check || other.check) {
                // Reached only when both types fall in the same group; a checked entry sorts
                // before an unchecked one.
                if (!this.check && other.check) {
                    result = 1;
                } else if (this.pecentCPU <= other.pecentCPU) {
                    if (this.pecentCPU < other.pecentCPU) {
                        result = 1;
                    } else if (this.memorySize <= other.memorySize) {
                        // Only entries equal in type group, checked state, CPU and memory give 0.
                        result = this.memorySize < other.memorySize ? 1 : 0;
                    }
                }
            }
        }

        return result;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final long getMemorySize() {
        return this.memorySize;
    }

    public final int getPecentCPU() {
        return this.pecentCPU;
    }

    public final Set<Integer> getPid() {
        return this.pid;
    }

    public final int getType() {
        return this.type;
    }

    public final String getpName() {
        return this.pName;
    }

    public final boolean isCheck() {
        return this.check;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setCheck(boolean check) {
        this.check = check;
    }

    public final void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public final void setPecentCPU(int pecentCPU) {
        this.pecentCPU = pecentCPU;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setpName(String pName) {
        this.pName = pName;
    }
}
