/*
 * Tests the charging lock screen, QuickChargingActivity, through its from launch extra. Opened
 * with 1, it turns the quick-charge setting on, clears a pending notification and shows battery
 * figures read from ACTION_BATTERY_CHANGED; opened with 0, it leaves the setting off. The tests
 * also pin pager navigation, where page 0 dismisses the screen and back moves toward page 1. They
 * cover the menu path that disables the feature and the broadcast that closes the screen.
 */
package com.master.smartwifi.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.QuickChargingActivity;
import com.master.smartwifi.adapter.FragmentsPagerAdapter;
import com.master.smartwifi.ads.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The charging screen itself, as the notification offer (from=1) opens it. */
public class QuickChargingFragmentTest extends AppTestCase {

    /**
     * The from extra tells the activity how it was launched; setup runs it from create through
     * resume.
     */
    private QuickChargingActivity open(int from) {
        return Robolectric.buildActivity(QuickChargingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuickChargingActivity.class).putExtra("from", from))
                .setup().get();
    }

    private static String text(QuickChargingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryOverTheLockAndASwipeDismissesIt() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under id 90099 so the test can see that opening with from=1 cancels it.
        nm.notify(90099, new Notification());
        // Sticky, so the activity gets the current battery as soon as it registers its receiver.
        // Level 45 of scale 50 is 90%. Voltage is in millivolts (4200 gives 4.2V) and temperature
        // in tenths of a degree (315 gives 31°C, the fraction dropped).
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING).putExtra("voltage", 4200)
                .putExtra("temperature", 315));

        QuickChargingActivity activity = open(1);
        ShadowLooper.idleMainLooper();
        assertTrue(AppSettings.getInstance(app).isQuickChargeOn());
        assertNull(shadowOf(nm).getNotification(90099));
        // This window flag lets the screen show above the keyguard.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("90%", text(activity, R.id.tv_battery_percent));
        assertEquals("00h 10m", text(activity, R.id.tv_charging_time_left));
        assertEquals("4.2V", text(activity, R.id.voltage_text));
        assertEquals("31°C", text(activity, R.id.temperature_text));
        // The clock shows two-digit hours and minutes.
        assertTrue(text(activity, R.id.tv_time).matches("\\d\\d:\\d\\d"));

        // A later non-sticky broadcast of 50 of 50 still reaches the registered receiver, giving
        // 100% and showing the full-charge view.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 50));
        ShadowLooper.idleMainLooper();
        assertEquals("100%", text(activity, R.id.tv_battery_percent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.full_charged_complete).getVisibility());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Moving to page 0 dismisses the screen and stamps the last present time.
        assertTrue(activity.isFinishing());
        assertTrue(AppSettings.getInstance(app).getQuickChargeLastPresentTime() > 0);
    }

    @Test
    public void backStaysOnTheScreenWhichClosesOnBroadcastOrIsTurnedOffFromItsMenu() {
        // Opening with from=0 leaves quick charge off; the test turns it on so the disable path
        // has something to switch off.
        QuickChargingActivity activity = open(0);
        AppSettings settings = AppSettings.getInstance(activity);
        assertFalse(settings.isQuickChargeOn());
        settings.setQuickChargeOn(true);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // On page 1 back is swallowed; on page 2 it moves to page 1 instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());

        View menu = activity.findViewById(R.id.font_icon_menu);
        menu.performClick();
        // getItem(1) has to return the page on screen, because its menuPopup is only created by
        // the menu click above.
        QuickChargingFragment page = (QuickChargingFragment) ((FragmentsPagerAdapter) pager.getAdapter()).getItem(1);
        page.menuPopup.getContentView().findViewById(R.id.tv_disable).performClick();
        // The disable choice asks for confirmation. Confirming turns the feature off, records that
        // the user closed it and hides the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertFalse(settings.isQuickChargeOn());
        assertTrue(settings.isChargeLockActiveClose());
        assertEquals(View.GONE, menu.getVisibility());

        // The screen also closes on this app-defined broadcast, which arrives once the looper
        // idles.
        activity.sendBroadcast(new Intent("com.master.smartwifi.action_finish_lock_screen"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
