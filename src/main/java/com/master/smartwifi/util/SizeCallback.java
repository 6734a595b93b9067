/*
 * Single-method interface through which an asynchronous size measurement delivers its result.
 */
package com.master.smartwifi.util;

/**
 * Receives a measured package size in bytes, possibly off the main thread.
 */
public interface SizeCallback {
    void onSuccess(long size);
}
