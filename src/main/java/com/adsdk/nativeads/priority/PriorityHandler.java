package com.adsdk.nativeads.priority;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers load results to the listener: what is TYPE_SUCCESS or TYPE_ON_ERROR, and arg1 carries
 * the error reason. Messages are dropped while no listener is set.
 */
final class PriorityHandler extends Handler {
    private PriorityListener listener;

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ON_ERROR = 2;

    /**
     * Reason codes passed to onPriorityError.
     */
    public static final int ARG_CONTEXT_NULL = 2;
    public static final int ARG_SERVER_ERROR = 3;
    public static final int ARG_PROTOCOL_EXCEPTION = 4;

    void setListener(PriorityListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TYPE_SUCCESS:
                if (listener != null)
                    listener.onPriorityLoaded();
                break;
            case TYPE_ON_ERROR:
                if (listener != null)
                    listener.onPriorityError(msg.arg1);
                break;

            default:
                break;
        }
    }

}
