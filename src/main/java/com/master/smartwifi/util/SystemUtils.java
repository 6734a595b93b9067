/*
 * Static Android helpers whose only shared state is one date formatter. They convert units, format
 * Wi-Fi signal and speed, and read and style the status bar. They also check installed apps and
 * VPN state, test an hour window and cap the font scale.
 */
package com.master.smartwifi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.master.smartwifi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统工具类
 */
public final class SystemUtils {
    /**
     * SimpleDateFormat is not synchronized, so use from several threads needs outside
     * coordination. Three y's still print the full year.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyy HH:mm", Locale.ENGLISH);

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 1.5 and 3dp give 4.5 + 0.5 = 5px.
        if (dp == 0) {
            return 0;
        }
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 把WiFi信号强度转换显示
     */
    public static String formatLelel(Context context, int level) {
        // The value is passed as the RSSI argument; with 101 levels it maps to 0..100, and the
        // percent string resource is appended.
        return WifiManager.calculateSignalLevel(level, 101) + context.getString(R.string.percent);
    }

    /**
     * 格式化速度
     *
     * @param speed 每秒字节数
     */
    public static String formatSpeed(long speed) {

        // Bytes become bits. A product that overflows long turns negative and falls into the
        // "0.00bps" case.
        long new_bitpersecond = speed * 8L;

        String result;
        if (new_bitpersecond < 0) {
            result = "0.00bps";
        } else if (new_bitpersecond < 1000) {
            //小于1000
            result = new_bitpersecond
                    + "bps";
        } else if (new_bitpersecond < 1024 * 1000) {
            //小于1024*1000
            final float resultnumberbps = new_bitpersecond / 1024.0f;

            //判断小数点后面的位数
            String roundstringkbps = "%.0f";

            // Each unit divides by 1024 but switches at 1000 times that divisor, so 1000 bps
            // prints "0.98Kbps". Below 10 shows two decimals, below 100 one, otherwise none. For
            // example, 2000 B/s is 16000 bps, which is 15.625 Kbps and shows as "15.6Kbps".
            if (resultnumberbps < 10.0f) {
                roundstringkbps = "%.2f";
            } else if (resultnumberbps < 100.0f) {
                roundstringkbps = "%.1f";
            }

            // String.format uses the default locale, so the decimal separator can be a comma.
            result = String.format(roundstringkbps + "Kbps",
                    resultnumberbps);
        } else if (new_bitpersecond < 1024 * 1000 * 1024) {
            //小于1024*1000*1024
            final float resultnumberbps = new_bitpersecond / 1024.0f / 1024.0f;
            //判断小数点后面的位数
            String roundstringkbps;

            roundstringkbps = "%.0f";

            if (resultnumberbps < 10.0f) {
                roundstringkbps = "%.2f";
            } else if (resultnumberbps < 100.0f) {
                roundstringkbps = "%.1f";
            }

            result = String.format(roundstringkbps + "Mbps",
                    resultnumberbps);
        } else if (new_bitpersecond < 1024L * 1024 * 1024 * 1000) {
            //小于1024*1024*1024*1000
            final float resultnumberbps = new_bitpersecond / 1024.0f / 1024.0f / 1024.0f;
            //判断小数点后面的位数
            String roundstringkbps;
            roundstringkbps = "%.0f";

            if (resultnumberbps < 10.0f) {
                roundstringkbps = "%.2f";
            } else if (resultnumberbps < 100.0f) {
                roundstringkbps = "%.1f";
            }
            result = String.format(roundstringkbps + "Gbps",
                    resultnumberbps);
        } else {
            // Anything from 1024^3 × 1000 bits upward is shown in Tbps.
            final float resultnumberbps = new_bitpersecond / 1024.0f / 1024.0f / 1024.0f / 1024.0f;
            //判断小数点后面的位数
            String roundstringkbps;
            roundstringkbps = "%.0f";
            if (resultnumberbps < 10.0f) {
                roundstringkbps = "%.2f";

            } else if (resultnumberbps < 100.0f) {
                roundstringkbps = "%.1f";

            }
            result = String.format(roundstringkbps + "Tbps",
                    resultnumberbps);
        }
        return result;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的px值
     */
    public static int getStatusHeight(Context context) {
        int statusHeight;
        try {
            // Reads the internal dimension id by reflection, then resolves it through the app's
            // resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            final int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback of 26 is raw pixels, not scaled by density.
            statusHeight = 26;
        }
        return statusHeight;
    }

    /**
     * 设备是否已安装此应用
     *
     * @param packageName 应用包名
     * @return true表示设备已经安装过此应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // NameNotFoundException means not installed; any other exception propagates.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 判断是否在某一个时间段内
     *
     * @param beginHour 开始时间,小时
     * @param endHour   结束时间,小时
     * @return true在时间段内, false不在
     */
    public static boolean isStopHighStat(int beginHour, int endHour) {
        // The hour is 0..23 in the default time zone. begin is inclusive and end exclusive, so (9,
        // 18) is true at 17:59 and false at 18:00. A window across midnight, such as (22, 6), is
        // never true.
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.getDefault());
        String date = format.format(new Date());
        int dateNum = Integer.valueOf(date);
        return (dateNum >= beginHour && dateNum < endHour);
    }

    /**
     * 是否VPN连接状态
     */
    public static boolean isVpnConnecting(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No VPN network info gives null, which counts as not connected.
        final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 调整字体大小,使得字体不会因为那些不规范修改字体大小的applications而改变
     */
    public static void switchResourcesScale(Resources resources) {
        if (resources == null) {
            return;
        }
        final Configuration configuration = resources.getConfiguration();
        // Only scales above 1.3 are lowered, so 1.5 becomes 1.3 while 1.2 is left alone.
        // updateConfiguration applies the change to these Resources.
        if (configuration.fontScale > 1.3f) {
            configuration.fontScale = 1.3f;
            //noinspection deprecation
            configuration.setTo(configuration);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * 设置可以沉浸式状态栏
     */
    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, false);
    }

    /**
     * 设置可以沉浸式状态栏
     *
     * @param light  为true时，布局延伸到状态栏下方
     */
    public static void translucentStatusBar(Activity activity, boolean light) {
        // The default colour is black with alpha 0x66.
        translucentStatusBar(activity, light, 0x66000000);
    }

    /**
     * 设置可以沉浸式状态栏
     *
     * @param light  为true时，布局延伸到状态栏下方
     * @param colour 状态栏颜色
     */
    public static void translucentStatusBar(Activity activity, boolean light, int colour) {
        // Below Lollipop nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = activity.getWindow();
            // The translucent flags are cleared because setStatusBarColor takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_STABLE is always set; light adds LAYOUT_FULLSCREEN so content runs under the
            // status bar.
            final int flag = light ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flag);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colour);
        }
    }

}
