/*
 * Feeds screen-lock notification rows to a list, optionally preceded by a header view, and reports
 * no rows at all until showItems is true. Each row is bound through a NotificationViewHolder that
 * keeps a back-reference to this adapter and uses its activity for icons, broadcasts and
 * finishing. The static startAppWithPackageName launches an app's launcher activity and serves as
 * the holder's fallback when a notification's pending intent cannot be sent.
 */
package com.master.smartwifi.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.NotificationInfo2;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {

    final Activity activity;
    final LayoutInflater inflater;
    private List<NotificationInfo2> notifications;
    private View headerView;
    /**
     * Gates getCount: while false the list shows nothing, even if notifications are present.
     */
    public boolean showItems = false;
    private boolean hasHeader = false;

    public NotificationAdapter(Activity activity,
                               List<NotificationInfo2> notifications) {
        this.activity = activity;
        this.inflater = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.notifications = notifications;
    }

    /**
     * Scans every launcher activity on the device and keeps the name of the last one belonging to
     * packageName, then starts it in a new task. If no activity matches, className stays null when
     * the ComponentName is built; any exception raised anywhere is caught and only printed.
     */
    public static void startAppWithPackageName(Context context,
                                               String packageName) {
        try {
            PackageManager packageManager = context
                    .getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activities = packageManager
                    .queryIntentActivities(intent, 0);
            // 遍历
            String className = null;
            // The loop has no exit test of its own; it ends only through the return once the index
            // reaches the list size.
            for (int i = 0; ; i++) {
                if (i >= activities.size()) {
                    ComponentName component = new ComponentName(
                            packageName, className);
                    Intent launchIntent = new Intent();
                    launchIntent.setComponent(component);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    return;

                }

                ResolveInfo info = activities.get(i);
                if (info.activityInfo.packageName.equals(packageName)) {
                    className = info.activityInfo.name;

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final int getCount() {
        int count = 0;
        // Hidden items count as zero regardless of the notification list or header.
        if (!this.showItems) {
            return count;
        }
        if (this.notifications != null) {
            count = this.notifications.size();
        }
        // The header takes one extra slot; for example 3 notifications with a header give a count
        // of 4.
        if (hasHeader)
            count++;
        return count;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        if (hasHeader) {
            // With a header, positions shift down by one: position 0 becomes -1 and returns the
            // header, and position 1 maps to notification index 0.
            position--;
        }
        if (position == -1) {
            return this.headerView;
        }

        NotificationViewHolder vh = null;
        // A recycled view is reused only if it carries the notification row id; any other view is
        // discarded and a fresh row inflated.
        if ((convertView != null) && (convertView.getId() == R.id.ll_item_notifi)) {
            vh = (NotificationViewHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(
                    R.layout.item_screenlock_notification, null);
            // Rows span the parent's width and have a fixed height taken from the dp56 dimension.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.activity
                    .getResources().getDimensionPixelSize(
                            R.dimen.dp56)));
            vh = new NotificationViewHolder(this, convertView);
            convertView.setTag(vh);
        }
        // The holder is rebound on every call, so its click listeners act on the notification at
        // this position.
        vh.fillView(this.notifications
                .get(position));

        return convertView;
    }

    public final void refreshAd() {

    }

    boolean enabled = false;

}
