/*
 * Builds and launches the app's screen intents and attaches the extras each target activity reads.
 * The get* methods only build an intent, so callers such as notification code can start or wrap it
 * themselves. The to* methods start the target directly, and most of them do nothing when the
 * context is null. Two keys are shared with other code: BaseActivity.isEnterToolsbar and
 * CheckAllHandler read "enter_tools_bar", and BaseActivity.onResume reads "NOTIFICATION_FLAG" to
 * report a notification click. Several methods treat -1 as "leave this extra out", so the receiver
 * falls back to its own default.
 */
package com.master.smartwifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.master.smartwifi.beans.CpuInfo;
import com.master.smartwifi.util.SpeedTestResult;

import java.io.Serializable;
import java.util.HashMap;

public final class ActivityNavigator {
    /**
     * toCheckAll passes a null notificationFlag and enterToolsBar false. Notification callers pass
     * a flag string, which BaseActivity reports when the screen resumes.
     */
    public static Intent getCheckAllIntent(Context context, int start, int checkTag, boolean checkAll, String notificationFlag, boolean enterToolsBar) {
        Intent intent = new Intent(context, CheckAllActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("checkTag", checkTag);
        intent.putExtra("checkAll", checkAll);
        intent.putExtra("NOTIFICATION_FLAG", notificationFlag);
        intent.putExtra("enter_tools_bar", enterToolsBar);
        // If CheckAllActivity is already on the back stack, the activities above it are finished
        // instead of a second copy being pushed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The from extra is always written, so the -1 passed by toDevices reaches DevicesActivity as
     * an explicit value, not as an absent extra.
     */
    public static Intent getDevicesIntent(Context context, int from) {
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getMainIntent(Context context, int fragmentIndex, boolean enterToolsBar) {
        Intent intent = new Intent(context, MainActivity.class);
        // A fragmentIndex of -1 means no extra is added, so MainActivity reads its own default for
        // fragment_index instead of -1.
        if (fragmentIndex != -1) {
            intent.putExtra("fragment_index", fragmentIndex);
        }
        intent.putExtra("enter_tools_bar", enterToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getNetworkSpeedIntent(Context context, boolean enterToolsBar) {
        Intent intent = new Intent(context, NetworkSpeedActivity.class);
        intent.putExtra("enter_tools_bar", enterToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getPortableHotspotIntent(Context context, boolean enterToolsBar) {
        Intent intent = new Intent(context, PortableHotspotActivity.class);
        intent.putExtra("enter_tools_bar", enterToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * This builder also carries data: the CPU map and the boxed total percent. Both go in as
     * Serializable extras, because HashMap and Long both implement Serializable.
     */
    public static Intent getProcessInfoIntentNotify(Context context, String notificationFlag, boolean enterToolsBar, HashMap<Integer, CpuInfo> cpuMap, Long cpuTotalPercent) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        intent.putExtra("NOTIFICATION_FLAG", notificationFlag);
        intent.putExtra("enter_tools_bar", enterToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cpu_map_flag", cpuMap);
        intent.putExtra("cpu_TOTAL_PERCENT", cpuTotalPercent);
        return intent;
    }

    /**
     * Returns the intent without starting it. Unlike the other builders, it sets no CLEAR_TOP
     * flag.
     */
    public static Intent getSpyProtect(Context context, String ssid, int from) {
        Intent intent = new Intent(context, SpyProtectActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * Any exception thrown while building or starting the browser intent is printed and swallowed,
     * so callers never see a failure.
     */
    public static void goOpenUrl(Context context, String url, String title) {
        try {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("fromAboutUsURL", url);
            intent.putExtra("fromAboutUsTitle", title);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toAbout(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AboutActivity.class));
        }
    }

    /**
     * Starts the screen for a result, so the caller's onActivityResult gets requestCode back when
     * the ignore list closes.
     */
    public static void toAppIgnoreList(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, AppIgnoreListActivity.class), requestCode);
        }
    }

    /**
     * Convenience overload that runs the check with checkAll set to false.
     */
    public static void toCheckAll(Context context, int start, int checkTag) {
        toCheckAll(context, start, checkTag, false);
    }

    public static void toCheckAll(Context context, int start, int checkTag, boolean checkAll) {
        if (context != null) {
            context.startActivity(getCheckAllIntent(context, start, checkTag, checkAll, null, false));
        }
    }

    public static void toCleanHistory(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, CleanHistoryActivity.class));
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and empty strings, so the offline screen never opens
     * without an SSID.
     */
    public static void toDeviceOffline(Context context, String ssid) {
        if (context != null && !TextUtils.isEmpty(ssid)) {
            Intent intent = new Intent(context, DeviceOfflineActivity.class);
            intent.putExtra("ssid", ssid);
            context.startActivity(intent);
        }
    }

    public static void toDevices(Context context) {
        if (context != null) {
            context.startActivity(getDevicesIntent(context, -1));
        }
    }

    public static void toExitLionAdsActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ExitLionAdsActivity.class);
            // NEW_TASK is needed when the context is not an Activity, for example a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void toLanguageActivity(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, LanguageActivity.class), requestCode);
        }
    }

    /**
     * Passing -1 opens MainActivity with no fragment_index extra (see getMainIntent).
     */
    public static void toMain(Context context, int fragmentIndex) {
        if (context != null) {
            context.startActivity(getMainIntent(context, fragmentIndex, false));
        }
    }

    public static void toMap(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MapActivity.class));
        }
    }

