/*
 * Helpers for tests that reach a tool through the main screen or need installed packages for the
 * tools' lists. tap runs the whole route, from accepted terms through the tab switch to the Intent
 * the item starts. install registers a package with Robolectric's PackageManager.
 */
package com.master.smartwifi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The way to the tools: the main screen's Tools tab, and the packages their lists read. */
final class ToolsTab {

    /** Opens the main screen, switches to the Tools tab, taps the item and returns what it starts. */
    static Intent tap(int itemId) {
        // Without accepted terms MainActivity finishes and starts the splash instead, and there
        // would be no tab to click.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTermsPrivacyAccepted(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_maintab_tools).performClick();
        // Lets the work posted by the tab switch run, so the item with itemId is in place before
        // it is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(itemId).performClick();
        // Null when the tap starts nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static PackageInfo install(String pkg, String label, int uid, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only flag that can be set, so a list that skips or marks system apps
        // can be checked both ways.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }
}
