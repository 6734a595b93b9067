/*
 * Callback for the OK button of LocationDialog.
 */
package com.master.smartwifi.dialog;

public interface OkListener {
    void onOkClick();
}
