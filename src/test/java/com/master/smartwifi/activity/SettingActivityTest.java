/*
 * Tests the settings screen and the language picker. accepted() marks the terms accepted and the
 * first launch done before each test, and restoreLocale() puts back the default locale the
 * language test changes. The switch test starts MainService so its notification exists, then
 * follows each switch through AppSettings and NotificationManager. The language test opens the
 * picker from settings, then returns its result to settings, and finally resets LanguageManager's
 * cached instance so a new settings screen must read the saved choice again.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.LanguageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Locale;

/** Settings and language. */
public class SettingActivityTest extends AppTestCase {
    private Application app;
    private AppSettings settings;
    /**
     * Captured when the test object is built, before any test runs, so restoreLocale can undo the
     * language test's change for tests that follow.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Before
    public void accepted() {
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        settings.setTermsPrivacyAccepted(true);
        settings.setIsFirstLaunch(false);
    }

    /**
     * The langchanged extra is the flag a restarted settings screen receives; tests pass false for
     * a normal open.
     */
    private static SettingActivity open(boolean langChanged) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("langchanged", langChanged);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * The language row is a shared item layout, so its current value is read from the tv_content
     * inside setting_language.
     */
    private static String language(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.setting_language).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void switchesTurnTheToolbarAndQuickChargeOnAndOff() {
        // Setting up MainService posts notification 90100, which the toolbar switch then removes
        // and posts again.
        Robolectric.setupService(MainService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(90100));
        SettingActivity activity = open(false);
        activity.findViewById(R.id.setting_toolbar).findViewById(R.id.iv_switch).performClick();
        assertFalse(settings.isSettingShowTools());
        assertNull(shadowOf(notifications).getNotification(90100));
        activity.findViewById(R.id.setting_toolbar).findViewById(R.id.iv_switch).performClick();
        assertTrue(settings.isSettingShowTools());
        assertNotNull(shadowOf(notifications).getNotification(90100));

        activity.findViewById(R.id.setting_smartlock).findViewById(R.id.iv_switch).performClick();
        assertTrue(settings.isQuickChargeOn());
        activity.findViewById(R.id.setting_smartlock).findViewById(R.id.iv_switch).performClick();
        assertFalse(settings.isQuickChargeOn());
        // Switching quick charge off is expected to stamp the charging note time within the last
        // minute.
        assertTrue(System.currentTimeMillis() - settings.getChargingNoteTime() < 60000);

        // The cancel-sharing row opens BrowserActivity, passing the page address in its
        // fromAboutUsURL extra.
        activity.findViewById(R.id.setting_cancel_sharing).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.app-info.example/bluewifi/prompt.html", page.getStringExtra("fromAboutUsURL"));
    }

    @Test
    public void chosenLanguageIsSavedAppliedAndReopensTheScreens() throws Exception {
        // MainActivity and QuickChargingActivity are built first so the test can see that picking
        // a language finishes them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuickChargingActivity charging = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        SettingActivity setting = open(false);
        assertEquals(setting.getString(R.string.lanuage_item_auto), language(setting));
        setting.findViewById(R.id.setting_language).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(LanguageActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class, pick).setup();
        LanguageActivity languages = controller.get();
        ListView list = languages.findViewById(R.id.listview_language);
        shadowOf(list).performItemClick(0); // "auto" is already in use
        assertFalse(languages.isFinishing());
        // Picking position 2 saves zh under language, applies it to the default locale and the app
        // configuration, finishes the open screens and returns RESULT_OK.
        shadowOf(list).performItemClick(2);
        assertEquals("zh", PreferenceManager.getDefaultSharedPreferences(app).getString("language", null));
        assertEquals("zh", Locale.getDefault().getLanguage());
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(main.isFinishing());
        assertTrue(charging.isFinishing());
        assertTrue(languages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());

        // Delivering the picker's result finishes settings and starts it again with langchanged
        // set to true.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertTrue(setting.isFinishing());
        Intent again = shadowOf(setting).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("langchanged", false));

        // a later start reads the saved choice
        Field instance = LanguageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Locale.setDefault(Locale.US);
        setting = Robolectric.buildActivity(SettingActivity.class, again).setup().get();
        assertEquals("zh", Locale.getDefault().getLanguage());
        assertEquals("中文", language(setting));
        // Back from the restarted settings screen opens MainActivity, which the language change
        // had finished.
        setting.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
