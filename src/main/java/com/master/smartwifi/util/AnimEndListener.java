/*
 * Single-method callback that AbstractResultAnim stores as its save-result listener.
 */
package com.master.smartwifi.util;

public interface AnimEndListener {

    void onAnimEnd();

}