    public static void toNetworkSpeed(Context context) {
        if (context != null) {
            context.startActivity(getNetworkSpeedIntent(context, false));
        }
    }

    public static void toPortableHotspot(Context context) {
        if (context != null) {
            context.startActivity(getPortableHotspotIntent(context, false));
        }
    }

    /**
     * Requires a non-null context because no guard is applied. No extras are attached, so
     * ProcessInfoActivity receives no CPU map from this path.
     */
    public static void toProcessInfoActvivty(Context context) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Short form of the save-result launch. It always sets enter_tools_bar to true and adds no
     * flags, so the screen opens with the default animation.
     */
    public static void toSaveResult(Context context, int startFrom, int apps, int cpuPercent, long memSize) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        intent.putExtra("apps", apps);
        intent.putExtra("start_from", startFrom);
        intent.putExtra("cpuPercent", cpuPercent);
        intent.putExtra("memSize", memSize);
        intent.putExtra("enter_tools_bar", true);
        context.startActivity(intent);
    }

    /**
     * Central launcher for the save-result screen, called by the three toSaveResult* helpers
     * below. A value of -1 for startFrom, dnsSpeed, httpSpeed, state or boostPercent drops that
     * extra. The two success flags, securityStep, enter_tools_bar and extra are always written.
     * For example, toSaveResultCheckSecurity passes dnsSpeed -1, so the intent carries no
     * dns_speed extra.
     */
    public static void toSaveResult(Context context, boolean noAnimation, int startFrom, int unused, boolean speedTestSuccess, boolean securityTestSuccess, int securityStep, long dnsSpeed, long httpSpeed, boolean enterToolsBar, int state, long boostPercent, Serializable extra) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        if (noAnimation) {
            // setFlags replaces all flags rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        if (startFrom != -1) {
            intent.putExtra("start_from", startFrom);
        }
        intent.putExtra("security_test_success", securityTestSuccess);
        intent.putExtra("security_step", securityStep);
        intent.putExtra("speed_test_success", speedTestSuccess);
        if (dnsSpeed != -1) {
            intent.putExtra("dns_speed", dnsSpeed);
        }
        if (httpSpeed != -1) {
            intent.putExtra("http_speed", httpSpeed);
        }
        intent.putExtra("enter_tools_bar", enterToolsBar);
        if (state != -1) {
            intent.putExtra("state", state);
        }
        if (boostPercent != -1) {
            intent.putExtra("boost_percent", boostPercent);
        }
        // Depending on the caller, extra is a SpeedTestResult or an Integer, and either one is
        // stored as a Serializable extra.
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    public static void toSaveResultCheckAllNormal(Context context, int startFrom, long dnsSpeed, long httpSpeed, boolean enterToolsBar, SpeedTestResult speedTestResult) {
        // Animation is suppressed unless dns speed is 0 and the start source is 2. For example,
        // dnsSpeed=0 with startFrom=2 animates, while dnsSpeed=5 with startFrom=2 does not.
        toSaveResult(context, dnsSpeed != 0 || startFrom != 2, startFrom, -1, true, false, -1, dnsSpeed, httpSpeed, enterToolsBar, -1, -1, speedTestResult);
    }

    /**
     * Security-only result: startFrom is 3, there is no animation, the speed test is marked as
     * failed, and neither speed is sent.
     */
    public static void toSaveResultCheckSecurity(Context context, boolean securityTestSuccess, int securityStep, boolean enterToolsBar, Integer extra) {
        toSaveResult(context, true, 3, -1, false, securityTestSuccess, securityStep, -1, -1, enterToolsBar, -1, -1, extra);
    }

    /**
     * Speed-test failure result: startFrom is 2 and the animation plays. Only the dns speed is
     * sent, and http_speed is left out. CheckAllHandler calls this once its retries run out.
     */
    public static void toSaveResultCheckSpeedError(Context context, long dnsSpeed, boolean enterToolsBar, SpeedTestResult speedTestResult) {
        toSaveResult(context, false, 2, -1, false, false, -1, dnsSpeed, -1, enterToolsBar, -1, -1, speedTestResult);
    }

    /**
     * SettingActivity receives languageChanged as the "langchanged" boolean extra.
     */
    public static void toSetting(Context context, boolean languageChanged) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("langchanged", languageChanged);
            context.startActivity(intent);
        }
    }

    public static void toSplash(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SplashActivity.class));
        }
    }
}
