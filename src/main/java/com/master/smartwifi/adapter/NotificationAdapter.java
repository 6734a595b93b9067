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

/**
 * Lists notifications with an optional header view at position 0; nothing is counted until
 * showItems is true.
 */
public final class NotificationAdapter extends BaseAdapter {

    final Activity activity;
    final LayoutInflater inflater;
    private List<NotificationInfo2> notifications;
    private View headerView;
    public boolean showItems = false;
    private boolean hasHeader = false;

    public NotificationAdapter(Activity paramAppCompatActivity,
                               List<NotificationInfo2> notifications1) {
        this.activity = paramAppCompatActivity;
        this.inflater = ((LayoutInflater) paramAppCompatActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.notifications = notifications1;
    }

    /**
     * Launches the last launcher activity found for the package; when none matches, the class name
     * is null and the exception is printed.
     */
    public static void startAppWithPackageName(Context paramContext,
                                               String paramString) {
        try {
            PackageManager localPackageManager = paramContext
                    .getPackageManager();
            Intent localIntent = new Intent("android.intent.action.MAIN", null);
            localIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> localList = localPackageManager
                    .queryIntentActivities(localIntent, 0);
            // 遍历
            String str = null;
            // The loop ends only through the start call once every entry has been checked.
            for (int i = 0; ; i++) {
                if (i >= localList.size()) {
                    ComponentName localComponentName = new ComponentName(
                            paramString, str);
                    Intent mmIntent = new Intent();
                    mmIntent.setComponent(localComponentName);
                    mmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    paramContext.startActivity(mmIntent);
                    return;

                }

                ResolveInfo info = localList.get(i);
                if (info.activityInfo.packageName.equals(paramString)) {
                    str = info.activityInfo.name;

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With the header on, the count is one more than the notifications, for example 3
     * notifications give 4 rows.
     */
    public final int getCount() {
        int i = 0;
        if (!this.showItems) {
            return i;
        }
        if (this.notifications != null) {
            i = this.notifications.size();
        }
        if (hasHeader)
            i++;
        return i;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int paramInt, View paramView,
                              ViewGroup paramViewGroup) {
        // Shifting by one makes the header position -1 and the first notification position 0.
        if (hasHeader) {
            paramInt--;
        }
        if (paramInt == -1) {
            paramView = this.headerView;
            return paramView;
        }

        NotificationViewHolder vh = null;
        // Only rows inflated from the notification layout are reused, so the header view is never
        // rebound as an item.
        if ((paramView != null) && (paramView.getId() == R.id.ll_item_notifi)) {
            vh = (NotificationViewHolder) paramView.getTag();
        } else {
            paramView = this.inflater.inflate(
                    R.layout.item_screenlock_notification, null);
            paramView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.activity
                    .getResources().getDimensionPixelSize(
                            R.dimen.dp56)));
            vh = new NotificationViewHolder(this, paramView);
            paramView.setTag(vh);
        }
        vh.fillView((NotificationInfo2) this.notifications
                .get(paramInt));

        return paramView;
    }

    public final void refreshAd() {

    }

    boolean enabled = false;

}
