/*
 * Builds one ongoing notification from cached state: the Wi-Fi line, the promoted package and the
 * show flag. MainService's Wi-Fi callbacks and updateLionFamilyPkg change that state and call
 * update, and two bus events re-render it on the main thread. update rebuilds the whole
 * RemoteViews each time. onDestory must be called to unregister from the bus and remove the
 * notification.
 */
package com.master.smartwifi.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.event.message.EventNetworkProtectingChanged;
import com.master.smartwifi.event.message.EventToosBarIsShow;
import com.master.smartwifi.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ongoing tools bar notification of MainService: the Wi-Fi state, the speed protection state,
 * shortcuts to the speed test, speed protection and hotspot screens (opened with enter_tools_bar)
 * and the promoted product. The Wi-Fi state line sends ACTION_LAUNCH to MainService's receiver, a
 * tap elsewhere reaches MainService with open_app, the product with OpenLionFamily and open_lion.
 * It shows once the terms are accepted while the setting allows it,
 * and EventToosBarIsShow shows or hides it.
 */
public final class ToolBarNotifier {
    /**
     * A single fixed id, so every update replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 90100;

    private final MainService service;
    private final NotificationManager notificationManager;
    private String lionPkg;
    private String wifiState;
    /**
     * Set from the terms and setting check in the constructor; afterwards only EventToosBarIsShow
     * changes it.
     */
    private boolean show;

    public ToolBarNotifier(MainService service, String lionPkg) {
        this.service = service;
        this.lionPkg = lionPkg;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // MainService leaves the state as it is when Wi-Fi is on but the active network has no
        // SSID, so that case is the starting one.
        wifiState = service.getString(R.string.tools_bar_wifi_disconnected);
        AppSettings settings = AppSettings.getInstance(service);
        show = settings.isTermsPrivacyAccepted() && settings.isSettingShowTools();
        // There is no isRegistered check here, so each instance is registered exactly once and
        // must be released through onDestory.
        EventBus.getDefault().register(this);
        // Posts the notification at once when show is already true.
        update();
    }

    public void onWifiConnected(String ssid) {
        wifiState = ssid;
        update();
    }

    public void onWifiDisconnected() {
        wifiState = service.getString(R.string.tools_bar_wifi_disconnected);
        update();
    }

    public void onWifiClosed() {
        wifiState = service.getString(R.string.tools_bar_wifi_closed);
        update();
    }

    public void updateLionFamilyPkg(String pkg) {
        lionPkg = pkg;
        update();
    }

    public void launchSelf() {
        Intent intent = ActivityNavigator.getMainIntent(service, -1, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    public void onDestory() {
        EventBus.getDefault().unregister(this);
        // Cancelling here removes the ongoing notification, which the user cannot swipe away.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventToosBarIsShow event) {
        show = event.isState();
        // Showing rebuilds from the current state, while hiding only cancels. Wi-Fi and product
        // changes made while hidden are therefore kept and appear on the next show.
        if (show) {
            update();
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventNetworkProtectingChanged event) {
        // Re-rendered so that the protection line follows isNetworkProtectEnabled.
        update();
    }

    private void update() {
        // While hidden, state changes are stored but nothing is posted.
        if (!show) {
            return;
        }
        RemoteViews views = PushNotifier.createRemotesViews(service);
        views.setTextViewText(R.id.tv_push_title, wifiState);
        // setPackage keeps the broadcast inside this app. Each PendingIntent has its own request
        // code, 1 to 6, so ones with equal intents stay separate and FLAG_UPDATE_CURRENT refreshes
        // each in place.
        views.setOnClickPendingIntent(R.id.tv_push_title, PendingIntent.getBroadcast(service, 6,
                new Intent("com.master.smartwifi.ACTION_LAUNCH").setPackage(service.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setTextViewText(R.id.tv_push_content, service.getString(AppSettings.getInstance(service)
                .isNetworkProtectEnabled(service) ? R.string.tools_bar_protecting : R.string.tools_bar_notprotected));
        // Hiding the action button and showing the tools row turns the shared push layout into the
        // tools bar.
        views.setViewVisibility(R.id.btn_function, View.GONE);
        views.setViewVisibility(R.id.ll_tools_bar, View.VISIBLE);
        views.setOnClickPendingIntent(R.id.tv_tools_speed_test, PendingIntent.getActivity(service, 1,
                ActivityNavigator.getCheckAllIntent(service, 1, 1, false, null, true), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.tv_tools_speed_protect, PendingIntent.getActivity(service, 2,
                ActivityNavigator.getNetworkSpeedIntent(service, true), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.tv_tools_hotspot, PendingIntent.getActivity(service, 3,
                ActivityNavigator.getPortableHotspotIntent(service, true), PendingIntent.FLAG_UPDATE_CURRENT));
        // Only a package with an icon in ProductRepository.toolbarIcons gets the product slot; a
        // null or unlisted package hides it.
        Integer icon = lionPkg == null ? null : ProductRepository.toolbarIcons.get(lionPkg);
        if (icon != null) {
            views.setImageViewResource(R.id.iv_tools_lion, icon);
            Intent lionIntent = new Intent("com.master.smartwifi.action.OpenLionFamily");
            lionIntent.setClass(service, MainService.class);
            lionIntent.putExtra("open_lion", lionPkg);
            views.setOnClickPendingIntent(R.id.iv_tools_lion, PendingIntent.getService(service, 4, lionIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            views.setViewVisibility(R.id.iv_tools_lion, View.GONE);
        }
        Intent openIntent = new Intent(service, MainService.class);
        openIntent.putExtra("open_app", true);
        // setOngoing keeps the notification from being swiped away, and setWhen stamps it with the
        // time of each rebuild.
        Notification notification = new NotificationCompat.Builder(service).setContent(views).setOngoing(true)
                .setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getService(service, 5, openIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
