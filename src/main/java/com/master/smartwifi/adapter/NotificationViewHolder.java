/*
 * Binds one NotificationInfo2 to a screen-lock notification row and wires its two tap targets.
 * Tapping the row, on API 18 and above, sends the notification's pending intent, falls back to
 * launching the app by package if sending throws, and finishes the activity when it is a
 * QuickChargingActivity. The row tap then broadcasts ACTION_DELETE_NOTIFICATION with a
 * NotificationInfo built from package, tag and id, plus the key on API 21 and above; the close
 * icon sends the same broadcast without opening anything. Both listeners are installed once in the
 * constructor and read the notification field at tap time, so fillView must rebind it whenever the
 * row is reused.
 */
package com.master.smartwifi.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.QuickChargingActivity;
import com.master.smartwifi.beans.NotificationInfo;
import com.master.smartwifi.beans.NotificationInfo2;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.view.FontIconView;

final class NotificationViewHolder {

    final NotificationAdapter adapter;
    ImageView iconView;
    View itemView;
    TextView titleView;
    TextView contentView;
    FontIconView closeView;
    /**
     * The currently bound notification, set by fillView and read by both click listeners when
     * tapped; null until the first bind.
     */
    NotificationInfo2 notification;

    NotificationViewHolder(NotificationAdapter adapter,
                           View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.titleView = ((TextView) itemView.findViewById(R.id.tv_title));
        this.contentView = ((TextView) itemView.findViewById(R.id.tv_content));
        this.iconView = ((ImageView) itemView.findViewById(R.id.iv_logo));
        this.closeView = ((FontIconView) itemView
                .findViewById(R.id.font_icon_close));
        itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opening is attempted only with a bound notification on API 18 or higher; below
                // that the tap only dismisses.
                if ((NotificationViewHolder.this.notification != null)
                        && (Build.VERSION.SDK_INT >= 18)) {

                    try {
                        notification.getPendingIntent().send();
                    } catch (Exception e) {
                        NotificationAdapter.startAppWithPackageName(
                                adapter.activity,
                                notification.getPackageName());

                    }
                    // Only a QuickChargingActivity host is closed after opening a notification;
                    // other hosts stay open.
                    if ((adapter.activity != null)
                            && ((adapter.activity instanceof QuickChargingActivity))) {
                        adapter.activity.finish();
                    }
                }
                // Dismissal is broadcast after the open attempt, so a tapped notification is both
                // opened and removed.
                if (notification != null)
                    try {
                        Intent intent = new Intent(
                                "com.master.smartwifi.ACTION_DELETE_NOTIFICATION");
                        NotificationInfo info = new NotificationInfo(
                                notification.getPackageName(),
                                notification.getTag(), notification.getId());
                        // The key is filled only on API 21 and above; on older versions the
                        // receiver gets package, tag and id alone.
                        if (Build.VERSION.SDK_INT >= 21) {
                            info.key = notification.getKey();
                        }
                        intent.putExtra(
                                "delete_notification",
                                info);
                        adapter.activity.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
        this.closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is broadcast when the row has no bound notification.
                if (notification == null)
                    return;
                try {
                    Intent intent = new Intent(
                            "com.master.smartwifi.ACTION_DELETE_NOTIFICATION");
                    NotificationInfo info = new NotificationInfo(
                            notification.getPackageName(), notification.getTag(),
                            notification.getId());
                    if (Build.VERSION.SDK_INT >= 21) {
                        info.key = notification.getKey();
                    }
                    intent.putExtra(
                            "delete_notification",
                            info);
                    adapter.activity.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fillView(NotificationInfo2 notification) {

        this.notification = notification;

        // A null notification hides the whole row instead of showing empty fields.
        if (this.notification == null) {
            this.itemView.setVisibility(View.GONE);
        } else {
            this.itemView.setVisibility(View.VISIBLE);
            Bitmap icon = notification.getNotificationIcon();
            // The notification's own bitmap is preferred; without one the app icon is loaded from
            // the PackageManager by package name.
            if (icon != null)
                this.iconView.setImageBitmap(icon);
            else {
                PackageManager packageManager = this.adapter.activity
                        .getPackageManager();
                AppIconLoader.setImage(
                        this.notification.getPackageName(),
                        packageManager, this.iconView);
            }

            this.titleView.setText(this.notification.getNotificationTitle());
            String content = this.notification.getNotificationContent();
            // A null content leaves the content view as it was; the literal text "null", in any
            // letter case, hides the view instead of being displayed.
            if (content != null) {
                if (!"null".equals(content.toLowerCase()))
                    this.contentView.setText(content);
                else
                    this.contentView.setVisibility(View.GONE);
            }

            // The close icon appears only for clearable notifications, so persistent ones can only
            // be tapped, not dismissed.
            if (this.notification.isClearable())
                this.closeView.setVisibility(View.VISIBLE);
            else
                this.closeView.setVisibility(View.GONE);

        }
    }
}
