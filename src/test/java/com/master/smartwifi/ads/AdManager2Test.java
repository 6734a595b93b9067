package com.master.smartwifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.nativeads.priority.PriorityListener;
import com.adsdk.nativeads.priority.PriorityManager;
import com.google.android.gms.ads.AdView;
import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.DeviceOfflineActivity;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.AppUsageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The ad slots' waterfall over the placement's priorities. */
public class AdManager2Test extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences priorities = app.getSharedPreferences("ADPRIORITY", Context.MODE_PRIVATE);

    /** AppTestCase leaves com.adsdk alone: the next PriorityManager is made for this test's application. */
    @Before
    public void newPriorityManager() throws Exception {
        dropPriorityManager();
    }

    public static void dropPriorityManager() throws Exception {
        Field instance = PriorityManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aSlotTriesEachSourceInTurnAndHidesWhenAllFail() {
        priorities.edit().putString("Priority_Data", "{\"DEV_SCAN\":[\"admob\",\"facebook\",\"none\"]}")
                .putLong("Priority_Data_Time", System.currentTimeMillis()).commit();
        ActivityController<DeviceOfflineActivity> controller = Robolectric.buildActivity(DeviceOfflineActivity.class).setup();
        ViewGroup admob = controller.get().findViewById(R.id.layout_admob);
        ViewGroup facebook = controller.get().findViewById(R.id.nativeAdContainer);
        assertTrue(admob.getChildAt(0) instanceof AdView);
        assertEquals(1, facebook.getChildCount());

        // Back on the screen, a slot shown by an earlier ad is hidden when both sources fail again.
        controller.pause();
        admob.setVisibility(View.VISIBLE);
        facebook.setVisibility(View.VISIBLE);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, admob.getChildCount());
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.GONE, facebook.getVisibility());
        controller.destroy();
    }

    @Test
    public void thePrioritiesComeFromTheServerWithTheDefaultForOtherPlacements() throws Exception {
        priorities.edit().putBoolean("first_check_channel", false).commit();
        PriorityManager manager = PriorityManager.getInstance(app);
        final int[] loaded = {0};
        manager.setPriorityListener(new PriorityListener() {
            @Override
            public void onPriorityLoaded() {
                loaded[0]++;
            }

            @Override
            public void onPriorityError(int reason) {
            }
        });
        assertNull(manager.getPriorityList("DISCOVERY"));
        await(() -> loaded[0] == 1);
        assertEquals(Arrays.asList("facebook", "admob"), manager.getPriorityList("DISCOVERY"));
        assertEquals(Arrays.asList("admob", "facebook"), manager.getPriorityList("RESULT"));
    }

    @Test
    public void aBannerIsAsWideAsTheSlotAndAsHighAsItsPlacementSays() {
        AdManager2 manager = new AdManager2();
        AdConfigurator.setAdId(manager, "DEV_SCAN", AppUsageUtils.dp2Px(360), true);
        assertEquals(360, manager.adWidth);
        assertEquals(80, manager.adHeight);
        AdConfigurator.setAdId(manager, "RESULT", AppUsageUtils.dp2Px(600), true);
        assertEquals(600, manager.adWidth);
        assertEquals(600 * 130 / 300 + 120, manager.adHeight);
    }
}
