/*
 * Adds a display name, storage size and icon to the package name and version held by the base app
 * record.
 */
package com.master.smartwifi.beans;

import android.graphics.drawable.Drawable;

/**
 * 记录手机里面安装的app信息
 */
public class AppInfo extends BaseAppInfo {
    public String label = ""; // app名称
    public long dataSize = 0; // 占手机存储空间大小
    public Drawable icon = null;
}
