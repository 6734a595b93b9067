/*
 * Plain holder whose constructor leaves key null. Being Serializable, it can be stored as an
 * Intent or Bundle extra.
 */
package com.master.smartwifi.beans;

import java.io.Serializable;

/**
 * Identifies a status bar notification to cancel. key is set apart, where the system gives one.
 */
public class NotificationInfo implements Serializable {
    public String packageName;
    public String tag;
    public int id;
    public String key;

    public NotificationInfo(String packageName, String tag, int id) {
        this.packageName = packageName;
        this.tag = tag;
        this.id = id;
    }
}
