/*
 * Copies the installed APK of com.master.smartwifi to bluewifibackup/BlueWiFi.apk on external
 * storage, and offers that file to a share chooser. backupPowerWifi returns "" when storage is not
 * mounted or the package lookup fails. Otherwise it returns the target path, even when the copy
 * stopped partway. A later failure while closing the streams also turns the result into "".
 * sharePowerWifiByFile ignores that return value and decides only by whether a file exists at the
 * target path.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.master.smartwifi.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 *  蓝wifi APK备份工具
 */
public final class PowerWifiBackup {

	private static final String MAIN_PKG_NAME = "com.master.smartwifi";

    public static String backupPowerWifi(Context context) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // Nothing is created on storage when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "bluewifibackup" + File.separator;
        String filename = path + "BlueWiFi.apk";
        String apkFilePath = "";
        try {
            ApplicationInfo appinfo = context.getPackageManager()
                    .getApplicationInfo(MAIN_PKG_NAME, 0);
            apkFilePath = appinfo.sourceDir;
            // With no sourceDir, the target path is returned without any copy being made.
            if (apkFilePath == null) {
                return filename;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        File apkFile = new File(apkFilePath);
        try {
            File out1 = new File(path);
            if (!out1.exists()) {
                out1.mkdirs();
            }
            File out2 = new File(filename);
            // An existing copy is deleted and recreated, so the new APK is written into an empty
            // file.
            if (!out2.exists()) {
                out2.createNewFile();
            } else {
                out2.delete();
                out2.createNewFile();
            }
            in = new BufferedInputStream(new FileInputStream(apkFile));
            out = new BufferedOutputStream(new FileOutputStream(out2));
            // Data is copied in 128 KiB chunks until read returns -1 at end of stream, or 0.
            byte[] bytes = new byte[128 * 1024];
            int c;
            while ((c = in.read(bytes)) > 0) {
                out.write(bytes, 0, c);
            }
            out.flush();
        } catch (Exception e) {
            // 复制失败时仍返回目标路径
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                // Any exception while closing the streams makes the method return "" even if the
                // copy succeeded.
                filename = "";
            }
        }
        return filename;
    }

    public static void sharePowerWifiByFile(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "bluewifibackup" + File.separator;
        String filename = path + "BlueWiFi.apk";
        // The returned path is not used; the existence check below decides whether to share.
        backupPowerWifi(context);
        File file = new File(filename);
        if (file.exists()) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            intent.setType("*/*");
            try {
                context.startActivity(Intent.createChooser(intent, "Share"));
                return;
            } catch (Exception ex) {
                // 无法分享时提示失败
            }
        }
        // This is reached when the file does not exist or the chooser cannot be started.
        Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
    }
}
