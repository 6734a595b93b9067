/*
 * Callback receiving the gray list's row count and its unread count.
 */
package com.master.smartwifi.lockscreen;

/**
 * 使用灰名单的列表大小改变监听
 */
public interface ListSizeChangeListener {

    void onChange(int size, int unreadItems);
}
