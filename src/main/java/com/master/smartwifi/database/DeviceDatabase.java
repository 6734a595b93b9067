/*
 * Stores and reads Wi-Fi scan results in SQLite through one helper. It uses four kinds of table: a
 * per-ssid device table named by WifiDevicesTable, a devices_info table of per-mac details shared
 * across networks, a wifi_new_devices queue, and spy_protect_record daily entries. Scan results
 * come in through saveWifiScanResult or saveScanNewDevices, which set online status and new flags.
 * saveNewDevices queues devices and popNewDevices drains the queue, both also writing protect
 * records when the setting is on. Most methods open a database through openDatabase and close it
 * in finally. Errors are printed and turned into a default return such as 0, null, an empty list
 * or Long.MAX_VALUE.
 */
package com.master.smartwifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.DeviceScanner;
import com.master.smartwifi.beans.DeviceBean;
import com.master.smartwifi.beans.DeviceRecord;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceDatabase {
    /**
     * Returned by getInstance when non-null; nothing shown in this class assigns it.
     */
    private static DeviceDatabase database;
    /**
     * Source of every database handle; openDatabase only chooses between its writable and readable
     * forms.
     */
    private DevicesDatabaseHelper helper;

    private DeviceDatabase(Context context) {
        this.helper = new DevicesDatabaseHelper(context);
    }

    /**
     * Synchronized so that callers on different threads ask the helper for a handle one at a time;
     * each caller closes the handle it got, except saveProtectRecord and getLastUpdateTime.
     */
    private synchronized SQLiteDatabase openDatabase(boolean writable) {
        return writable ? this.helper.getWritableDatabase() : this.helper.getReadableDatabase();
    }

    /**
     * Adds at most one type-1 record per day, ssid and mac: the lookup keys on the scan day
     * formatted by DeviceRecord.ymdFormat, so a second new-device event for the same mac on the
     * same day inserts nothing. Failures are only printed, so they never abort the caller's loop
     * or transaction.
     */
    private void saveProtectRecord(EventScanWifiDeviceUpdate.DeviceInfo deviceInfo, String ssid) {
        Cursor cursor = null;
        try {
            // the database is shared with the caller's transaction, so it is not closed here
            SQLiteDatabase db = openDatabase(true);
            String format = DeviceRecord.ymdFormat.format(new Date(deviceInfo.scanTime));
            // String.valueOf turns a null ssid or mac into the text "null" rather than passing
            // null as a bind argument.
            cursor = db.query("spy_protect_record", new String[]{"connect_rate"}, "record_day=? and ssid=? and type='1' and mac=?", new String[]{format, String.valueOf(ssid), String.valueOf(deviceInfo.mac)}, null, null, null);
            if (!cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("record_day", format);
                contentValues.put("ssid", ssid);
                contentValues.put("ip", deviceInfo.ip);
                contentValues.put("mac", deviceInfo.mac);
                // New records start with a connect_rate of 1 and unread (is_read 0);
                // getProtectRecordUnreadCount counts rows in this unread state.
                contentValues.put("type", Integer.valueOf(1));
                contentValues.put("connect_rate", Integer.valueOf(1));
                contentValues.put("is_read", Integer.valueOf(0));
                contentValues.put("last_connect_time", Long.valueOf(deviceInfo.scanTime));
                db.insert("spy_protect_record", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored instance when one is set, otherwise a new DeviceDatabase around a new
     * helper for the given context.
     */
    public static synchronized DeviceDatabase getInstance(Context context) {
        return database == null ? new DeviceDatabase(context) : database;
    }

    public static long ipToLong(String ip) {
        long result = Long.MAX_VALUE;
        try {
            long[] parts = new long[4];
            // For "1.2.3" the third indexOf gives -1, so the substring call for parts[2] throws
            // and the result stays Long.MAX_VALUE.
            int firstDot = ip.indexOf(".");
            int secondDot = ip.indexOf(".", firstDot + 1);
            int thirdDot = ip.indexOf(".", secondDot + 1);
            parts[0] = Long.parseLong(ip.substring(0, firstDot));
            parts[1] = Long.parseLong(ip.substring(firstDot + 1, secondDot));
            parts[2] = Long.parseLong(ip.substring(secondDot + 1, thirdDot));
            parts[3] = Long.parseLong(ip.substring(thirdDot + 1));
            long high = (parts[0] << 24) + (parts[1] << 16) + (parts[2] << 8);
            result = parts[3] + high;
        } catch (Exception e) {
            // malformed addresses map to Long.MAX_VALUE
        }
        return result;
    }

    /**
     * Ensures the phone's own mac has a devices_info row marked known, category 1, named "My
     * Device". An existing row for that mac is left completely untouched, including a name the
     * user may have changed.
     */
    public final void checkMyDeviceInit(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(true);
                cursor = db.query("devices_info", null, "mac=?", new String[]{mac}, null, null, null);
                if (cursor.getCount() <= 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("mac", mac);
                    contentValues.put("is_known", Integer.valueOf(1));
                    contentValues.put("net_bios_name", "My Device");
                    contentValues.put("category", Integer.valueOf(1));
                    contentValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
                    db.insert("devices_info", null, contentValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Marks every protect record of the network read, whatever its type or day, which brings
     * getProtectRecordUnreadCount for that ssid to 0.
     */
    public final void clearProtectRecordUnread(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            SQLiteDatabase db = null;
            try {
                db = openDatabase(true);
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_read", Integer.valueOf(1));
                db.update("spy_protect_record", contentValues, "ssid=?", new String[]{ssid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Clears the new flag only in that network's device table; the same mac in other networks'
     * tables keeps its flag.
     */
    public final void clearWifiDeviceNew(String mac, String ssid) {
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(mac)) {
            SQLiteDatabase db = null;
            try {
                db = openDatabase(true);
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_new", Boolean.valueOf(false));
                db.update(WifiDevicesTable.getTable(ssid), contentValues, "mac=?", new String[]{mac});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns those of the given macs whose devices_info row was updated in the last 24 hours
     * (86400000 ms). Rows written by setDeviceKnow or setDeviceRemark with update_time 0, and rows
     * with no update_time, never match. A null set gives an empty list.
     */
    public final List<String> getInNeedQueryDeviceMac(Set<String> macs) {
        List<String> recentMacs = new ArrayList<>();
        if (macs != null) {
            // Builds one placeholder per mac, so three macs give "mac in (?,?,?)" with the macs
            // bound in the set's iteration order.
            String selection = "mac in (";
            String[] selectionArgs = new String[macs.size()];
            int i = 0;
            for (String mac : macs) {
                if (i > 0) {
                    selection = selection + ",";
                }
                selection = selection + "?";
                selectionArgs[i] = String.valueOf(mac);
                i++;
            }
            // only devices whose info was updated within the last day
            selection = selection + ") and update_time>" + (System.currentTimeMillis() - 86400000L);
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(false);
                cursor = db.query("devices_info", new String[]{"mac"}, selection, selectionArgs, null, null, null);
                while (cursor.moveToNext()) {
                    recentMacs.add(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return recentMacs;
    }

    /**
     * Returns the device's last_scan_tiem in this network, or 0 when the table has no row for the
     * mac. Empty input or any failure gives Long.MAX_VALUE instead, so callers can tell "never
     * seen" (0) from "unknown" (MAX_VALUE). The table is created first if missing, so a first
     * query on a new ssid returns 0 rather than failing. The handle opened here is not closed in
     * finally.
     */
    public final synchronized long getLastUpdateTime(String ssid, String mac) {
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(mac)) {
            long lastScanTime;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = openDatabase(false);
                WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
                cursor = db.query(WifiDevicesTable.getTable(ssid), new String[]{"last_scan_tiem"}, "mac=?", new String[]{mac}, null, null, null);
                lastScanTime = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("last_scan_tiem")) : 0L;
            } catch (Exception e) {
                e.printStackTrace();
                lastScanTime = Long.MAX_VALUE;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return lastScanTime;
        }
        return Long.MAX_VALUE;
    }

    /**
     * Counts unread protect records for the network; a null type counts all types, otherwise the
     * integer is appended directly to the SQL, e.g. type 1 adds " and type=1".
     */
    public final int getProtectRecordUnreadCount(String ssid, Integer type) {
        int count = 0;
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(false);
                String sql = "select count(*) from spy_protect_record where ssid=? and is_read=0";
                cursor = db.rawQuery(type != null ? sql + " and type=" + type : sql, new String[]{ssid});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return count;
    }

    /**
     * Returns which of the given macs already have a row in this network's device table. Empty
     * input returns null, while a failed query, such as one against a table not yet created,
     * returns an empty list. Unlike several other readers it does not create the per-ssid table.
     */
    public final synchronized List<String> getStoreDevice(Set<String> macs, String ssid) {
        if (macs == null || macs.size() <= 0 || TextUtils.isEmpty(ssid)) {
            return null;
        }
        List<String> storedMacs = new ArrayList<>();
        String selection = "mac in (";
        String[] selectionArgs = new String[macs.size()];
        int i = 0;
        for (String mac : macs) {
            if (i > 0) {
                selection = selection + ",";
            }
            selection = selection + "?";
            selectionArgs[i] = String.valueOf(mac);
            i++;
        }
        selection = selection + ")";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(false);
            cursor = db.query(WifiDevicesTable.getTable(ssid), new String[]{"mac"}, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                storedMacs.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return storedMacs;
    }

    /**
     * Returns true only when the device has no row in this network's table seen within the last
     * 300000 ms (five minutes). Empty arguments or an exception give false, so a failure
     * suppresses scanning rather than forcing it.
     */
    public final boolean needAutoScan(String ssid, String mac) {
        boolean needScan = false;
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(mac)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(false);
                WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
                // a scan is needed unless the device was seen within the last five minutes
                cursor = db.query(WifiDevicesTable.getTable(ssid), new String[]{"mac"}, "mac=? and last_scan_tiem>" + (System.currentTimeMillis() - 300000L), new String[]{mac}, null, null, null);
                needScan = cursor.getCount() <= 0;
            } catch (Exception e) {
                e.printStackTrace();
                needScan = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return needScan;
    }

    /**
     * Drains the new-device queue for one network: reads every queued row, then deletes them all
     * inside one transaction. The result is keyed by mac, so if two rows share a mac the later one
     * read wins. Empty ssid returns null.
     */
    public final Map<String, EventScanWifiDeviceUpdate.DeviceInfo> popNewDevices(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        Map<String, EventScanWifiDeviceUpdate.DeviceInfo> newDevices = new HashMap<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(true);
            db.beginTransaction();
            String[] selectionArgs = new String[]{ssid};
            cursor = db.query("wifi_new_devices", new String[]{"mac", "ip", "scan_time"}, "ssid=?", selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                EventScanWifiDeviceUpdate.DeviceInfo deviceInfo = new EventScanWifiDeviceUpdate.DeviceInfo();
                deviceInfo.mac = cursor.getString(0);
                deviceInfo.ip = cursor.getString(1);
                deviceInfo.scanTime = cursor.getLong(2);
                newDevices.put(deviceInfo.mac, deviceInfo);
            }
            db.delete("wifi_new_devices", "ssid=?", selectionArgs);
            db.setTransactionSuccessful();
            // If the read or delete throws, the transaction is rolled back below, so the rows stay
            // pending and a partial map may still be returned.
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // Ends a transaction still open after an exception before the handle is closed;
                // since setTransactionSuccessful was not reached in that case, this rolls the
                // delete back.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return newDevices;
    }

    /**
     * Looks the device up in this network's table and left-joins devices_info. The bean is still
     * built when the mac has no devices_info row, with those columns null. Returns null for empty
     * input, for no matching row or on error.
     */
    public final DeviceBean queryDeviceBean(String mac, String ssid) {
        DeviceBean deviceBean = null;
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(false);
                WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
                String table = WifiDevicesTable.getTable(ssid);
                cursor = db.rawQuery("select * from " + table + " left outer join devices_info on " + table + ".mac=devices_info.mac where " + table + ".mac=?", new String[]{mac});
                if (cursor.moveToFirst()) {
                    deviceBean = new DeviceBean(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return deviceBean;
    }

    /**
     * Copies devices_info fields for the mac into the given object, creating one only if a row
     * exists and the argument is null. With no row, or on error, the argument is returned
     * unchanged, possibly still null. The getter indices follow the projection order: 0 host_name
     * up to 7 mdns_name.
     */
    public final EventScanWifiDeviceUpdate.DeviceInfo queryDeviceInfo(String mac, EventScanWifiDeviceUpdate.DeviceInfo deviceInfo) {
        if (!TextUtils.isEmpty(mac)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(true);
                cursor = db.query("devices_info", new String[]{"host_name", "net_bios_name", "net_bios_domain", "vendor", "category", "is_known", "remark", "mdns_name"}, "mac=?", new String[]{mac}, null, null, null);
                if (cursor.moveToFirst()) {
                    if (deviceInfo == null) {
                        deviceInfo = new EventScanWifiDeviceUpdate.DeviceInfo();
                    }
                    deviceInfo.mac = mac;
                    deviceInfo.hostName = cursor.getString(0);
                    deviceInfo.name = cursor.getString(1);
                    // The net_bios_domain column fills the group field.
                    deviceInfo.group = cursor.getString(2);
                    deviceInfo.vendor = cursor.getString(3);
                    deviceInfo.category = cursor.getInt(4);
                    deviceInfo.knownType = cursor.getInt(5);
                    deviceInfo.remark = cursor.getString(6);
                    deviceInfo.mdnsName = cursor.getString(7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Lists devices in this network joined with devices_info, filtered by online status and by
     * device_type below 2. Rows are sorted with device_type 1 first (the phone itself, as
     * saveWifiScanResult marks it), then online devices by oldest last scan and offline ones by
     * newest. Empty ssid returns null; an error returns whatever was collected so far.
     */
    public final List<EventScanWifiDeviceUpdate.DeviceInfo> queryDeviceInfoList(String ssid, boolean online) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        List<EventScanWifiDeviceUpdate.DeviceInfo> devices = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(true);
            WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
            String table = WifiDevicesTable.getTable(ssid);
            cursor = db.rawQuery("select * from " + table + " left outer join devices_info on " + table + ".mac=devices_info.mac where " + table + ".status=" + (online ? "1" : "0") + " and " + table + ".device_type<2 order by " + table + ".device_type DESC, " + table + ".last_scan_tiem " + (online ? "ASC" : "DESC"), null);
            while (cursor.moveToNext()) {
                EventScanWifiDeviceUpdate.DeviceInfo deviceInfo = new EventScanWifiDeviceUpdate.DeviceInfo();
                // The indices are positions in the joined "select *" row: the per-ssid table's
                // columns come first, then devices_info's. Adding, removing or reordering a column
                // in either schema shifts these positions and silently fills the wrong fields.
                deviceInfo.mac = cursor.getString(1);
                deviceInfo.ip = cursor.getString(2);
                deviceInfo.hostName = cursor.getString(15);
                deviceInfo.name = cursor.getString(16);
                deviceInfo.group = cursor.getString(17);
                deviceInfo.vendor = cursor.getString(18);
                deviceInfo.category = cursor.getInt(19);
                deviceInfo.mdnsName = cursor.getString(20);
                deviceInfo.scanTime = cursor.getLong(5);
                deviceInfo.knownType = cursor.getInt(13);
                deviceInfo.remark = cursor.getString(12);
                devices.add(deviceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return devices;
    }

    /**
     * Counts rows with status 0 in this network's table; saveWifiScanResult sets every device to 0
     * before marking the scanned ones 1, so this counts devices missing from the latest full scan.
     */
    public final long queryOfflineDeviceCount(String ssid) {
        long offlineCount = 0;
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(false);
                WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
                cursor = db.rawQuery("select count(*) from " + WifiDevicesTable.getTable(ssid) + " where status=0", null);
                if (cursor.moveToFirst()) {
                    offlineCount = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return offlineCount;
    }

    /**
     * Returns type-1 protect records for the dayCount most recent recorded days strictly before
     * beforeDay, joined with devices_info. Records are newest day first, then by last connect
     * time. Returns null for empty or non-positive arguments, or when no such day exists.
     */
    public final List<DeviceRecord> queryProtectRecordList(String beforeDay, int dayCount, String ssid) {
        if (TextUtils.isEmpty(beforeDay) || TextUtils.isEmpty(ssid) || dayCount <= 0) {
            return null;
        }
        List<DeviceRecord> records = new ArrayList<>();
        String[] selectionArgs = new String[]{ssid};
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(false);
            // the oldest record day to include is the dayCount-th distinct day before beforeDay
            cursor = db.rawQuery("select DISTINCT record_day FROM spy_protect_record WHERE ssid=? and record_day<" + beforeDay + " and type=1 ORDER BY record_day DESC LIMIT " + (dayCount - 1) + ", 1", selectionArgs);
            String firstDay;
            if (cursor.moveToFirst()) {
                firstDay = cursor.getString(0);
            } else {
                cursor.close();
                // fewer days recorded than requested: fall back to the oldest one
                cursor = db.rawQuery("select DISTINCT record_day FROM spy_protect_record WHERE ssid=? and record_day<" + beforeDay + " and type=1  ORDER BY record_day DESC", selectionArgs);
                // The second query sorts days newest first, so the last position holds the oldest
                // recorded day; with, say, three days recorded and seven requested, all three are
                // returned.
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToPosition(count - 1);
                    firstDay = cursor.getString(0);
                } else {
                    firstDay = null;
                }
            }
            cursor.close();
            if (TextUtils.isEmpty(firstDay)) {
                return null;
            }
            // The range is firstDay <= record_day < beforeDay, so beforeDay itself is never
            // included. Both day values are inserted into the SQL text without quotes or binding.
            cursor = db.rawQuery("select * from spy_protect_record left outer join devices_info on spy_protect_record.mac=devices_info.mac where spy_protect_record.ssid=? and spy_protect_record.record_day<" + beforeDay + " and spy_protect_record.record_day>=" + firstDay + " and spy_protect_record.type=1 order by spy_protect_record.record_day DESC, spy_protect_record.type DESC, spy_protect_record.last_connect_time DESC", selectionArgs);
            while (cursor.moveToNext()) {
                DeviceRecord deviceRecord = new DeviceRecord();
                // Indices are positions in the joined row, spy_protect_record columns first, then
                // devices_info; a schema change in either table shifts them.
                deviceRecord.setRecordDay(cursor.getString(1));
                deviceRecord.setMac(cursor.getString(3));
                deviceRecord.setRecordType(cursor.getInt(4));
                deviceRecord.setConnectRate(cursor.getInt(5));
                deviceRecord.setLastConnectTime(cursor.getLong(6));
                deviceRecord.setIp(cursor.getString(7));
                deviceRecord.setRead(cursor.getInt(8) == 1);
                deviceRecord.setRemark(cursor.getString(11));
                deviceRecord.setNetbiosName(cursor.getString(15));
                deviceRecord.setVendor(cursor.getString(17));
                deviceRecord.setCategory(cursor.getInt(18));
                deviceRecord.setMdnsName(cursor.getString(19));
                records.add(deviceRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return records;
    }

    /**
     * Upserts naming details for a mac and stamps update_time with now, which puts the mac inside
     * getInNeedQueryDeviceMac's 24-hour window. It updates first and inserts only when no row
     * changed. On update, is_known is written only when known is true, so an existing true flag is
     * never cleared here.
     */
    public final synchronized void saveDeviceInfo(String mac, String netBiosName, String hostName, String vendor, int category, String myMac, boolean known) {
        if (!TextUtils.isEmpty(mac)) {
            SQLiteDatabase db = null;
            try {
                db = openDatabase(true);
                ContentValues contentValues = new ContentValues();
                contentValues.put("net_bios_name", netBiosName);
                contentValues.put("host_name", hostName);
                contentValues.put("vendor", vendor);
                contentValues.put("category", Integer.valueOf(category));
                contentValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
                if (known) {
                    contentValues.put("is_known", Integer.valueOf(1));
                }
                if (db.update("devices_info", contentValues, "mac=?", new String[]{mac}) < 1) {
                    contentValues.put("mac", mac);
                    // For a newly inserted row with known false, is_known is 1 only when the mac
                    // equals myMac; a null myMac gives 0.
                    if (!known) {
                        contentValues.put("is_known", Integer.valueOf((myMac == null || !myMac.equals(mac)) ? 0 : 1));
                    }
                    db.insert("devices_info", null, contentValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Writes each device's mdns_name into devices_info, updating an existing row or inserting a
     * new one. No transaction wraps the loop, so an exception part way leaves the earlier devices
     * written and skips the rest. A new row gets is_known 1 only when its mac equals myMac.
     */
    public final synchronized void saveMDnsName(List<EventScanWifiDeviceUpdate.DeviceInfo> list, String myMac) {
        if (list != null && list.size() > 0) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openDatabase(true);
                String[] columns = new String[]{"mac"};
                for (EventScanWifiDeviceUpdate.DeviceInfo deviceInfo : list) {
                    String[] selectionArgs = new String[]{deviceInfo.mac};
                    cursor = db.query("devices_info", columns, "mac=?", selectionArgs, null, null, null);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("mdns_name", deviceInfo.mdnsName);
                    if (cursor.moveToFirst()) {
                        db.update("devices_info", contentValues, "mac=?", selectionArgs);
                    } else {
                        contentValues.put("is_known", Integer.valueOf((myMac == null || !myMac.equals(deviceInfo.mac)) ? 0 : 1));
                        contentValues.put("mac", deviceInfo.mac);
                        db.insert("devices_info", null, contentValues);
                    }
                    // Setting cursor to null after closing keeps the finally block from closing
                    // the same cursor a second time.
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Queues devices for popNewDevices and returns how many were newly queued. Already queued ones
     * only get their ip refreshed, and only when the new ip is non-null and different. Empty ssid
     * or a null map returns 0. Any exception, including a null DeviceInfo value in the map, rolls
     * the whole batch back and returns 0.
     */
    public final int saveNewDevices(Map<String, EventScanWifiDeviceUpdate.DeviceInfo> map, String ssid, Context context) {
        if (TextUtils.isEmpty(ssid) || map == null) {
            return 0;
        }
        int queued = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(true);
            db.beginTransaction();
            Set<String> keySet = map.keySet();
            String[] columns = new String[]{"ip", "mac"};
            boolean isDeviceProtectEnabled = AppSettings.getInstance(context).isDeviceProtectEnabled();
            for (String mac : keySet) {
                // The queue row id is the ssid and mac joined with no separator, so the same mac
                // is queued separately for each network.
                String id = ssid + mac;
                String[] selectionArgs = new String[]{id};
                EventScanWifiDeviceUpdate.DeviceInfo deviceInfo = map.get(mac);
                ContentValues contentValues = new ContentValues();
                contentValues.put("mac", mac);
                contentValues.put("ip", deviceInfo.ip);
                cursor = db.query("wifi_new_devices", columns, "id=?", selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    if (deviceInfo.ip != null && !deviceInfo.ip.equals(cursor.getString(0))) {
                        db.update("wifi_new_devices", contentValues, "id=?", selectionArgs);
                    }
                } else {
                    contentValues.put("id", id);
                    contentValues.put("ssid", ssid);
                    contentValues.put("scan_time", Long.valueOf(deviceInfo.scanTime));
                    db.insert("wifi_new_devices", null, contentValues);
                    queued++;
                    // A protect record is written only for devices added to the queue here, not
                    // for ones already waiting in it.
                    if (isDeviceProtectEnabled) {
                        saveProtectRecord(deviceInfo, ssid);
                    }
                }
                cursor.close();
                cursor = null;
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            queued = 0;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return queued;
    }

    /**
     * Adds only macs not yet in this network's table, as online and scanned, with first and last
     * scan time both set to the scan time and is_new taken from the argument. Rows already present
     * are left as they are, so status is not refreshed for them. Every added mac also gets its
     * vendor looked up, is classified, and gets a devices_info row attempted. Everything runs in
     * one transaction that rolls back on any outer exception.
     */
    public final void saveScanNewDevices(Context context, Map<String, EventScanWifiDeviceUpdate.DeviceInfo> map, String ssid, boolean isNew) {
        if (!TextUtils.isEmpty(ssid) && map != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openDatabase(true);
                db.beginTransaction();
                Set<String> keySet = map.keySet();
                // checkWifidevicesTableCreate also returns the table name, which is used for every
                // query in the loop.
                String table = WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
                for (String mac : keySet) {
                    cursor = db.query(table, new String[]{"first_scan_tiem"}, "mac=?", new String[]{String.valueOf(mac)}, null, null, null);
                    if (cursor.getCount() <= 0) {
                        EventScanWifiDeviceUpdate.DeviceInfo deviceInfo = map.get(mac);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mac", mac);
                        contentValues.put("ip", deviceInfo.ip);
                        contentValues.put("ip_int", Long.valueOf(ipToLong(deviceInfo.ip)));
                        contentValues.put("status", Integer.valueOf(1));
                        contentValues.put("is_scaned", Integer.valueOf(1));
                        contentValues.put("device_type", Integer.valueOf(0));
                        contentValues.put("last_scan_tiem", Long.valueOf(deviceInfo.scanTime));
                        contentValues.put("first_scan_tiem", Long.valueOf(deviceInfo.scanTime));
                        contentValues.put("is_new", Integer.valueOf(isNew ? 1 : 0));
                        db.insert(table, null, contentValues);
                        // The vendor lookup must come before deviceClassify, which receives the
                        // DeviceInfo with its vendor already set; both results are also written
                        // back into the caller's DeviceInfo.
                        deviceInfo.vendor = VendorDatabaseHelper.getInstance(context).queryName(mac);
                        deviceInfo.category = DeviceScanner.deviceClassify(deviceInfo);
                        String vendor = deviceInfo.vendor;
                        int category = deviceInfo.category;
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("mac", mac);
                        contentValues2.put("is_known", Integer.valueOf(0));
                        // vendor and category are written only when a vendor was found, so an
                        // unknown vendor leaves both columns unset in the new row.
                        if (!TextUtils.isEmpty(vendor)) {
                            contentValues2.put("vendor", vendor);
                            contentValues2.put("category", Integer.valueOf(category));
                        }
                        // The devices_info insert is tried for every added mac, even if a row for
                        // it already exists. Exceptions from it are caught here so the loop and
                        // the outer transaction go on.
                        try {
                            db.insert("devices_info", null, contentValues2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    cursor = null;
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * Applies one full scan to this network's table. Every device is first set offline, then each
     * scanned mac is set online with its ip, numeric ip, last scan time and device_type (1 for
     * myMac, otherwise 0). Unseen macs are inserted with first_scan_tiem and an is_new flag.
     * Everything runs in one transaction, so a failure part way leaves the table as it was before
     * the scan.
     */
    public final void saveWifiScanResult(HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> map, String ssid, String myMac, Context context, boolean markNew) {
        if (map != null && !TextUtils.isEmpty(ssid) && map != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            Set<String> keySet = map.keySet();
            // Known macs are fetched once, through their own open and close, before the
            // transaction starts, and checked for each inserted mac.
            List<String> knownDevices = selectKnownDevice(keySet);
            try {
                db = openDatabase(true);
                db.beginTransaction();
                String table = WifiDevicesTable.checkWifidevicesTableCreate(db, ssid);
                // mark every device offline before applying this scan
                ContentValues offlineValues = new ContentValues();
                offlineValues.put("status", Integer.valueOf(0));
                // The per-ssid table is created above if missing, so this update can run on a
                // first scan.
                db.update(table, offlineValues, null, null);
                boolean isDeviceProtectEnabled = AppSettings.getInstance(context).isDeviceProtectEnabled();
                Iterator<String> it = keySet.iterator();
                while (it.hasNext()) {
                    String mac = it.next();
                    EventScanWifiDeviceUpdate.DeviceInfo deviceInfo = map.get(mac);
                    // An empty mac key is skipped, so it is neither marked online nor inserted.
                    if (!TextUtils.isEmpty(mac)) {
                        String[] selectionArgs = new String[]{mac};
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("status", Integer.valueOf(1));
                        contentValues.put("is_scaned", Integer.valueOf(1));
                        contentValues.put("last_scan_tiem", Long.valueOf(deviceInfo.scanTime));
                        contentValues.put("ip", deviceInfo.ip);
                        contentValues.put("ip_int", Long.valueOf(ipToLong(deviceInfo.ip)));
                        int deviceType = mac.equals(myMac) ? 1 : 0;
                        contentValues.put("device_type", Integer.valueOf(deviceType));
                        // Existing rows take the update path, which leaves first_scan_tiem and
                        // is_new untouched; only new rows set them.
                        cursor = db.query(table, new String[]{"first_scan_tiem"}, "mac=?", selectionArgs, null, null, null);
                        if (cursor.moveToFirst()) {
                            db.update(table, contentValues, "mac=?", selectionArgs);
                        } else {
                            contentValues.put("mac", mac);
                            contentValues.put("first_scan_tiem", Long.valueOf(deviceInfo.scanTime));
                            // only unknown devices other than this phone count as new
                            boolean isNewDevice = !knownDevices.contains(mac) && markNew && deviceType == 0;
                            contentValues.put("is_new", Integer.valueOf(isNewDevice ? 1 : 0));
                            db.insert(table, null, contentValues);
                            // Protect records here come only from devices that were just flagged
                            // new, and only when the protect setting is on.
                            if (isNewDevice && isDeviceProtectEnabled) {
                                saveProtectRecord(deviceInfo, ssid);
                            }
                        }
                        cursor.close();
                    }
                    cursor = null;
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the subset of the given macs whose devices_info row has is_known 1, using the same
     * placeholder list as getInNeedQueryDeviceMac. A null set gives an empty list, and an error
     * returns whatever was read so far.
     */
    public final List<String> selectKnownDevice(Set<String> macs) {
        List<String> knownMacs = new ArrayList<>();
        if (macs != null) {
            String selection = "mac in (";
            String[] selectionArgs = new String[macs.size()];
            int i = 0;
            for (String mac : macs) {
                if (i > 0) {
                    selection = selection + ",";
                }
                selection = selection + "?";
                selectionArgs[i] = String.valueOf(mac);
                i++;
            }
            selection = selection + ") and is_known=1";
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = openDatabase(false);
                cursor = db.query("devices_info", new String[]{"mac"}, selection, selectionArgs, null, null, null);
                while (cursor.moveToNext()) {
                    knownMacs.add(cursor.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return knownMacs;
    }

    /**
     * Sets is_known for a mac, updating an existing devices_info row or else inserting one with
     * update_time 0. Returns true when an existing row changed or the insert returned a positive
     * row id. An insert result of -1 or an exception gives false.
     */
    public final synchronized boolean setDeviceKnow(String mac, int known) {
        SQLiteDatabase db = null;
        boolean saved = false;
        if (!TextUtils.isEmpty(mac)) {
            long rowsChanged = 0;
            try {
                db = openDatabase(true);
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_known", Integer.valueOf(known));
                rowsChanged = db.update("devices_info", contentValues, "mac=?", new String[]{mac});
                if (rowsChanged < 1) {
                    contentValues.put("mac", mac);
                    // update_time 0 keeps a row created here outside getInNeedQueryDeviceMac's
                    // 24-hour window, so the device still counts as needing its details looked up.
                    contentValues.put("update_time", Integer.valueOf(0));
                    rowsChanged = db.insert("devices_info", null, contentValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            if (rowsChanged > 0) {
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Stores a remark for a mac the same way setDeviceKnow stores is_known: update first,
     * otherwise insert with update_time 0. Returns true only if a row was changed or inserted. A
     * null remark is written as null, clearing any earlier one.
     */
    public final synchronized boolean setDeviceRemark(String mac, String remark) {
        SQLiteDatabase db = null;
        boolean saved = false;
        if (!TextUtils.isEmpty(mac)) {
            long rowsChanged = 0;
            try {
                db = openDatabase(true);
                ContentValues contentValues = new ContentValues();
                contentValues.put("remark", remark);
                rowsChanged = db.update("devices_info", contentValues, "mac=?", new String[]{mac});
                if (rowsChanged < 1) {
                    contentValues.put("mac", mac);
                    contentValues.put("update_time", Integer.valueOf(0));
                    rowsChanged = db.insert("devices_info", null, contentValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            if (rowsChanged > 0) {
                saved = true;
            }
        }
        return saved;
    }
}
