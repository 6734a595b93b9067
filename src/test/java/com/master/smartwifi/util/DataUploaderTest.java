/*
 * Checks, through the test server's request counters, that MainService and the screens send the
 * daily statistics and the queued notification counts, and that the service fetches the key
 * setting once a day. Each counter is read before the test acts, and later values are compared
 * against that start, because the counters are shared by the whole run. The service and screens
 * are started with MainServiceTest's helpers, and the upload is awaited because it happens off the
 * test thread.
 */
package com.master.smartwifi.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.activity.AboutActivity;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.activity.SpyProtectActivity;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.service.MainServiceTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.StandInServer;

/** The daily statistics, the notification counts and the key setting, sent to the server. */
public class DataUploaderTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInServer server = server();

    @Test
    public void theServiceAndTheScreensReportTheDayTheShownAndTappedNotifications() throws Exception {
        int main = server.count("statistic_main");
        int base = server.count("statistic_base");
        int shown = server.count("show_notification_cpu");
        int tapped = server.count("click_notification_wifi_scan_newdev");
        // Two shows are queued before the service exists; its start must send both, which is the
        // +2 awaited below.
        DataUploader.postShowNotifyCation(app, "show_notification_cpu");
        DataUploader.postShowNotifyCation(app, "show_notification_cpu");

        ServiceController<MainService> controller = MainServiceTest.startService();
        // The service has finished when the main statistic is sent, both shows are counted, the
        // local "notification_statistics" store is emptied, and the used day is today as counted
        // in GMT+8.
        await(() -> server.count("statistic_main") == main + 1 && server.count("show_notification_cpu") == shown + 2
                && app.getSharedPreferences("notification_statistics", Context.MODE_PRIVATE).getAll().isEmpty()
                && AppSettings.getInstance(app).getStatisticUsedDay() == FormatUtils.getTodayDayInYearGMT8());

        // Both are set before the screen is built, so that it starts in the accepted, connected
        // state.
        AppSettings.getInstance(app).setTermsPrivacyAccepted(true);
        MainServiceTest.wifi("HomeNet");
        // The NOTIFICATION_FLAG extra names the tap counter that the screen must report, here the
        // new-device scan notification.
        Intent tap = ActivityNavigator.getSpyProtect(app, null, 1).putExtra("NOTIFICATION_FLAG", "click_notification_wifi_scan_newdev");
        ActivityController<SpyProtectActivity> screen = Robolectric.buildActivity(SpyProtectActivity.class, tap).setup();
        await(() -> server.count("click_notification_wifi_scan_newdev") == tapped + 1
                && server.count("statistic_base") == base + 1
                && AppSettings.getInstance(app).getStatisticUsedDayBase() == FormatUtils.getTodayDayInYearGMT8());
        screen.destroy();
        controller.destroy();
    }

    @Test
    public void theKeySettingIsFetchedOnceADayAndTheDailyUploadsStopForTheDay() throws Exception {
        int setting = server.count("wifi_setting");
        int main = server.count("statistic_main");
        ServiceController<MainService> controller = MainServiceTest.startService();
        controller.withIntent(new Intent("com.master.smartwifi.action.REPEATING")).startCommand(0, 2);
        // The two days come from different clocks: the key-setting day uses getTodayDayInYear and
        // the statistics day uses the GMT+8 one.
        await(() -> AppSettings.getInstance(app).getServerWifiEnableDay() == FormatUtils.getTodayDayInYear()
                && AppSettings.getInstance(app).getStatisticUsedDay() == FormatUtils.getTodayDayInYearGMT8());
        assertEquals(main + 1, server.count("statistic_main"));
        assertEquals(setting + 1, server.count("wifi_setting"));
        // 1 and 2 are the values the server's key-setting answer must leave in the settings.
        assertEquals(1, AppSettings.getInstance(app).getDiscoveryAdType());
        assertEquals(2, AppSettings.getInstance(app).getWifiQueryWay());

        // On the next day the same service, started again by its alarms, sends again.
        AppSettings.getInstance(app).setStatisticUsedDay(FormatUtils.getTodayDayInYearGMT8() - 1);
        // The lambda needs an effectively final variable, and controller is reassigned below.
        ServiceController<MainService> running = controller;
        await(() -> {
            // The command is sent again on every poll, as repeated alarms would, until the second
            // main statistic arrives.
            running.startCommand(0, 3);
            return server.count("statistic_main") == main + 2;
        });
        controller.destroy();

        // A new service on the same day asks for neither; the screens' own report still goes out.
        int base = server.count("statistic_base");
        controller = MainServiceTest.startService();
        controller.withIntent(new Intent("com.master.smartwifi.action.REPEATING")).startCommand(0, 2);
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        await(() -> server.count("statistic_base") == base + 1);
        // The second service sends neither request on the same day; only AboutActivity's own base
        // report raises a counter.
        assertEquals(setting + 1, server.count("wifi_setting"));
        assertEquals(main + 2, server.count("statistic_main"));
        screen.destroy();
        controller.destroy();
    }
}
