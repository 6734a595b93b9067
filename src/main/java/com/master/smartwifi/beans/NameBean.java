/*
 * Mutable holder for a single name string, null until set.
 */
package com.master.smartwifi.beans;

public final class NameBean {
    public String name;
}
