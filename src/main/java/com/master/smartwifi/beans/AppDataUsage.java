/*
 * Holds one app's data-usage entry (package, display name, numeric type and a usage amount) and
 * orders entries for sorting. The setters clamp negative usage to zero and turn a null name into
 * "", and the constructor starts name at "", so compareTo never meets a null name.
 */
package com.master.smartwifi.beans;

public final class AppDataUsage implements Comparable {
    private long dataUse;
    private String name;
    private String packageName;
    private int type;

    public AppDataUsage() {
        this.type = -1;
        this.dataUse = 0L;
        this.name = "";
    }

    // Higher type first, then by name
    @Override
    public final int compareTo(Object other) {
        // The argument is cast without a check, so comparing with any other class throws
        // ClassCastException. For example, type 2 sorts before type 1, and with equal types
        // "Alpha" sorts before "Beta" by String.compareTo.
        return this.type > ((AppDataUsage) other).type ? -1 : this.type < ((AppDataUsage) other).type ? 1 : this.name.compareTo(((AppDataUsage) other).name);
    }

    public final String getPackagsname() {
        return this.packageName;
    }

    public final int getType() {
        return this.type;
    }

    public final void setDataUse(long dataUse) {
        // Negative input is stored as 0, so the usage amount is never below zero.
        if(dataUse < 0){
            this.dataUse = 0;
        }else {
            this.dataUse = dataUse;
        }
    }

    public final void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public final void setPackagsname(String packagsname) {
        this.packageName = packagsname;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
