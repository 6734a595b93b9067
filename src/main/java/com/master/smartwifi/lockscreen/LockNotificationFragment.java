/*
 * Shows a lock-screen list of status-bar notifications, or a prompt to grant notification-listener
 * access while the app lacks it. init loads installed apps on a new thread for the app filter
 * dialog. onCreate registers a NotificationReceiver, which refills the shared notifications and
 * notificationIds lists whenever the list-complete broadcast arrives. The page requests that list
 * by sending the list broadcast in three cases: when the view is created with access granted,
 * after access is granted from settings, and after the filter dialog re-sorts the apps. onStart
 * and onStop broadcast whether this screen is showing.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.NotificationAdapter;
import com.master.smartwifi.beans.NotificationInfo2;
import com.master.smartwifi.beans.PackageItem;
import com.master.smartwifi.activity.BaseFragmentActivity;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.dialog.AppFilterDialog;
import com.master.smartwifi.dialog.PcGuidDialog;
import com.master.smartwifi.dialog.SortListener;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.FontIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LockNotificationFragment extends Fragment implements SortListener {
    /**
     * Apps whose package name occurs in the saved filter string. Each is also in installedApps
     * with systemApp set to true.
     */
    List<PackageItem> filteredApps;
    /**
     * Apps offered in the filter dialog, with flagged ones first. getInstalledApp and sortApp each
     * replace this list with a new one.
     */
    List<PackageItem> installedApps;
    /**
     * Set by the loader thread only when at least one app was found. Until then the filter button
     * does nothing.
     */
    boolean appsLoaded = false;
    /**
     * Shared with the adapter and refilled by NotificationReceiver, so it is cleared and refilled
     * in place and never replaced.
     */
    final List<NotificationInfo2> notifications = new ArrayList<>();
    /**
     * Holds the ids of the shown notifications in the same order. The receiver compares them with
     * the monitor service's ids to decide whether to rebuild.
     */
    final List<Integer> notificationIds = new ArrayList<>();
    ImageView logoView;
    NotificationAdapter adapter;
    /**
     * Set by init. While it is null, the back button does nothing.
     */
    BackNavigator navigator;
    PcGuidDialog authDialog;
    private View itemView;
    private View rootView;
    private ListView listView;
    private NotificationReceiver receiver;
    AppFilterDialog notificationDialog;

    /**
     * Splits the colon-separated secure setting of enabled listener components and returns true
     * when any entry's package equals this app's. For example, "a.b/.S:c.d/.T" yields two
     * component names. A missing or empty setting returns false, and entries that do not parse are
     * skipped.
     */
    public static boolean isEnabled(Context context) {
        String packageName = context.getPackageName();
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(enabledListeners)) {
            String[] notificationListeners = enabledListeners.split(":");
            for (int i = 0; i < notificationListeners.length; i++) {
                ComponentName componentName = ComponentName.unflattenFromString(notificationListeners[i]);
                if (componentName != null && TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final void animationSettingsIcon() {
        // While access is missing, the prompt logo does one 360-degree flip 2 seconds later,
        // lasting 1.7 seconds.
        if (getActivity() != null && !isEnabled(getActivity())) {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        logoView.animate().rotationY(360f).setDuration(1700).start();
                    }
                }, 2000);
            } catch (Exception e) {
            }
        }
    }

    public final void cancelBroadcastReceiver() {
        if (getActivity() != null) {
            try {
                if (receiver != null) {
                    getActivity().unregisterReceiver(receiver);
                    // Nulling the field lets onDestroy's null check skip a second unregister of
                    // the same receiver.
                    receiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on init's thread and replaces both app lists. It keeps non-system apps plus one named
     * package. Apps whose package name occurs as a substring of the saved filter string get
     * systemApp=true, join filteredApps and are inserted at the front, so among themselves they
     * end in reverse scan order. An exception stops the scan and returns the apps gathered so far.
     */
    public final List<PackageItem> getInstalledApp(Context context) {
        installedApps = new ArrayList<>();
        filteredApps = new ArrayList<>();
        String notificationFilterApp = AppSettings.getInstance(context).getNotificationFilterApp();
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        try {
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0 || "com.tencent.mobileqq".equalsIgnoreCase(packageInfo.packageName)) {
                    PackageItem packageItem = new PackageItem();
                    packageItem.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    packageItem.packageName = packageInfo.packageName;
                    if (notificationFilterApp.contains(packageInfo.packageName)) {
                        packageItem.systemApp = true;
                        filteredApps.add(packageItem);
                        installedApps.add(0, packageItem);
                    } else {
                        installedApps.add(packageItem);
                    }
                }
            }
        } catch (Exception e) {
        }
        return installedApps;
    }

    /**
     * Stores the back callback, then scans packages on a new thread so the caller does not wait
     * for the scan and label loading.
     */
    public final void init(Context context, BackNavigator introPrinterFragment) {
        navigator = introPrinterFragment;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                installedApps = getInstalledApp(context);
                if (installedApps != null && installedApps.size() > 0) {
                    appsLoaded = true;
                }
            }
        }).start();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1037 is the request code the prompt uses to open listener settings. The permission is
        // re-read here because the result code is not consulted.
        if (requestCode == 1037) {
            HashMap<String, String> hashMap = new HashMap<>();
            if (getActivity() != null && !getActivity().isFinishing() && isEnabled(getActivity())) {
                FlurryAgent.logEvent("锁屏消息页--进入授权界面：授权成功");
                if (adapter != null) {
                    // Access granted: show the list items, hide the prompt and request the current
                    // notifications. The return skips the failure event.
                    adapter.showItems = true;
                    adapter.refreshAd();
                }
                itemView.setVisibility(View.GONE);
                getActivity().sendBroadcast(new Intent("com.master.smartwifi.ACTION_LIST_NOTIFICATION"));
                return;
            }
            FlurryAgent.logEvent("锁屏消息页--进入授权界面：授权失败");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists and removed in onDestroy or cancelBroadcastReceiver.
        // The receiver tolerates a null adapter, so broadcasts that arrive early still fill the
        // lists.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.master.smartwifi.ACTION_GET_NOTIFICATION_COMPLETE");
        this.receiver = new NotificationReceiver(this);
        getActivity().registerReceiver(this.receiver, filter1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so all the wiring below runs once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_lock_notification, null);
            listView = (ListView) rootView.findViewById(R.id.lv_notification);
            adapter = new NotificationAdapter(getActivity(), notifications);
            listView.setAdapter(adapter);
            ActionBar actionBar = (ActionBar) rootView.findViewById(R.id.actionbar);
            actionBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (navigator != null) {
                        navigator.goBack();
                    }
                }
            });
            rootView.findViewById(R.id.font_icon_filter).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (appsLoaded) {
                        // The dialog is built on the first tap with the loaded lists and this
                        // fragment as its sort listener, then reused for later taps.
                        if (notificationDialog == null) {
                            notificationDialog = new AppFilterDialog(getActivity(), installedApps, filteredApps,LockNotificationFragment.this);
                            notificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    Activity activity = getActivity();
                                    if (activity != null && activity instanceof BaseFragmentActivity) {
                                        try {
                                            ((BaseFragmentActivity) activity).hideSystemUiBarFromView(activity.getWindow().getDecorView());
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                        Activity activity = getActivity();
                        if (!notificationDialog.isShowing()) {
                            if (!(activity == null || activity.isFinishing())) {
                                notificationDialog.show();
                            }
                        }
                    }
                }
            });
            itemView = rootView.findViewById(R.id.ll_item_notifi);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            // Below 300 dpi smaller sizes are used. For example, 240 dpi gives 12, 10 and 25 dip
            // for title, content and close icon, while 320 dpi gives 14, 12 and 28.
            boolean isSmallScreen = getActivity().getResources().getDisplayMetrics().densityDpi < 300;
            TextView textView = (TextView) itemView.findViewById(R.id.tv_title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmallScreen ? 12.0f : 14.0f);
            textView.setMaxLines(5);
            textView.setText(R.string.screenlock_notifi_register_title);
            TextView contentView = (TextView) itemView.findViewById(R.id.tv_content);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmallScreen ? 10.0f : 12.0f);
            contentView.setMaxLines(5);
            contentView.setText(R.string.screenlock_notifi_register_content);
            FontIconView fontIconView = (FontIconView) itemView.findViewById(R.id.font_icon_close);
            logoView.setImageResource(R.mipmap.ic_launcher);
            fontIconView.setText(R.string.icon_switch_off);
            fontIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmallScreen ? 25.0f : 28.0f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FlurryAgent.logEvent("锁屏消息页--进入授权界面");
                    // Opens notification-listener settings with request code 1037, which
                    // onActivityResult checks on return.
                    startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1037);
                    // After 1.2 seconds a guide dialog is shown as a system-alert window built on
                    // the application context, so it can appear over the settings screen. It is
                    // created once and reused.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                try {
                                    if (authDialog == null) {
                                        authDialog = new PcGuidDialog(getActivity().getApplicationContext());
                                        authDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    }
                                    authDialog.show();
                                } catch (Exception e) {
                                    // The guide dialog could not be shown; fall back to a toast
                                    String title = activity.getString(R.string.authority_title_tips);
                                    getResources().getConfiguration().locale.getLanguage();
                                    String message;
                                    // The tip is formatted with the app name. If formatting
                                    // throws, the unformatted string is used instead.
                                    try {
                                        message = title + "\n" + activity.getString(R.string.authority_info_tips, new Object[]{activity.getString(R.string.app_name)});
                                    } catch (Exception ecp) {
                                        message = title + "\n" + activity.getString(R.string.authority_info_tips);
                                    }
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, 1200);
                }
            });
            // With access already granted, the prompt is hidden and notifications are requested.
            // Otherwise the items stay hidden, the prompt shows, and the host's notification count
            // is set to 1.
            if (isEnabled(getActivity())) {
                adapter.showItems = true;
                itemView.setVisibility(View.GONE);
                getActivity().sendBroadcast(new Intent("com.master.smartwifi.ACTION_LIST_NOTIFICATION"));
            } else {
                adapter.showItems = false;
                itemView.setVisibility(View.VISIBLE);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).setNotifiCount(1);
                }
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Unregisters only while the activity exists, is not finishing and a receiver remains. Any
        // showing dialog is then dismissed before the superclass call.
        if (!(getActivity() == null || getActivity().isFinishing() || receiver == null)) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (notificationDialog != null && notificationDialog.isShowing()) {
            notificationDialog.dismiss();
        }
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Broadcasts true here and false in onStop, so receivers of the status action can track
        // whether this screen is showing.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent("com.master.smartwifi.ACTION_SCREEN_LOCK_SHOW_STATUS");
            intent.putExtra("isScreenShowing", true);
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent("com.master.smartwifi.ACTION_SCREEN_LOCK_SHOW_STATUS");
            intent.putExtra("isScreenShowing", false);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public final void refreshAD() {
        if (adapter != null) {
            adapter.refreshAd();
        }
    }

    /**
     * Rebuilds installedApps with flagged apps moved to the front. Each flagged app is prepended,
     * so their order reverses while the others keep theirs: [A*, B, C*] becomes [C*, A*, B]. It
     * then requests a fresh notification list. installedApps must already be loaded, which the
     * filter button ensures through appsLoaded.
     */
    @Override
    public final void sortApp() {
        List<PackageItem> list = new ArrayList<>();
        for (int i = 0; i < installedApps.size(); i++) {
            if (installedApps.get(i).systemApp) {
                list.add(0, installedApps.get(i));
            } else {
                list.add(installedApps.get(i));
            }
        }
        installedApps = list;
        getActivity().sendBroadcast(new Intent("com.master.smartwifi.ACTION_LIST_NOTIFICATION"));
    }
}
