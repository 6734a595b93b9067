/*
 * Single-method callback that receivers implement to react to a refresh click.
 */
package com.master.smartwifi.util;

public interface OnRefreshClickListener {
    void onRefreshClick();
}
