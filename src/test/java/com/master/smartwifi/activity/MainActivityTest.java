package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.dialog.SmartLockGuideDialog;
import com.master.smartwifi.network.ServerUrl;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.RatePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The main screen, its tabs, drawer, title-bar switch, back keys and first-run guides. */
public class MainActivityTest extends AppTestCase {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Context app;
    private AppSettings settings;

    @Before
    public void accepted() {
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        settings.setTermsPrivacyAccepted(true);
        settings.setIsFirstLaunch(false);
    }

    @After
    public void clearStandInSettings() {
        System.clearProperty("stubs.location");
        System.clearProperty("stubs.playservices");
    }

    private ActivityController<MainActivity> start(int index) {
        return Robolectric.buildActivity(MainActivity.class,
                ActivityNavigator.getMainIntent(app, index, false)).setup();
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(manager).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    private static int pager(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void startOpensTheRequestedTabAndFetchesLocationConfigurationIdAndToken() throws Exception {
        System.setProperty("stubs.location", "39.915,116.404,Beijing,Dongcheng,Wangfujing Street,China");
        System.setProperty("stubs.playservices", "available");
        install("com.google.android.apps.maps");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start(2).get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, pager(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtn_maintab_tools)).isChecked());

        await(() -> !settings.getSpeedTestUrl().isEmpty() && !settings.getDhid().isEmpty()
                && !settings.getSwiftToken().isEmpty() && !"0".equals(settings.getBaiduLatitude())
                && !"0".equals(settings.getGoogleLatitude()));
        assertTrue(settings.getSpeedTestUrl().startsWith(System.getProperty(ServerUrl.PROPERTY)));
        assertEquals("China", settings.getCurrentCountry());
        // Baidu's BD-09 point stored as GCJ-02 latitude and longitude
        assertEquals(39.909, Double.parseDouble(settings.getBaiduLatitude()), 0.005);
        assertEquals(116.398, Double.parseDouble(settings.getBaiduLongitude()), 0.005);
        // the fused location (WGS 84) stored as GCJ-02
        assertEquals(39.916, Double.parseDouble(settings.getGoogleLatitude()), 0.005);
        assertEquals(116.410, Double.parseDouble(settings.getGoogleLongitude()), 0.005);
    }

    @Test
    public void tabFollowsFragmentIndexTheRadioTabsAndNewIntents() {
        ActivityController<MainActivity> controller = start(-1);
        MainActivity activity = controller.get();
        assertEquals(0, pager(activity));
        activity.findViewById(R.id.rbtn_maintab_discovery).performClick();
        assertEquals(1, pager(activity));
        assertEquals(1, activity.currentPage);
        // the bar under the tabs shows against the header
        Canvas canvas = new Canvas();
        activity.findViewById(R.id.vriangle_view).draw(canvas);
        assertNotEquals(((ColorDrawable) activity.findViewById(R.id.ll_top_action).getBackground()).getColor(),
                shadowOf(canvas).getDrawnLine(0).paint.getColor());

        controller.newIntent(ActivityNavigator.getMainIntent(app, 2, false));
        assertEquals(2, pager(activity));
        controller.newIntent(ActivityNavigator.getMainIntent(app, 7, false));
        assertEquals(2, pager(activity));
        controller.newIntent(ActivityNavigator.getMainIntent(app, 0, false));
        assertEquals(0, pager(activity));
        assertEquals(0, start(5).get().currentPage);
    }

