package com.master.smartwifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.master.smartwifi.beans.CpuInfo;
import com.master.smartwifi.util.SpeedTestResult;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Builds and launches the app's activity intents so extra keys and flags stay in one place.
 * Screens read these extras back by the same string keys, so a renamed key silently falls back to
 * the reader's default.
 */
public final class ActivityNavigator {
    public static Intent getCheckAllIntent(Context context, int i, int i2, boolean z, String str, boolean z2) {
        Intent intent = new Intent(context, CheckAllActivity.class);
        intent.putExtra("start", i);
        intent.putExtra("checkTag", i2);
        intent.putExtra("checkAll", z);
        intent.putExtra("NOTIFICATION_FLAG", str);
        intent.putExtra("enter_tools_bar", z2);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if CheckAllActivity is already on the back
        // stack, the activities above it are finished instead of a second copy being pushed.
        intent.addFlags(67108864);
        return intent;
    }

    public static Intent getDevicesIntent(Context context, int i) {
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra("from", i);
        intent.addFlags(67108864);
        return intent;
    }

    public static Intent getMainIntent(Context context, int i, boolean z) {
        Intent intent = new Intent(context, MainActivity.class);
        // -1 means "no fragment chosen", so the extra is left out and the reader's own default
        // applies.
        if (i != -1) {
            intent.putExtra("fragment_index", i);
        }
        intent.putExtra("enter_tools_bar", z);
        intent.addFlags(67108864);
        return intent;
    }

    public static Intent getNetworkSpeedIntent(Context context, boolean z) {
        Intent intent = new Intent(context, NetworkSpeedActivity.class);
        intent.putExtra("enter_tools_bar", z);
        intent.addFlags(67108864);
        return intent;
    }

    public static Intent getPortableHotspotIntent(Context context, boolean z) {
        Intent intent = new Intent(context, PortableHotspotActivity.class);
        intent.putExtra("enter_tools_bar", z);
        intent.addFlags(67108864);
        return intent;
    }

    public static Intent getProcessInfoIntentNotify(Context context, String str, boolean z, HashMap<Integer, CpuInfo> hashMap, Long l) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        intent.putExtra("NOTIFICATION_FLAG", str);
        intent.putExtra("enter_tools_bar", z);
        intent.addFlags(67108864);
        // The map goes through the intent as a Serializable extra, so CpuInfo must stay
        // serializable or the launch fails.
        intent.putExtra("cpu_map_flag", hashMap);
        intent.putExtra("cpu_TOTAL_PERCENT", l);
        return intent;
    }

    /**
     * Unlike the other getters this adds no CLEAR_TOP flag, so a repeat launch stacks a new
     * instance.
     */
    public static Intent getSpyProtect(Context context, String str, int i) {
        Intent intent = new Intent(context, SpyProtectActivity.class);
        intent.putExtra("ssid", str);
        intent.putExtra("from", i);
        return intent;
    }

    /**
     * Any failure to start the browser screen is caught and printed, so the caller never sees an
     * exception.
     */
    public static void goOpenUrl(Context context, String str, String str2) {
        try {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("fromAboutUsURL", str);
            intent.putExtra("fromAboutUsTitle", str2);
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

    public static void toAppIgnoreList(Activity activity, int i) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, AppIgnoreListActivity.class), i);
        }
    }

    public static void toCheckAll(Context context, int i, int i2) {
        toCheckAll(context, i, i2, false);
    }

    public static void toCheckAll(Context context, int i, int i2, boolean z) {
        if (context != null) {
            context.startActivity(getCheckAllIntent(context, i, i2, z, null, false));
        }
    }

    public static void toCleanHistory(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, CleanHistoryActivity.class));
        }
    }

    public static void toDeviceOffline(Context context, String str) {
        // Does nothing when the ssid is null or empty, so the offline screen always gets a
        // non-empty ssid.
        if (context != null && !TextUtils.isEmpty(str)) {
            Intent intent = new Intent(context, DeviceOfflineActivity.class);
            intent.putExtra("ssid", str);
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
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity, for
            // example a service.
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }

    public static void toLanguageActivity(Activity activity, int i) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, LanguageActivity.class), i);
        }
    }

    public static void toMain(Context context, int i) {
        if (context != null) {
            context.startActivity(getMainIntent(context, i, false));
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
     * No null check here: a null context throws, unlike most of the to* helpers.
     */
    public static void toProcessInfoActvivty(Context context) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        context.startActivity(intent);
    }

    public static void toSaveResult(Context context, int i, int i2, int i3, long j) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        intent.putExtra("apps", i2);
        intent.putExtra("start_from", i);
        intent.putExtra("cpuPercent", i3);
        intent.putExtra("memSize", j);
        intent.putExtra("enter_tools_bar", true);
        context.startActivity(intent);
    }

    /**
     * Every numeric argument of -1 means "absent" and its extra is not written, so the reader gets
     * its default instead of -1.
     */
    public static void toSaveResult(Context context, boolean z, int i, int i2, boolean z2, boolean z3, int i3, long j, long j2, boolean z4, int i4, long j3, Serializable serializable) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        if (z) {
            // 65536 is FLAG_ACTIVITY_NO_ANIMATION. setFlags replaces all flags rather than adding
            // to them.
            intent.setFlags(65536);
        }
        if (i != -1) {
            intent.putExtra("start_from", i);
        }
        intent.putExtra("security_test_success", z3);
        intent.putExtra("security_step", i3);
        intent.putExtra("speed_test_success", z2);
        if (j != -1) {
            intent.putExtra("dns_speed", j);
        }
        if (j2 != -1) {
            intent.putExtra("http_speed", j2);
        }
        intent.putExtra("enter_tools_bar", z4);
        if (i4 != -1) {
            intent.putExtra("state", i4);
        }
        if (j3 != -1) {
            intent.putExtra("boost_percent", j3);
        }
        intent.putExtra("extra", serializable);
        context.startActivity(intent);
    }

    public static void toSaveResultCheckAllNormal(Context context, int i, long j, long j2, boolean z, SpeedTestResult speedTestResult) {
        // Animation is suppressed unless dns speed is 0 and the start source is 2. For example,
        // j=0 with i=2 animates, while j=5 with i=2 does not.
        toSaveResult(context, j != 0 || i != 2, i, -1, true, false, -1, j, j2, z, -1, -1, speedTestResult);
    }

    public static void toSaveResultCheckSecurity(Context context, boolean z, int i, boolean z2, Integer num) {
        toSaveResult(context, true, 3, -1, false, z, i, -1, -1, z2, -1, -1, num);
    }

    public static void toSaveResultCheckSpeedError(Context context, long j, boolean z, SpeedTestResult speedTestResult) {
        toSaveResult(context, false, 2, -1, false, false, -1, j, -1, z, -1, -1, speedTestResult);
    }

    public static void toSetting(Context context, boolean z) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("langchanged", z);
            context.startActivity(intent);
        }
    }

    public static void toSplash(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SplashActivity.class));
        }
    }
}
