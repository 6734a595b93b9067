/*
 * Sends the user out of the app, either to an installed package's launcher activity or to a
 * package's store page. Both methods start activities from the application context, so each intent
 * carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.master.smartwifi.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.util.GooglePlayLinks;

/**
 * Opens promoted products from any thread or service, through the application context.
 */
public final class AppStoreLauncher {

    /**
     * Launches an installed app; does nothing when it has no launcher entry.
     */
    public static void goToApp(String pkg) {
        Context context = ApplicationEx.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the store page of pkg with source as the install referrer, in the web store when no
     * store app is there.
     */
    public static void downApp(String pkg, String source) {
        Context context = ApplicationEx.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pkg + "&referrer=utm_source%3D" + Uri.encode(source)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(GooglePlayLinks.getGooglePlay(pkg));
            context.startActivity(intent);
        }
    }
}
