/*
 * Plain holder of two strings and an int, with public fields and no behavior.
 */
package com.master.smartwifi.beans;

public final class LabeledItem {
    public String first;
    public String second;
    public int number;
}
