/*
 * Each request runs on its own new thread. A successful answer stores sessionId and lastLoadTime
 * before the callback fires, so needAutoRefresh and the next page request see them. A failure
 * leaves both unchanged.
 */
package com.master.smartwifi.ads;

import com.google.gson.reflect.TypeToken;
import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.beans.MobiContent;
import com.master.smartwifi.beans.MobiContentsResponse;
import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.BaseResponseBean;
import com.master.smartwifi.util.HttpUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads pages of the Discovery content feed from the server in the background and hands them to
 * its callback. The page number comes back as the callback's type.
 */
public final class ContentLoader {
    /** Content older than this is loaded again when the Discovery tab shows. */
    private static final long REFRESH_INTERVAL_MS = 30 * 60 * 1000L;
    /** Error code for a feed that can't be reached, or answers an error. */
    private static final int ERROR_NETWORK = -1;

    private ContentCallback callback;
    private String sessionId;
    /**
     * Zero means nothing has loaded yet, which makes needAutoRefresh true at once.
     */
    private long lastLoadTime = 0;

    public void setCallListener(ContentCallback callback) {
        this.callback = callback;
    }

    /**
     * True when no page has loaded yet or the last load is older than the refresh interval.
     */
    public boolean needAutoRefresh() {
        // For example, a load at time T keeps this false until more than 1,800,000 ms have passed.
        return System.currentTimeMillis() - lastLoadTime > REFRESH_INTERVAL_MS;
    }

    /**
     * Requests one page; advertisingId may be null.
     */
    public void requestContents(final String advertisingId, final int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponseBean<MobiContentsResponse> bean = null;
                try {
                    JSONObject data = new JSONObject();
                    data.put("advertising_id", advertisingId);
                    data.put("page", page);
                    // JSONObject.put with a null value removes the key. Page 0 therefore sends no
                    // session_id and starts afresh, and a null advertisingId drops its key the
                    // same way.
                    data.put("session_id", page == 0 ? null : sessionId);
                    bean = HttpUtil.request(ApplicationEx.getInstance(), ServiceFactory.getStandardUrlService(),
                            "mobi_contents", data, new TypeToken<BaseResponseBean<MobiContentsResponse>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback is read once, so it cannot change between the null check and the
                // call. With no listener set, the answer is dropped without updating sessionId or
                // lastLoadTime.
                ContentCallback listener = callback;
                if (listener == null) {
                    return;
                }
                // A thrown request, an error answer and a missing documents list all end as
                // ERROR_NETWORK.
                if (bean == null || !bean.isSuccess() || bean.getData() == null || bean.getData().getDocuments() == null) {
                    listener.onCallFail(ERROR_NETWORK);
                    return;
                }
                List<MobiContent> documents = bean.getData().getDocuments();
                for (MobiContent content : documents) {
                    // Published times are prepared on the worker thread before the list is handed
                    // on.
                    content.initPublishedTime();
                }
                sessionId = bean.getData().getSessionId();
                lastLoadTime = System.currentTimeMillis();
                listener.onCallSuccess(documents, page);
            }
        }).start();
    }
}
