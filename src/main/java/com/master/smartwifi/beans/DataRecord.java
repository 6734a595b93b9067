/*
 * Plain mutable holder of a name, a kind, a time value and a count, with public fields and no
 * behavior.
 */
package com.master.smartwifi.beans;

public final class DataRecord {
    public String name;
    public int kind;
    public long time;
    public int count;
}
