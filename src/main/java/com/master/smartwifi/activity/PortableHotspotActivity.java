/*
 * Lets the user set up and toggle a portable Wi-Fi hotspot through WifiApController, switching
 * between an open form and a close panel with animated transitions. onCreate fills the SSID and
 * password from the current AP configuration and shows the close panel if the hotspot is already
 * on. It also registers for bus events, and onDestroy unregisters them. Clicks validate the input,
 * call openWifiAp or closeWifiAp and keep the result in hotspotEnabled. The event handlers then
 * react to AP state, Wi-Fi state and connection-type changes to re-enable buttons, turn Wi-Fi back
 * on and show SIM or mobile-data warnings, some of them only once awaitingUserAction has been
 * cleared by a click.
 */
package com.master.smartwifi.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.WifiApController;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.event.message.EventWifiApClientsChanged;
import com.master.smartwifi.event.message.EventWifiApStateChanged;
import com.master.smartwifi.event.message.EventWifiStateChanged;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.NetworkUtils;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.WaterWaveView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PortableHotspotActivity extends BaseActivity implements OnClickListener {
    private ActionBar actionBar;
    private EditText ssidInput;
    private EditText passInput;
    private Button openButton;
    private LinearLayout passSwitchLayout;
    private ImageView passSwitchIcon;
    private LinearLayout passLayout;
    private TextView connectedCountText;
    private TextView errorInfoText;//显示错误信息
    private TextView dataInfoText;//显示打卡手机网络数据信息
    /**
     * Performs the open, close and configuration calls for the hotspot.
     */
    private WifiApController hotspotManager;
    private WifiManager wifiManager;
    /**
     * Holds the result of the last open or close call, or of isWifiApEnabled in onCreate; the
     * state 11 handler plays the close animation only while this is still true.
     */
    private boolean hotspotEnabled;
    private boolean isPassEnabled;
    Button closeButton;
    LinearLayout openStateLayout;
    private LinearLayout closeStateLayout;
    LinearLayout circleLayout;
    private LinearLayout infoLayout;
    private TextView ssidText;
    private TextView passText;
    private WaterWaveView waveView;
    private LinearLayout adLayout;

    /**
     * Defaults shown in the inputs only when getWifiApConfiguration returns null; opening
     * overwrites them with the typed values.
     */
    private String apSsid = "WiFiAp";
    private String apPassword = "12345678";

    // 说明是有用户操作的
    boolean awaitingUserAction = true;

    public PortableHotspotActivity() {
        this.hotspotEnabled = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protable_hotspot);
        SystemUtils.translucentStatusBar(this);
        this.actionBar = (ActionBar) this
                .findViewById(R.id.actionbar);
        this.ssidInput = (EditText) this.findViewById(R.id.et_protable_ssid);
        this.passInput = (EditText) this.findViewById(R.id.et_protable_pass);
        this.passSwitchLayout = (LinearLayout) this
                .findViewById(R.id.ll_pass_switch);
        this.passSwitchIcon = (ImageView) this
                .findViewById(R.id.iv_pass_switch);
        this.openButton = (Button) this.findViewById(R.id.btn_open_protable);
        this.passLayout = (LinearLayout) this.findViewById(R.id.ll_ap_pass);
        this.connectedCountText = (TextView) this
                .findViewById(R.id.tv_wifi_ap_connected_count);

        this.closeButton = (Button) this.findViewById(R.id.btn_close_protable);
        this.openStateLayout = (LinearLayout) this
                .findViewById(R.id.wifi_ap_open_state);
        this.closeStateLayout = (LinearLayout) this
                .findViewById(R.id.wifi_ap_close_state);
        this.circleLayout = (LinearLayout) this.findViewById(R.id.wifi_ap_circle);
        this.infoLayout = (LinearLayout) this.findViewById(R.id.wif_ap_info);
        this.ssidText = (TextView) this.findViewById(R.id.tv_ap_ssid);
        this.passText = (TextView) this.findViewById(R.id.tv_ap_pass);
        this.waveView = (WaterWaveView) this.findViewById(R.id.wifi_ap_wave);

        this.adLayout = (LinearLayout) this.findViewById(R.id.ad_linearLayout);

        this.errorInfoText = (TextView) this.findViewById(R.id.tv_hotspot_error_info);
        this.dataInfoText = (TextView) this.findViewById(R.id.tv_hotspot_data_info);

        this.adLayout.setVisibility(View.VISIBLE);

        // Aligns both inputs to the reading direction so right-to-left layouts start text on the
        // right.
        if (LanguageManager.isLayoutReverse(this)) {
            //设置右对齐
            this.passInput.setGravity(Gravity.RIGHT);
            this.ssidInput.setGravity(Gravity.RIGHT);
        } else {
            //设置左对齐
            this.passInput.setGravity(Gravity.LEFT);
            this.ssidInput.setGravity(Gravity.LEFT);
        }

        // Without a usable SIM the open button is disabled and greyed with an error text;
        // connection-type events can show this again later.
        if (!NetworkUtils.isSimNormal(this)) {
            //无SIM卡
            showSimError();
        }

        this.waveView.setWaveColor(this.getResources().getColor(R.color.main_btn));
        this.waveView.setFillWaveSourceShapeRadius(AppUsageUtils.dp2Px(24));
        this.wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
        this.hotspotManager = new WifiApController(PortableHotspotActivity.this);

        // A null configuration keeps the default SSID and password.
        WifiConfiguration config = this.hotspotManager.getWifiApConfiguration();
        if (config != null) {
            this.apSsid = config.SSID;
            this.apPassword = config.preSharedKey;
        }

        this.ssidInput.setText(this.apSsid);
        this.passInput.setText(this.apPassword);
        this.hotspotEnabled = this.hotspotManager.isWifiApEnabled();
        // The hotspot is already on, so the circle and close panel replace the open form. The
        // close button keeps its layout state here, because no open animation runs.
        if (this.hotspotEnabled) {
            this.openStateLayout.setVisibility(View.INVISIBLE);
            this.circleLayout.setVisibility(View.VISIBLE);
            this.closeStateLayout.setVisibility(View.VISIBLE);
            this.ssidText.setText(this.apSsid);
            this.passText.setText(this.apPassword);
        }

        this.openButton.setOnClickListener(this);
        this.passSwitchLayout.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.actionBar.setOnBackClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Paired with unregisterEvent in onDestroy, so the handlers below only run while the
        // activity exists.
        this.registerEvent();

    }

    protected void onDestroy() {
        super.onDestroy();
        this.unregisterEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventWifiApClientsChanged event) {
        // Shows the client count carried by the event as plain text.
        int clientsCount = event.count;
        this.connectedCountText.setText(String.valueOf(clientsCount));
    }

    /**
     * POSTING delivers on the poster's thread, so UI changes go through runOnUiThread, and the
     * sleep blocks that thread rather than the UI.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventWifiApStateChanged event) {
        // State 13: after a click, waits 1000 ms before making the close button yellow, enabled
        // and labelled close. The runnable clears awaitingUserAction in either case, so later
        // state 11 events will turn Wi-Fi back on.
        if (event.state == 13) {
            if (!awaitingUserAction) {
                SystemClock.sleep(1000L);
            }
            // 热点已开启，允许点击关闭
            this.runOnUiThread(new Runnable() {
                public void run() {
                    awaitingUserAction = false;
                    PortableHotspotActivity.this.closeButton.setBackgroundColor(getResources().getColor(R.color.button_yellow_color));
                    PortableHotspotActivity.this.closeButton.setEnabled(true);
                    PortableHotspotActivity.this.closeButton.setText(getResources().getString(R.string.protable_close));
                }
            });
        } else if (event.state == 11) {
            // After a click, turning Wi-Fi back on leads to a Wi-Fi-enabled event, and that
            // handler re-enables the open button that playHotspotCloseAnimation disabled.
            if (!awaitingUserAction) {
                wifiManager.setWifiEnabled(true);
            }
            // Plays the animation only if the activity still thinks the hotspot is on, that is,
            // when it was turned off some other way. A close through the button has already set
            // hotspotEnabled false and played the animation itself.
            if (this.hotspotEnabled) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        // 关闭个人热点   播放动画
                        playHotspotCloseAnimation();
                    }
                });
            }
        }

    }

    /**
     * 播放个人热点关闭动画
     */
    final void playHotspotCloseAnimation() {
        // The open button stays grey and disabled until the Wi-Fi-enabled event restores it.
        this.closeStateLayout.setVisibility(View.GONE);
        this.openStateLayout.setVisibility(View.VISIBLE);
        this.openButton.setEnabled(false);
        this.openButton.setText(R.string.protable_hotspot_wifi_open);
        this.openButton.setBackgroundResource(R.drawable.shape_gray_bg);
        LinearLayout.LayoutParams infoNewParams = (LinearLayout.LayoutParams) PortableHotspotActivity.this.openStateLayout.getLayoutParams();
        // Heights come from the laid-out views. Example: info 600 px and circle 200 px give a top
        // margin of 100 and a bottom margin of -1200.
        final int infoHeight = this.infoLayout.getHeight();
        final int circleHeight = this.circleLayout.getHeight();
        int openTopMargin = infoHeight / 2 - circleHeight;
        infoNewParams.bottomMargin = -infoHeight * 2;
        infoNewParams.topMargin = openTopMargin;
        this.openStateLayout.setLayoutParams(infoNewParams);

        // The single dummy value makes the evaluator a per-frame callback that works by side
        // effects. It shrinks the circle from 1 to 0, fades the form in and returns null.
        ValueAnimator openInfoAnimator = new ValueAnimator();
        openInfoAnimator.setDuration(1500L);
        openInfoAnimator.setObjectValues(new Object());
        openInfoAnimator.setEvaluator(new TypeEvaluator() {
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // 使透明度逐渐增大
                PortableHotspotActivity.this.circleLayout.setScaleX(1.0F - fraction);
                PortableHotspotActivity.this.circleLayout.setScaleY(1.0F - fraction);
                PortableHotspotActivity.this.openStateLayout.setAlpha(fraction);
                int margin = (int) getResources().getDimension(R.dimen.protable_hotspot_magin_top);
                // Translation runs from 0 to -(infoHeight/2 - margin); with infoHeight 600 and a
                // 40 px margin it ends at -260.
                PortableHotspotActivity.this.openStateLayout.setTranslationY(-(infoHeight / 2 - margin) * fraction);
                return null;
            }
        });
        openInfoAnimator.addListener(new AnimatorListenerAdapter() {
            // Restores full scale before hiding the circle, so the next time it is shown it
            // appears at normal size.
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PortableHotspotActivity.this.circleLayout.setScaleX(1.0F);
                PortableHotspotActivity.this.circleLayout.setScaleY(1.0F);
                PortableHotspotActivity.this.circleLayout.setVisibility(View.INVISIBLE);
            }
        });
        openInfoAnimator.start();


    }

    /**
     * When the screen was entered from the toolbar, goes to the main screen with -1 before
     * finishing.
     */
    public void onBackPressed() {        // 拦截按键
        if(isEnterToolsbar()) {
            // 返回到首页
            ActivityNavigator.toMain(this, -1);
        }
        this.finish();
        super.onBackPressed();
    }

    /**
     * Any click counts as user action. The password setting is reread from AppSettings each time,
     * so the switch toggles from the stored value.
     */
    public void onClick(View v) {
        if (awaitingUserAction) {
            awaitingUserAction = false;
        }
        isPassEnabled = AppSettings.getInstance(PortableHotspotActivity.this).getIsSetApPass();
        switch (v.getId()) {
            case R.id.btn_close_protable: {
                if (this.hotspotEnabled) {
                    // closeWifiAp returning true sets hotspotEnabled false, which triggers the
                    // close animation.
                    this.hotspotEnabled = !this.hotspotManager.closeWifiAp();
                    if (!this.hotspotEnabled) {
                        // 播放关闭Wi-Fi热点动画
                        this.playHotspotCloseAnimation();
                    }
                }
                break;
            }
            case R.id.ll_pass_switch: {
                // Flips the switch UI and stores the inverse, so the next click reads the new
                // value.
                this.updatePassSwitch(!isPassEnabled);
                AppSettings.getInstance(PortableHotspotActivity.this).setIsSetApPass(!isPassEnabled);
                break;
            }
            case R.id.btn_open_protable: {

                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before validating, so toasts and animations are not covered.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                this.apSsid = this.ssidInput.getText().toString();
                // SSIDs of 4 to 30 characters pass. "Cafe" is accepted, while "Hub" shows a toast
                // and the hotspot is left untouched.
                if (this.apSsid.length() < 4 || this.apSsid.length() > 30 || TextUtils.isEmpty(this.apSsid)) {
                    Toast.makeText(this.getApplicationContext(), R.string.protable_fill_name_prompt, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (isPassEnabled) {
                    this.apPassword = this.passInput.getText().toString();
                    // With a password enabled it must be at least 8 characters; with it disabled,
                    // an empty password is passed with isPassEnabled false.
                    if (this.apPassword.length() < 8 || TextUtils.isEmpty(this.apPassword)) {
                        Toast.makeText(this, R.string.protable_fill_pass_prompt, Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    this.apPassword = "";
                }

                this.hotspotEnabled = this.hotspotManager.openWifiAp(this.apSsid, this.apPassword, isPassEnabled);
                // Wi-Fi热点开启成功
                if (this.hotspotEnabled) {
                    this.openStateLayout.setVisibility(View.INVISIBLE);
                    this.circleLayout.setVisibility(View.VISIBLE);
                    this.closeStateLayout.setVisibility(View.VISIBLE);
                    // measure(0, 0) asks for the natural size before layout. With a height of 300
                    // px and 200 dp at 600 px, the panel starts 900 px up and its translation
                    // grows to +900, sliding it into place.
                    this.closeStateLayout.measure(0, 0);
                    int totalHeight = this.closeStateLayout.getMeasuredHeight();
                    final int infoHeight = totalHeight + AppUsageUtils.dp2Px(200);
                    LinearLayout.LayoutParams infoNewParams = (LinearLayout.LayoutParams) this.closeStateLayout.getLayoutParams();
                    infoNewParams.topMargin = -infoHeight;
                    this.closeStateLayout.setLayoutParams(infoNewParams);
                    this.closeStateLayout.setVisibility(View.VISIBLE);
                    this.ssidText.setText(this.apSsid);
                    this.passText.setText(this.apPassword);

                    // The close button is disabled with the opening text until the state 13 event
                    // enables it.
                    this.closeButton.setBackgroundResource(R.color.main_btn);
                    this.closeButton.setText(getResources().getString(R.string.protable_open_in));
                    this.closeButton.setEnabled(false);
                    final LinearLayout closeView = this.closeStateLayout;

                    ValueAnimator closeInfoAnimator = new ValueAnimator();
                    closeInfoAnimator.setDuration(1500L);
                    closeInfoAnimator.setObjectValues(new Object());
                    closeInfoAnimator.setEvaluator(new TypeEvaluator() {
                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                            closeView.setAlpha(fraction);
                            closeView.setTranslationY(infoHeight * fraction);
                            return null;
                        }
                    });
                    closeInfoAnimator.start();
                    break;
                }

                // Wi-Fi热点开启失败
                Toast.makeText(this, R.string.protable_hotspot_open_error, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }

    }

    /**
     * 根据密码开关状态 设置UI
     */
    private void updatePassSwitch(boolean isPass) {
        // Turning the password off hides the whole password row as well as switching the icon.
        if (isPass) {
            this.passSwitchIcon.setBackgroundResource(R.drawable.ic_switch_on);
            this.passLayout.setVisibility(View.VISIBLE);
        } else {
            this.passSwitchIcon.setBackgroundResource(R.drawable.ic_switch_off);
            this.passLayout.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventWifiStateChanged event) {
        // Acts only after a click. This restores the open button that the close animation
        // disabled, once Wi-Fi is back on.
        if (event.state == WifiManager.WIFI_STATE_ENABLED) {
            if (!awaitingUserAction) {
                this.openButton.setText(R.string.protable_open);
                this.openButton.setBackgroundResource(R.drawable.selector_btn_main);
                this.openButton.setEnabled(true);
            }
        }
    }


    /**
     * SIM卡异常提示
     */
    private void showSimError() {
        // Shows the SIM error text and disables the open button in grey.
        this.errorInfoText.setText(this.getResources().getString(R.string.protable_hotspot_sim_exception));
        this.errorInfoText.setVisibility(View.VISIBLE);
        this.openButton.setBackgroundResource(R.drawable.shape_gray_bg);
        this.openButton.setEnabled(false);
    }

    /**
     * 网络状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectionTypeChanged event) {

        // 4096 rechecks the SIM. 8193, 8194 and 8196 hide both messages. 268435457 and 268435458
        // show the mobile-data message when the SIM is usable, and otherwise the SIM error.
        switch (event.networkType) {
            case 4096:
                //无Sim卡
                if (!NetworkUtils.isSimNormal(this)) {
                    showSimError();
                }
                break;
            case 8193:
            case 8194:
            case 8196:
                this.errorInfoText.setVisibility(View.GONE);
                this.dataInfoText.setVisibility(View.GONE);
                break;
            case 268435457:
            case 268435458:
                //有Sim卡、Sim流量断开
                if (NetworkUtils.isSimNormal(this)) {
                    this.dataInfoText.setText(this.getResources().getString(R.string.protable_hotspot_mobile_data_not_open));
                    this.dataInfoText.setVisibility(View.VISIBLE);
                } else {
                    //没有Sim卡
                    showSimError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs each visit, plus a second event when the screen was entered from the toolbar.
        FlurryAgent.logEvent("个人热点页面");

        if(isEnterToolsbar()) {
            FlurryAgent.logEvent("个人热点页面--工具栏");
        }

        // Rereads the stored switch on each resume, so the password row matches the setting.
        isPassEnabled = AppSettings.getInstance(PortableHotspotActivity.this).getIsSetApPass();
        updatePassSwitch(isPassEnabled);
    }
}
