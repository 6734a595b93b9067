/*
 * Drives the header of the devices screen. It looks up its child views once from the given root
 * and switches between a progress layout and a protection layout. It shows the protection state,
 * the online device count, the network name and the unread record count. Protection changes go
 * from the buttons through a ProtectDialog built on first use; its listener calls
 * setDeviceProtectView, which refreshes the unread badge from DeviceDatabase using the current
 * ssid. A VPN hint slides in, stays 3 seconds, then slides back out.
 */
package com.master.smartwifi.util;

import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.DevicesActivity;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.dialog.ProtectDialog;
import com.master.smartwifi.dialog.ProtectListener;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.view.FontIconView;

/**
 * 设备页头部视图持有类
 * <p/>
 * 提供VIEW的初始化，事件处理
 */
public final class DeviceHeaderHolder implements View.OnClickListener {

    /**
     * Activity
     */
    final DevicesActivity activity;

    /**
     * VIEW根节点
     */
    public final View rootView;

    /**
     * Protect TextView
     */
    public final FontIconView protectIcon;

    /**
     * SSID名字
     */
    public final TextView ssidText;

    /**
     * 扫描结果数目
     */
    public final TextView scanInfoText;

    /**
     * Its text is built from an HTML string resource in the constructor.
     */
    public final TextView spyHintText;

    /**
     * 进度条布局
     */
    public final LinearLayout headerProgressLayout;

    /**
     * 内部ProgressBar
     */
    public final ProgressBar progressBar;

    /**
     * VPN开启提示
     */
    public final TextView vpnHintText;

    /**
     * 保护布局
     */
    public final View protectLayout;

    /**
     * Badge for unread protection records. It is capped at "99+" and hidden when protection is off
     * or nothing is unread.
     */
    public final TextView unreadCountText;
    /**
     * 开启保护按钮
     */
    public final Button openProtectButton;

    /**
     * 查看报告布局
     */
    public final LinearLayout reportLayout;
    /**
     * Sends the user to the report screen through the activity.
     */
    public final Button viewReportButton;
    /**
     * 关闭保护按钮
     */
    public final Button closeProtectButton;

    /**
     * Stored with any quotes; only the displayed text has them stripped. It is never null after
     * setSSID.
     */
    private String ssid = "";
    /**
     * Holds the last state passed to setDeviceProtectView and decides whether the unread count is
     * queried at all.
     */
    public boolean protectEnabled = false;
    /**
     * Starts at 0, so a first setOnlineCount(0) leaves the text unchanged.
     */
    public int onlineCount;
    public int unreadCount = 0;
    /**
     * Both are built on the first showVpnHint call and reused on every later call.
     */
    Animation vpnShowAnimation, vpnHideAnimation;

    /**
     * Created on the first showProtectDialog call and kept for reuse; closeProtectDialog dismisses
     * it.
     */
    private ProtectDialog protectDialog;


    /**
     * 构造方法
     */
    public DeviceHeaderHolder(DevicesActivity activity, View rootView) {

        this.activity = activity;
        this.rootView = rootView;
        protectIcon = (FontIconView) this.rootView.findViewById(R.id.font_icon_protect);
        ssidText = (TextView) this.rootView.findViewById(R.id.tv_ssid);
        scanInfoText = (TextView) this.rootView.findViewById(R.id.tv_scan_info);
        spyHintText = (TextView) this.rootView.findViewById(R.id.tv_spy_hint);
        // Html.fromHtml renders the markup in the resource string instead of showing it as raw
        // text.
        spyHintText.setText(Html.fromHtml(activity.getString(R.string.device_main_hint)));

        headerProgressLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_header_device_progress);
        progressBar = (ProgressBar) this.rootView.findViewById(R.id.device_progress);

        vpnHintText = (TextView) this.rootView.findViewById(R.id.tv_vpn_hint);
        protectLayout = this.rootView.findViewById(R.id.ll_protect);

        unreadCountText = (TextView) this.rootView.findViewById(R.id.tv_record_unread_count);
        openProtectButton = (Button) this.rootView.findViewById(R.id.btn_open_protect);

        reportLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_view_report);
        viewReportButton = (Button) this.rootView.findViewById(R.id.btn_view_report);
        closeProtectButton = (Button) this.rootView.findViewById(R.id.btn_close_protect);


        //绑定事件处理
        openProtectButton.setOnClickListener(this);
        viewReportButton.setOnClickListener(this);
        closeProtectButton.setOnClickListener(this);

        //初始显示状态
        headerProgressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        scanInfoText.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ProtectChangeListener
     * 自有的保护设置事件监听
     */
    private class DialogProtectListener implements ProtectListener {
        @Override
        public void onProtectChanged(boolean isProtected) {
            // The icon, buttons and badge follow whatever state the dialog reports.
            setDeviceProtectView(isProtected);

        }


    }

    /**
     * 关闭Dialog
     */
    public void closeProtectDialog() {
        // The null check covers calls made before any dialog was shown.
        if (protectDialog != null && protectDialog.isShowing()) {
            protectDialog.dismiss();
        }
    }

    /**
     * Button点击处理
     */
    @Override
    public void onClick(View v) {
        // Open and close share one dialog; the boolean tells it which action to offer.
        switch (v.getId()) {
            //打开监控
            case R.id.btn_open_protect:
                showProtectDialog(true);
                break;

            //查看监控查看页面
            case R.id.btn_view_report:

                activity.toSpyProtect();

                break;

            //关闭监控
            case R.id.btn_close_protect:
                showProtectDialog(false);
                break;
        }

    }

    /**
     * 设置开启时候底部背景
     */
    public void setDeviceProtectView(boolean isEnabled) {
        // Stored first, because updateRecordUnreadDisplay reads it.
        protectEnabled = isEnabled;
        if (isEnabled) {
            protectIcon.setText(R.string.icon_safe_sheild);
            reportLayout.setVisibility(View.VISIBLE);
            openProtectButton.setVisibility(View.GONE);

        } else {
            protectIcon.setText(R.string.icon_syp_unprotected);
            reportLayout.setVisibility(View.GONE);
            openProtectButton.setVisibility(View.VISIBLE);

        }
        updateRecordUnreadDisplay();
    }

    /**
     * 设置上方布局在进度状态
     */
    public void setHeaderProgressMode() {
        // The two layouts never show together; setHeaderResultMode reverses both.
        headerProgressLayout.setVisibility(View.VISIBLE);
        protectLayout.setVisibility(View.GONE);
    }

    /**
     * 设置上方布局在保护状态
     */
    public void setHeaderResultMode() {
        headerProgressLayout.setVisibility(View.GONE);
        protectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置上方布局的设备数目
     */
    public void setOnlineCount(int onlineCount) {
        //节约资源开销，不同时候更新
        if (this.onlineCount != onlineCount) {
            // The count and a highlight colour string are passed into the format resource.
            this.onlineCount = onlineCount;
            scanInfoText.setText(Html.fromHtml(activity.getString(R.string.device_result_count,
                    onlineCount, activity.getString(R.string.color_device_header_highlight))));
        }
    }

    public String getSSID() {
        return ssid;
    }

    /**
     * 设置SSID
     */
    public void setSSID(String SSID) {
        this.ssid = SSID;
        // null becomes "", so replaceAll and the database query always get a non-null value.
        if (this.ssid == null) {
            this.ssid = "";
        }
        // Quotes are removed for display only, so "\"Home\"" shows as Home.
        ssidText.setText(this.ssid.replaceAll("\"", ""));
        // Re-reads the saved setting, so the header shows the stored protect state for the new
        // network. That call already refreshes the badge, so the next line queries a second time.
        setDeviceProtectView(AppSettings.getInstance(activity).isDeviceProtectEnabled());
        updateRecordUnreadDisplay();
    }

    /**
     * 显示Dialog
     */
    public void showProtectDialog(boolean isProtect) {

        // The dialog and its listener are created once.
        if (protectDialog == null) {
            protectDialog = new ProtectDialog(activity);
            protectDialog.setDeviceProtectListener(new DialogProtectListener());
        }

        // A tap while the dialog is open is ignored, so its mode is not changed mid-display.
        if (!protectDialog.isShowing()) {
            protectDialog.setData(isProtect);
            protectDialog.show();

        }

    }

    /**
     * 显示VPN提示
     */
    public void showVpnHint() {

        // 20dp is converted to pixels for the slide distance, for example 40px at density 2.0.
        // Hide moves up by that distance, and show slides down from above to rest. Only show keeps
        // its end state and carries the listener.
        if (vpnShowAnimation == null) {
            @SuppressWarnings("SuspiciousNameCombination")
            final int offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
            vpnHideAnimation = new TranslateAnimation(0, 0, 0, -offsetY);
            vpnHideAnimation.setDuration(700);
            vpnShowAnimation = new TranslateAnimation(0, 0, -offsetY, 0);
            vpnShowAnimation.setDuration(700);
            vpnShowAnimation.setFillAfter(true);
            vpnShowAnimation.setAnimationListener(new VpnHintAnimationListener());
        }

        // clearAnimation cancels any slide in progress, so repeated calls restart from the top.
        vpnHintText.clearAnimation();
        vpnHintText.startAnimation(vpnShowAnimation);
    }

    /**
     * VpnHint Animation Listener 动画事件
     */
    private class VpnHintAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The Handler binds to the calling thread's looper, which is the UI thread for
            // animation callbacks.
            final Handler handler = new Handler();
            final VpnHintRestartRunnable runnable = new VpnHintRestartRunnable();
            // The hint stays visible for 3000ms before the hide starts.
            handler.postDelayed(runnable, 3000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 重设VPNLayout的内容
     */
    private class VpnHintRestartRunnable implements Runnable {

        @Override
        public void run() {
            //只有在Activity没有结束的时候
            if (!activity.isFinishing()) {
                // Hide has no fill-after and no listener, so it plays once and the cycle stops
                // until showVpnHint is called again.
                vpnHintText.clearAnimation();
                vpnHintText.startAnimation(vpnHideAnimation);
            }
        }
    }

    /**
     * 更新设备监控日志未读模型
     */
    public void updateRecordUnreadDisplay() {

        if (protectEnabled) {

            // Queried only while protection is on, and keyed by the stored ssid, quotes included.
            unreadCount = DeviceDatabase.getInstance(activity).getProtectRecordUnreadCount(ssid, 1);

            if (unreadCount > 0) {

                unreadCountText.setVisibility(View.VISIBLE);

                // For example, 150 shows "99+" and 42 shows "42".
                if (unreadCount > 99) {
                    unreadCountText.setText("99+");
                } else {
                    unreadCountText.setText(String.valueOf(unreadCount));
                }
            } else {
                unreadCountText.setVisibility(View.GONE);

            }
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
    }
}
