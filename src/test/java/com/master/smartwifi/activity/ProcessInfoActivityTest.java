/*
 * Tests the running-apps screen. Each running() call installs a package, adds its process to the
 * ActivityManager shadow and gives its pid a memory figure in ShadowProcessMemory. The screen is
 * opened either from the Tools tab or from the CPU notification intent, and load() waits until its
 * list has been filled. column() then reads one text per row, the first boost click enters
 * selection mode and the second force-stops the checked apps and starts SaveResultActivity with
 * totals.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.CpuInfo;
import com.master.smartwifi.greendao.DaoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The running apps with their CPU and memory, and the CPU boost. */
@Config(shadows = ShadowProcessMemory.class)
public class ProcessInfoActivityTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Grows with every running() call, and the whole list is set on the shadow again each time, so
     * the shadow always holds every process added so far in the test.
     */
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    @Test
    public void toolsTabListsTheRunningAppsAndBoostStopsTheCheckedOnes() throws Exception {
        running("com.game.x", "Game", 10050, false, 301, 40 * 1024);
        running("com.chat.y", "Chat", 10051, false, 302, 20 * 1024);
        running("com.android.sys", "System", 1000, true, 303, 10 * 1024);
        // Installed and running, yet the expected list below leaves this package out.
        running("com.master.app.locker", "Locker", 10052, false, 304, 10 * 1024);

        ProcessInfoActivity activity = load(ToolsTab.tap(R.id.tools_item_cpu));
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        // Expected order is Game, Chat, System, with the locker package absent.
        assertEquals("[Game, Chat, System]", column(list, R.id.nativeAdTitle).toString());
        // A memory figure of 40 * 1024 is expected to appear through mem_string as 40.
        assertEquals(app.getString(R.string.mem_string, 40f), column(list, R.id.mem_info).get(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Game", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_name)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The first boost click only enters selection mode: system apps get no checkbox and user
        // apps start checked.
        activity.findViewById(R.id.btn_boost).performClick();
        List<String> names = column(list, R.id.nativeAdTitle);
        assertEquals(View.GONE, list.getAdapter().getView(names.indexOf("System"), null, list).findViewById(R.id.checkbox).getVisibility());
        CheckBox chat = (CheckBox) list.getAdapter().getView(names.indexOf("Chat"), null, list).findViewById(R.id.checkbox);
        assertTrue(chat.isChecked());
        // Unchecking Chat is expected to store its package as the first entry of the white list.
        chat.setChecked(false);
        assertEquals("com.chat.y", DaoManager.createDaoSession(app, true).getWhiteListDao().loadAll().get(0).getPackagsname());

        // The second click force-stops only Game, since Chat was unchecked and System cannot be
        // selected, so the result reports 1 app and Game's 40 * 1024.
        activity.findViewById(R.id.btn_boost).performClick();
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        assertTrue(activityManager.isPackageForceStopped("com.game.x"));
        assertFalse(activityManager.isPackageForceStopped("com.chat.y") || activityManager.isPackageForceStopped("com.android.sys"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("start_from", 0));
        assertEquals(1, result.getIntExtra("apps", 0));
        assertEquals(40 * 1024, result.getLongExtra("memSize", 0));
    }

    /**
     * The notification intent carries an overall CPU figure of 90 and a map with 70 for Chat's
     * pid, and the screen shows these instead of measuring its own.
     */
    @Test
    public void cpuNotificationOpensTheListWithTheFiguresItCarries() throws Exception {
        running("com.game.x", "Game", 10050, false, 301, 40 * 1024);
        running("com.chat.y", "Chat", 10051, false, 302, 20 * 1024);
        HashMap<Integer, CpuInfo> cpu = new HashMap<>();
        CpuInfo chat = new CpuInfo();
        chat.setPid(302);
        chat.setCpuPercent(70);
        cpu.put(302, chat);
        ProcessInfoActivity activity = load(ActivityNavigator.getProcessInfoIntentNotify(app, "click_notification_cpu", true, cpu, 90L));
        assertEquals(app.getString(R.string.cpu_percent, 90), ((TextView) activity.findViewById(R.id.tv_cpu_percent)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        // Chat comes first here, ahead of Game with its larger memory figure, because only Chat
        // has a CPU figure in the map.
        assertEquals("[Chat, Game]", column(list, R.id.nativeAdTitle).toString());
        assertEquals(app.getString(R.string.cpu_percent, 70), column(list, R.id.cpu_info).get(0));

        // Two clicks: selection mode, then the force-stop; both user apps stay checked, so 2 are
        // reported, and the 70 can only come from Chat because Game has no entry in the map.
        activity.findViewById(R.id.btn_boost).performClick();
        activity.findViewById(R.id.btn_boost).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("apps", 0));
        assertEquals(70, result.getIntExtra("cpuPercent", 0));
    }

    /**
     * await blocks until the loading text is no longer visible; the asserts after load() count on
     * the list being filled by then.
     */
    private ProcessInfoActivity load(Intent intent) throws Exception {
        ActivityController<ProcessInfoActivity> controller = Robolectric.buildActivity(ProcessInfoActivity.class, intent).setup();
        View loading = controller.get().findViewById(R.id.tv_loading);
        await(() -> loading.getVisibility() != View.VISIBLE);
        return controller.get();
    }

    private void running(String pkg, String label, int uid, boolean system, int pid, int pssKb) {
        ToolsTab.install(pkg, label, uid, system);
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg}));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        ShadowProcessMemory.pss.put(pid, pssKb);
    }

    /**
     * Each row is built with a null convert view, so every call inflates a fresh row, and the text
     * is taken from the view with the given id.
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
