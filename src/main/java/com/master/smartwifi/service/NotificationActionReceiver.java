package com.master.smartwifi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.master.smartwifi.beans.NotificationInfo;

final class NotificationActionReceiver extends BroadcastReceiver {
    final NotificationMonitorService service;
    
    NotificationActionReceiver(NotificationMonitorService notificationmonitorservice)
    {
        super();
        service = notificationmonitorservice;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("com.master.smartwifi.ACTION_DELETE_NOTIFICATION".equals(action))
        {
            NotificationInfo info = (NotificationInfo)intent.getSerializableExtra("delete_notification");
            service.deleteNotification(info.packageName, info.tag, info.id, info.key);
        } else
        {
            if("com.master.smartwifi.ACTION_LIST_NOTIFICATION".equals(action))
            {
                service.sendBroadcastToMain();
                return;
            }
            if("com.master.smartwifi.ACTION_SCREEN_LOCK_SHOW_STATUS".equals(action))
            {
                service.listenPosted = intent.getBooleanExtra("isScreenShowing", false);
                return;
            }
        }
    }
}