    @Test
    public void drawerOpensSettingsAboutShareAndTheMap() {
        System.setProperty("stubs.playservices", "available");
        install("com.google.android.apps.maps");
        MainActivity activity = start(0).get();
        activity.findViewById(R.id.menu_settings).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertFalse(setting.getBooleanExtra("langchanged", true));
        activity.findViewById(R.id.menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.share_on_facebook).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.map).getVisibility());
        activity.findViewById(R.id.map).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        System.clearProperty("stubs.playservices");
        assertEquals(View.GONE, start(0).get().findViewById(R.id.map).getVisibility());
    }

    @Test
    public void wifiSwitchFlipsWifiAndItsIconFollowsTheState() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        MainActivity activity = start(0).get();
        ImageView icon = activity.findViewById(R.id.iv_wifi_switch);
        assertEquals(R.drawable.wifi_closed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertTrue(wifi.isWifiEnabled());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.wifi_opened, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void openWifiOnTheDevicesScreenReachesTheServiceAndTheConnectTab() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Robolectric.setupService(MainService.class);
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        devices.findViewById(R.id.open_wifi_button).performClick();
        Intent main = shadowOf(devices).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("fragment_index", -1));
        assertTrue(wifi.isWifiEnabled());

        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        devices.findViewById(R.id.open_wifi_button).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(devices).getNextStartedActivity().getAction());
    }

    @Test
    public void rateFromTheDrawerOpensTheStoreAndStopsTheDialog() {
        MainActivity activity = start(0).get();
        activity.findViewById(R.id.menu_play).performClick();
        assertPlayListing(shadowOf(activity).getNextStartedActivity());
        assertFalse(RatePreferences.getIsAgreeShowDialog(activity));
    }

    static void assertPlayListing(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.master.smartwifi", intent.getDataString());
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
    }

    @Test
    public void ratingDialogAfterTenCleanupsOpensTheStoreOnOk() {
        RatePreferences.setCleanTimes(app, 10);
        MainActivity activity = start(0).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_button).performClick();
        assertPlayListing(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertFalse(RatePreferences.getIsAgreeShowDialog(activity));
    }

    @Test
    public void ratingDialogRules() {
        ActivityController<MainActivity> controller = start(0);
        MainActivity activity = controller.get();
        // a fresh install, counted from its first start, with a boost today
        assertTrue(System.currentTimeMillis() - RatePreferences.getInstallDate(app) < 60000);
        RatePreferences.setTodayBoostTimes(app, 1);
        RatePreferences.setLastBoostTime(app, System.currentTimeMillis());
        controller.pause().resume();
        assertNull(activity.ratingDialog);
        // three days after install
        RatePreferences.getPreferencesEditor(app).putLong("android_rate_install_date",
                System.currentTimeMillis() - 3 * DAY - 1000).commit();
        RatePreferences.setTodayBoostTimes(app, 1);
        RatePreferences.setLastBoostTime(app, System.currentTimeMillis() - DAY);
        controller.pause().resume();
        assertNull(activity.ratingDialog); // the boost was yesterday: today's count starts again
        assertEquals(0, RatePreferences.getTodayBoostTimes(app));
        RatePreferences.setTodayBoostTimes(app, 1);
        RatePreferences.setLastBoostTime(app, System.currentTimeMillis());
        controller.pause().resume();
        assertTrue(activity.ratingDialog.isShowing());
        activity.ratingDialog.findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.ratingDialog.isShowing());
        assertFalse(RatePreferences.isOverData(app));
        assertEquals(0, RatePreferences.getTodayBoostTimes(app));

        RatePreferences.setCleanTimes(app, 10);
        activity.findViewById(R.id.rbtn_maintab_discovery).performClick();
        controller.pause().resume();
        assertFalse(activity.ratingDialog.isShowing()); // only on the connect tab
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("hi", "IN"));
            LanguageManager.getInstance(app).reloadDefaultLocale();
            LanguageManager.getInstance(app).refreshLanguage();
            activity.findViewById(R.id.rbtn_maintab_connect).performClick();
            controller.pause().resume();
            assertFalse(activity.ratingDialog.isShowing()); // not asked in Hindi
        } finally {
            Locale.setDefault(locale);
        }
        LanguageManager.getInstance(app).reloadDefaultLocale();
        LanguageManager.getInstance(app).refreshLanguage();
        controller.pause().resume();
        assertTrue(activity.ratingDialog.isShowing());
    }

    @Test
    public void doubleBackWhileOnlineShowsTheExitScreenOnceADay() {
        MainActivity activity = start(0).get();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitLionAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - RatePreferences.getExportDownloadLastShownTime(app) < 60000);
        assertFalse(activity.isFinishing());
        activity.onBackPressed(); // shown today already: quits (the process ends 200 ms later)
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleBackOfflineQuits() {
        MainActivity activity = start(0).get();
        offline();
        activity.onBackPressed();
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing()); // the process ends 200 ms later: the looper is not run on
    }

    @Test
    public void firstRunShowsTheQuickChargeOfferAndTheConnectGuide() {
        settings.setIsFirstLaunch(true);
        Intent intent = ActivityNavigator.getMainIntent(app, 2, false).putExtra("is_from_splash", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(0, pager(activity));
        View guide = activity.findViewById(R.id.guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SmartLockGuideDialog);
        offer.findViewById(R.id.btn_open_smart_lock).performClick();
        assertTrue(settings.isQuickChargeOn());
        assertFalse(offer.isShowing());

        activity.onBackPressed(); // closes the guide only
        assertFalse(activity.findViewById(R.id.search_guide).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFirstLaunch());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isWhatsNewShown());
    }
}
