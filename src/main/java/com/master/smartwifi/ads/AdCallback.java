/*
 * Listener base with empty methods, so a subclass overrides only the load, failure, click, open or
 * sizing events it needs.
 */
package com.master.smartwifi.ads;

public class AdCallback {

    public void onFbLoaded() {
    }

    public void onFbClicked() {
    }

    public void onFbInflate(int imageHeight) {
    }

    public void onAdmobLoaded() {
    }

    public void onFbFailed(int code) {
    }

    public void onAdmobFailed(int code) {
    }

    public void onAdmobOpened() {
    }
}
