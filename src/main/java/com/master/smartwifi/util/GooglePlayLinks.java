package com.master.smartwifi.util;

import android.net.Uri;

/** Builds Google Play links. */
public final class GooglePlayLinks {
	
	
	/** Returns the Google Play page of a package, or null if no package is given. */
    public static Uri getGooglePlay(String packageName) {
    	if (packageName == null) return null;
        // The package name is appended unencoded.
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }
	
}
