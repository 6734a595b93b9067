/*
 * Lets ContentLoader report each page request either as an error code or as the loaded items with
 * their page.
 */
package com.master.smartwifi.ads;

import com.master.smartwifi.beans.MobiContent;

import java.util.List;

/**
 * Receives the outcome of a ContentLoader request, on a worker thread.
 */
public interface ContentCallback {
    void onCallFail(int errorCode);

    void onCallSuccess(List<MobiContent> list, int type);
}
