/*
 * Receives the start and the result code of NetworkConnectionChecker's probe.
 */
package com.master.smartwifi.util;

public interface LoginCallback {
    void needLogin(int code, int requestCode);

    void onStartCheckConnection();
}
