/*
 * Tests the ignore-list screen against installed packages and the white-list table. It installs
 * four packages through ToolsTab.install and stores one entry of type 204 straight through the
 * DAO, then checks the listed names, that the System row's ok layout is gone, which apps the add
 * list offers, and that adding or removing an app updates the table and both lists at once.
 */
package com.master.smartwifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.AppTestCase;
import com.master.smartwifi.R;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.WhiteListDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ignore list, the apps speed protection leaves alone. */
public class AppIgnoreListActivityTest extends AppTestCase {

    @Test
    public void ignoreListShowsStoredAndSystemAppsAndAddsAndRemovesAtOnce() throws Exception {
        ToolsTab.install("com.android.sys", "System", 1000, true);
        ToolsTab.install("com.user.a", "Alpha", 10050, false);
        ToolsTab.install("com.user.b", "Beta", 10051, false);
        ToolsTab.install("com.master.app.locker", "Locker", 10052, false);
        WhiteListEntry stored = new WhiteListEntry();
        stored.setPackagsname("com.user.b");
        stored.setType(204);
        stored.setDescription("");
        stored.setTimestamp(0L);
        WhiteListDao dao = DaoManager.createDaoSession(RuntimeEnvironment.getApplication(), true).getWhiteListDao();
        dao.insert(stored);

        AppIgnoreListActivity activity = Robolectric.buildActivity(AppIgnoreListActivity.class).setup().get();
        ListView white = (ListView) activity.findViewById(R.id.white_list);
        ListView others = (ListView) activity.findViewById(R.id.nowhite_list);
        // Waits until the second list's adapter has been set before reading either list.
        await(() -> others.getAdapter() != null);
        // Beta comes from the stored row; System is listed although no row was stored for it.
        assertEquals("[Beta, System]", names(white, R.id.white_list_item_text_name).toString());
        assertEquals(View.GONE, row(white, "System", R.id.white_list_item_text_name).findViewById(R.id.white_list_item_ok_layout).getVisibility());

        activity.findViewById(R.id.white_list_titleimg_add).performClick();
        assertEquals(View.VISIBLE, others.getVisibility());
        List<String> offered = names(others, R.id.nowhite_list_item_text_name);
        assertTrue(offered.contains("Alpha"));
        // Stored, locker and System packages are all left out of the offer.
        assertFalse(offered.contains("Beta") || offered.contains("Locker") || offered.contains("System"));

        row(others, "Alpha", R.id.nowhite_list_item_text_name).findViewById(R.id.nowhite_list_item_ok_layout).performClick();
        List<WhiteListEntry> rows = dao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq("com.user.a")).list();
        assertEquals(1, rows.size());
        // The description is the fixed label the add action writes.
        assertEquals("白名单页面添加", rows.get(0).getDescription());
        // The added app leaves the offer at once, without reopening the screen.
        assertFalse(names(others, R.id.nowhite_list_item_text_name).contains("Alpha"));

        // Back from the add list returns to the white list instead of closing the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, white.getVisibility());
        row(white, "Beta", R.id.white_list_item_text_name).findViewById(R.id.white_list_item_ok_layout).performClick();
        assertEquals(0, dao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq("com.user.b")).count());
        // The removed app is offered again straight away.
        assertTrue(names(others, R.id.nowhite_list_item_text_name).contains("Beta"));
    }

    private static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row per position, so names come from
            // the adapter, not from rows on screen.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static View row(ListView list, String name, int nameId) {
        // Finds the row by the position of its name in the adapter's order.
        return list.getAdapter().getView(names(list, nameId).indexOf(name), null, list);
    }
}
