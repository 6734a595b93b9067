package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AdManager2Test;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;
import com.master.smartwifi.greendao.entity.CleanedAppInfo;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.lockscreen.CleanHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The apps that speed protection stopped, and the gray list. */
public class CleanHistoryActivityTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();

    private DaoSession session;

    @Before
    public void openDatabase() {
        session = DaoManager.createDaoSession(app, true);
    }

    @Test
    public void historyListsTheStoppedAppsAndIgnoresOneFromItsDialog() throws Exception {
        ToolsTab.install("com.video.x", "Video X", 10050, false);
        session.getCleanedAppInfoDao().insert(new CleanedAppInfo("com.video.x", 3, 300 * 1024L, 1000L));
        session.getCleanedAppInfoDao().insert(new CleanedAppInfo("com.uninstalled", 1, 1L, 1000L));
        AdManager2Test.dropPriorityManager();
        app.getSharedPreferences("ADPRIORITY", Context.MODE_PRIVATE).edit().putString("Priority_Data", "{\"SPEED_PROTECT\":[\"facebook\"]}")
                .putLong("Priority_Data_Time", System.currentTimeMillis()).commit();

        ActivityController<CleanHistoryActivity> controller = Robolectric.buildActivity(CleanHistoryActivity.class).setup();
        CleanHistoryActivity activity = controller.get();
        // Back on the screen, the shown history page loads a new ad.
        Object shownAd = facebookAd(activity.historyFragment);
        controller.pause().resume();
        assertNotSame(shownAd, facebookAd(activity.historyFragment));
        assertEquals(View.GONE, activity.findViewById(R.id.title_layout).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.clean_history_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Video X", text(row, R.id.tv_name));
        assertEquals(app.getString(R.string.blocked) + " 3", text(row, R.id.block_times));

        list.performItemClick(row, 0, 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Video X", text(dialog, R.id.tv_app_name));
        dialog.findViewById(R.id.add_to_ignore_list_layout).performClick();
        assertEquals("com.video.x", session.getWhiteListDao().loadAll().get(0).getPackagsname());
        assertEquals(app.getString(R.string.ignored), text(list.getAdapter().getView(0, null, list), R.id.ignore_text));

        activity.findViewById(R.id.battery_saver_titleimg_add).performClick();
        ShadowActivity.IntentForResult ignoreList = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppIgnoreListActivity.class.getName(), ignoreList.intent.getComponent().getClassName());
        assertEquals(122, ignoreList.requestCode);
    }

    @Test
    public void grayListShowsItsUnreadAppsAndTheEyeStopsProtectionForOne() {
        ToolsTab.install("com.spotify.music", "Music", 10051, false);
        ToolsTab.install("com.netflix.mediaclient", "Films", 10052, false);
        session.getCleanGrayAppInfoDao().insert(new CleanGrayAppInfo("com.spotify.music", 2, 200 * 1024L, 1000L, 0, false));
        session.getCleanGrayAppInfoDao().insert(new CleanGrayAppInfo("com.netflix.mediaclient", 1, 200 * 1024L, 1000L, 0, true));

        CleanHistoryActivity activity = Robolectric.buildActivity(CleanHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_layout).getVisibility());
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_record_unread_count));
        ListView list = (ListView) activity.findViewById(R.id.clean_gray_package_listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String name = text(row, R.id.tv_name);
        TextView eye = (TextView) row.findViewById(R.id.choice_spinner);
        assertEquals(app.getString(R.string.icon_eye), eye.getText().toString());

        eye.performClick();
        String pkg = name.equals("Music") ? "com.spotify.music" : "com.netflix.mediaclient";
        assertEquals(pkg, session.getWhiteListDao().loadAll().get(0).getPackagsname());
        session.getCleanGrayAppInfoDao().detachAll();
        assertEquals(1, (int) session.getCleanGrayAppInfoDao().load(pkg).getToStop());
        assertEquals(text(list.getAdapter().getView(0, null, list), R.id.choice_spinner), eye.getText().toString());

        activity.findViewById(R.id.total_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_record_unread_count).getVisibility());
    }

    private static Object facebookAd(CleanHistoryFragment fragment) throws Exception {
        Field adHelper = CleanHistoryFragment.class.getDeclaredField("adHelper");
        adHelper.setAccessible(true);
        Field ad = AdManager2.class.getDeclaredField("fbNativeAd");
        ad.setAccessible(true);
        return ad.get(adHelper.get(fragment));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
