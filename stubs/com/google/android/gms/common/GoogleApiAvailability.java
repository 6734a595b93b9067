// Stand-in for Play services' availability check (not the real SDK). Play services count as present
// only when the system property "stubs.playservices" is "available"; otherwise they are missing.
package com.google.android.gms.common;

import android.content.Context;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Only SUCCESS or SERVICE_MISSING come back; the real check also reports outdated or disabled
     * services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return "available".equals(System.getProperty("stubs.playservices"))
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
