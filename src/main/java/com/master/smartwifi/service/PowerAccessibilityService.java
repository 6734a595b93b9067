/*
 * An accessibility service that acts on no events, paired with a static helper that sends the user
 * to the system's usage access screen.
 */
package com.master.smartwifi.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.master.smartwifi.activity.NetworkSpeedActivity;

public class PowerAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Opens the system usage access settings; an activity gets the result under
     * NetworkSpeedActivity.REQ_CODE_USAGE_SETTINGS. Returns false when they cannot be opened.
     */
    public static boolean showUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            // Only an activity can get a result back; from any other context the activity has to
            // start in a new task, which the flag asks for.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, NetworkSpeedActivity.REQ_CODE_USAGE_SETTINGS);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
