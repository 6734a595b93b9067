package com.adsdk.nativeads.priority;

/**
 * Told when the ad source priorities have loaded, or why they could not.
 */
public interface PriorityListener {
    void onPriorityLoaded();

    /**
     * reason is one of PriorityHandler's ARG_ codes.
     */
    void onPriorityError(int reason);
}
