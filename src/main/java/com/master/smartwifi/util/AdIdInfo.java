package com.master.smartwifi.util;

/**
 * Immutable pair of an advertising id and the user's limit-ad-tracking flag.
 */
public final class AdIdInfo {

    private final String advertisingId;
    private final boolean limitAdTracking;

    /** Constructs a new AdIdInfo instance. */
    AdIdInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    /** Returns the advertising id. */
    public final String getId() {
        return advertisingId;
    }

    /** Returns true if a user has limited ad tracking. */
    public final boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
