/*
 * Called by the app filter dialog after a new filter is saved.
 */
package com.master.smartwifi.dialog;

public interface SortListener {
    public void sortApp();
}
