/*
 * Plain holder of four strings: name, value, tag and extra.
 */
package com.master.smartwifi.beans;

public final class SharedInfo {
    public String name;
    public String value;
    public String tag;
    public String extra;
}
