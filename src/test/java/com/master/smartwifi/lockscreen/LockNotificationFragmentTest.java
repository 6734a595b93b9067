/*
 * Tests the charging screen's notification page end to end under Robolectric. The setup posts six
 * notifications through a real NotificationMonitorService and installs a package for each poster.
 * Each test then opens QuickChargingActivity and reads rows straight from the ListView adapter.
 * Notification access is granted or withheld through the secure setting the system keeps for
 * listeners; without it the page shows an access prompt instead of rows. Tapping a row, tapping
 * its cross and saving the app filter each change both the service's active notifications and the
 * list, so checks idle the main looper first to let posted refreshes land.
 */
package com.master.smartwifi.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.QuickChargingActivity;
import com.master.smartwifi.activity.SettingActivity;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.beans.PackageItem;
import com.master.smartwifi.service.NotificationMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The notification page of the charging screen, fed by NotificationMonitorService. */
public class LockNotificationFragmentTest extends AppTestCase {
    private Application app;
    private NotificationMonitorService service;

    /**
     * Of the six posts only ids 1 and 2 reach the page: id 3 is hidden by the muted filter written
     * last, id 4 has an empty title, and ids 5 and 6 are left out by their package. The filter
     * value ends in a comma because entries are kept comma-terminated, as the later check for the
     * chat entry shows.
     */
    @Before
    public void postNotifications() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(NotificationMonitorService.class);
        post("com.example.chat", 1, "Anna", "See you at 8");
        post("com.example.mail", 2, "Inbox", "2 new");
        post("com.example.muted", 3, "Game", "Come back");
        post("com.example.chat", 4, "", "no title");
        post("android", 5, "USB", "charging");
        post("com.miui.home", 6, "Home", "launcher");
        AppSettings.getInstance(app).setNotificationFilterApp("com.example.muted,");
    }

    /**
     * Each content intent opens SettingActivity carrying its own id, so a test can tell which
     * notification a tap fired. Using the id as request code keeps the PendingIntents distinct,
     * since extras alone do not make two of them differ. Installing a package per poster lets the
     * page resolve the app and offer it in the filter dialog.
     */
    private void post(String pkg, int id, String title, String text) {
        PendingIntent open = PendingIntent.getActivity(app, id,
                new Intent(app, SettingActivity.class).putExtra("id", id), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title).setContentText(text).setContentIntent(open)
                .setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).build();
        shadowOf(service).addActiveNotification(pkg, id, notification);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Access is read from the enabled_notification_listeners secure setting as a package/class
     * component name; writing the empty string withholds it.
     */
    private static void grantAccess(boolean granted) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", granted ? "com.master.smartwifi/"
                        + NotificationMonitorService.class.getName() : "");
    }

    /**
     * Idling after setup runs the work the page posts while loading, so the list is filled by the
     * time the activity is returned.
     */
    private QuickChargingActivity open() {
        QuickChargingActivity activity = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ListView list(QuickChargingActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_notification);
    }

    /**
     * Builds a fresh row from the adapter with no view to reuse; clicks on it reach the listeners
     * the adapter sets, though the row is never attached to the list.
     */
    private static View row(QuickChargingActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Counts what the shadowed service still reports as active; it starts at six after setup.
     */
    private int active() {
        return service.getActiveNotifications().length;
    }

    @Test
    public void listsTheNotificationsAndATapOpensAndRemovesOne() {
        grantAccess(true);
        QuickChargingActivity activity = open();
        // With access granted, the access prompt row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_item_notifi).getVisibility());
        // Six posted, two listed (ids 1 and 2), and the count view shows the same 2.
        assertEquals(2, list(activity).getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("Anna", title(first));
        assertEquals("See you at 8", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_notification_count)).getText().toString());

        // A tap fires that notification's intent with id 1, finishes the charging screen and
        // cancels the notification, taking the active count from 6 to 5.
        first.performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", 0));
        assertTrue(activity.isFinishing());
        assertEquals(5, active());
    }

    @Test
    public void theCrossRemovesWithoutOpeningAndTheFilterHidesAnApp() throws Exception {
        grantAccess(true);
        QuickChargingActivity activity = open();
        // The cross on the second row (id 2) cancels it without starting anything or closing the
        // screen.
        row(activity, 1).findViewById(R.id.font_icon_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(5, active());
        // The list is rebuilt only once the service reports a removal, so the test calls the
        // callback itself; a null argument is enough, so the refresh does not read it. Only id 1
        // remains.
        service.onNotificationRemoved(null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(activity).getAdapter().getCount());

        // The filter dialog, once the installed apps are loaded: hide com.example.chat as well.
        LockNotificationFragment page = (LockNotificationFragment) activity.getSupportFragmentManager()
                .getFragments().get(2);
        // The notification page is the pager's third fragment, and its installed-app list fills
        // asynchronously, so the filter dialog is opened only after appsLoaded turns true.
        await(() -> page.appsLoaded);
        activity.findViewById(R.id.font_icon_filter).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.apps);
        assertEquals("Hide notifications from", ((TextView) ((ViewGroup) grid.getParent()).getChildAt(0)).getText().toString());
        ListAdapter apps = grid.getAdapter();
        // Grid positions follow installedApps, so the chat package's index there is the cell to
        // click.
        int chat = page.installedApps.indexOf(byPackage(page, "com.example.chat"));
        grid.performItemClick(apps.getView(chat, null, grid), chat, 0);
        // Confirming the dialog saves the filter and refreshes the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        String filter = AppSettings.getInstance(app).getNotificationFilterApp();
        // The chat entry is appended next to the muted one. With id 2 already gone and chat now
        // hidden, no row remains.
        assertTrue(filter, filter.contains("com.example.muted,") && filter.contains("com.example.chat,"));
        assertEquals(0, list(activity).getAdapter().getCount());
    }

    /**
     * Linear search by package name; returns null when no installed app matches.
     */
    private static PackageItem byPackage(LockNotificationFragment page, String pkg) {
        for (PackageItem item : page.installedApps) {
            if (item.packageName.equals(pkg)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void withoutAccessTheRowOpensTheSystemSettingAndAGrantShowsTheList() {
        grantAccess(false);
        QuickChargingActivity activity = open();
        View prompt = activity.findViewById(R.id.ll_item_notifi);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Without access no rows load, yet the count view reads 1.
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_notification_count)).getText().toString());

        // The prompt starts the system listener settings for a result. Only the low 16 bits are
        // compared, because a fragment's request reaches the activity with the fragment's index in
        // the upper bits.
        prompt.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", request.intent.getAction());
        assertEquals(1037, request.requestCode & 0xffff);

        // Access is granted before the result is delivered, so the page's result handling finds
        // access and loads the two rows.
        grantAccess(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(2, list(activity).getAdapter().getCount());
    }
}
