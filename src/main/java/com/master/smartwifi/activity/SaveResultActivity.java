/*
 * Shows the result screen for a failed speed test or security check, and sends successful results
 * straight to SaveResultFullActivity before any view is set up. onCreate picks a path from
 * startFrom and the intent extras. It then fills either an SpFailedView filler or a
 * SecurityFailedView head, and on both of those paths turns the native ad slot off. When ads stay
 * on, AdManager2 loads them, and its callbacks and onResume call startAdAnimation. That method
 * starts the animation once, and only after an ad view is found, the activity is resumed and a
 * result head exists. The scroll root's height is set after the first layout pass, and
 * prepareAdAnim may grow it so the ad and content fit below the head.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.QuickChargeMonitor;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.util.AbstractResultAnim;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.SecurityFailedView;
import com.master.smartwifi.util.SpFailedView;
import com.master.smartwifi.util.SpeedTestResult;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.FontIconView;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SaveResultActivity extends SmartWifiBaseActivity {

    View scrollRoot;
    View scrollView;
    boolean adLoaded = false;
    private boolean adDisabled = false;
    /**
     * One-shot guard: both ad callbacks and every onResume call startAdAnimation, but the
     * animation starts at most once.
     */
    private boolean adAnimStarted = false;
    View adView;

    private View rootLayout;
    private ViewGroup adViewContainer;
    private SpFailedView resultFiller;

    /**
     * The result head that owns the ad animation. The SpFailedView paths leave it null, and
     * startAdAnimation then does nothing.
     */
    AbstractResultAnim resultAdView;
    /**
     * Pixel heights set by the post-layout runnable in onCreate. prepareAdAnim reads them, so its
     * numbers only make sense after that runnable has run.
     */
    int contentHeight = 0;
    int scrollHeight = 0;
    int headHeight = 0;
    private LinearLayout functionAdLayout;
    private View adContainer;
    private AdManager2 adManager;
    private View contentView;
    View quickChargeView;

    /**
     * Switches to the failure look and hides the ad container. Setting adDisabled here is what
     * later skips ad loading and the quick-charge promo in onCreate, so it must run before those
     * checks.
     */
    private void showFailedState() {
        rootLayout.setBackgroundResource(R.drawable.shape_bg_result_failed);
        resultFiller.setVisibility(View.VISIBLE);

        SystemUtils.translucentStatusBar(this, false, 0xFFEF8721);

        adDisabled = true;
        adViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When isEnterToolsbar() is true, the main screen is opened with -1 before this activity
        // finishes.
        if (isEnterToolsbar()) {
            ActivityNavigator.toMain(this, -1);
        }
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_result);
        SystemUtils.translucentStatusBar(this);

        // 成功的结果直接跳转到完整结果页
        boolean forceDirect = true;
        // startFrom 10 always forwards. For startFrom 2, a successful test forwards only with a
        // positive http_speed; in its else branch startFrom is 2, so the startFrom == 3 test gives
        // false and the failure page is shown. Any other value forwards only when it is 3 and
        // security_test_success is true.
        if (startFrom == 10) {
            forceDirect = true;
        } else if (startFrom == 2) {
            long httpTestResult = getIntent().getLongExtra("http_speed", 0);
            boolean success = getIntent().getBooleanExtra("speed_test_success", false);

            if (success && httpTestResult > 0) {
                forceDirect = true;
            } else {
                forceDirect = startFrom == 3
                        && getIntent().getBooleanExtra("security_test_success", false);
            }
        } else {
            forceDirect = startFrom == 3
                    && getIntent().getBooleanExtra("security_test_success", false);
        }


        if (forceDirect) {

            // All extras are copied, so the full result page gets the same data. Calling finish()
            // inside onCreate makes Android skip onStart and onResume, so the view fields left
            // unset by this early return are not used there.
            Intent intent = new Intent(this, SaveResultFullActivity.class);
            Bundle bundle = getIntent().getExtras();
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

            return;
        }

        rootLayout = findViewById(R.id.llt_root);

        scrollRoot = findViewById(R.id.ll_scroll_root);
        scrollView = findViewById(R.id.scroll_view);

        adViewContainer = (ViewGroup) findViewById(R.id.ll_adview);
        contentView = findViewById(R.id.ll_content_view);
        adContainer = findViewById(R.id.ll_ad_container);

        functionAdLayout = (LinearLayout) findViewById(R.id.function_ad_layout);
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Created before the switch because showFailedState makes it visible and both result
        // branches fill it.
        resultFiller = new SpFailedView(this);

        // Posted so it runs after the first layout pass, when measured heights exist, and after
        // the switch below has set resultAdView. Example: a 1000 px scroll view with a 300 px head
        // leaves 700 px; 900 px of content overflows by 200, so the root becomes 1200 px. With no
        // head, headHeight stays 0.
        scrollRoot.post(new Runnable() {
            @Override
            public void run() {
                if (resultAdView != null) {
                    headHeight = resultAdView.getResultHeadHeight();
                }
                contentHeight = contentView.getMeasuredHeight();
                int scrollViewHeight = scrollView.getMeasuredHeight();
                int adLayoutHeight = scrollViewHeight - headHeight;
                if (contentHeight > adLayoutHeight) {
                    scrollHeight = scrollViewHeight + (contentHeight - adLayoutHeight);
                } else {
                    scrollHeight = scrollViewHeight;
                }

                scrollRoot.getLayoutParams().height = scrollHeight;
                scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
                scrollRoot.invalidate();
            }
        });

        switch (startFrom) {


            // 速度测试
            case 2:
                FlurryAgent.logEvent("结果页面--速度测试");
                FlurryAgent.logEvent("结果页面-测速失败");

                // Anything other than a SpeedTestResult under "extra", including no value, falls
                // back to an unsuccessful empty result, so later code can read its fields.
                Serializable object = getIntent().getSerializableExtra("extra");

                SpeedTestResult result;
                if (object instanceof SpeedTestResult) {
                    result = (SpeedTestResult) object;
                } else {
                    result = null;
                }

                if (result == null) {
                    result = new SpeedTestResult(false, null, null);
                }
                long dnsSpeed = getIntent().getLongExtra("dns_speed", 0);


                boolean isMobile = false;
                // Reads the last posted connection event without subscribing to updates.
                EventConnectionTypeChanged connectionEvent = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
                if (connectionEvent != null) {
                    // For a timeout the flag follows the event's isMobile; otherwise any
                    // network type other than 4096 counts as mobile. Without a sticky event the
                    // result is never treated as mobile.
                    if (result.isTimeout) {
                        isMobile = connectionEvent.isMobile();
                    } else {
                        isMobile = connectionEvent.networkType != 4096;
                    }
                }

                // Runs before the filler type is chosen and sets adDisabled for every speed-test
                // failure.
                showFailedState();

                // Filler type is 3 for a mobile connection, 4 when a DNS time was measured and 5
                // otherwise. Mobile wins even when dns_speed is positive.
                int type;
                if (isMobile) {
                    type = 3;
                } else if (dnsSpeed > 0) {
                    String country = AppSettings.getInstance(SaveResultActivity.this).getCurrentCountry();
                    String testSite = null;
                    Map<String, String> parameters = new HashMap<>();
                    if (result == null) {
                        testSite = "speedInfo获取失败";
                    } else {
                        // With no current country, the site is logged as the URL alone; otherwise
                        // it is the URL plus the label.
                        testSite = TextUtils.isEmpty(country) ? result.url : result.url + " - " + result.label;
                    }
                    parameters.put("测速站点", testSite);
                    FlurryAgent.logEvent("结果页面--测速站点", parameters);
                    type = 4;
                } else {
                    type = 5;
                }
                resultFiller.fillView(type, result);
                resultAdView = null;
                break;


            // 安全检测
            case 3:
                FlurryAgent.logEvent("结果页面--安全检测");

                // Both extras default to -1, so a missing value lands in the SecurityFailedView
                // branch.
                int security_step = getIntent().getIntExtra("security_step", -1);
                int extra = getIntent().getIntExtra("extra", -1);
                // Step 1 with extra 0 or 1 uses the failure filler: 0 maps to filler type 2 and 1
                // maps to type 1.
                if (security_step == 1 && (extra == 0 || extra == 1)) {

                    showFailedState();
                    if (extra == 0) {
                        resultFiller.fillView(2, null);
                    } else if (extra == 1) {
                        resultFiller.fillView(1, null);
                    }
                    resultAdView = null;
                } else {
                    // The security view becomes the result head whose height the post-layout
                    // runnable reads. Ads are hidden here without the failed background.
                    resultAdView = new SecurityFailedView(this);
                    ((SecurityFailedView) resultAdView).setContentSecurity(security_step);
                    adDisabled = true;
                    adViewContainer.setVisibility(View.GONE);
                }
                break;
        }

        // Reached with ads on only for startFrom values that neither switch case handles, since
        // both cases set adDisabled on every path.
        if (!adDisabled) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            adManager = new AdManager2();
            adManager.context = this;
            adManager.activity = this;

            adManager.showCoverImage = true;
            adManager.showSocialLink = true;
            // The padding is 14 dp on each side. Example: a 1080 px screen where dp14 is 42 px
            // gives 84 px of padding and a 996 px ad width.
            adManager.horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp14) * 2;

            int adWidth = dm.widthPixels - adManager.horizontalPadding;
            AdConfigurator.setAdId(adManager, "RESULT", adWidth, true);

            adManager.fbLayoutId = R.layout.facebook_result_native_ads;
            adManager.contentAdLayoutId = R.layout.admob_result_native_ads_content;
            adManager.installAdLayoutId = R.layout.admob_result_native_ads_install;
            adManager.rootView = findViewById(android.R.id.content);
            // Each load callback records the load, looks up the container from the loaded ad's
            // layout and tries the animation. The isFinishing check keeps it from touching the
            // views of a closing activity.
            adManager.setCallback(new AdCallback() {
                @Override
                public void onFbClicked() {
                    fbAdLog();
                }

                @Override
                public void onFbLoaded() {
                    adLoaded = true;
                    if (!isFinishing()) {
                        adView = findViewById(R.id.nativeAdContainer);
                        startAdAnimation();
                    }

                }

                @Override
                public void onFbFailed(int errorCode) {

                }

                @Override
                public void onAdmobLoaded() {
                    adLoaded = true;
                    if (!isFinishing()) {
                        adView = findViewById(R.id.layout_admob);
                        startAdAnimation();
                    }
                }

                @Override
                public void onAdmobOpened() {
                    super.onAdmobOpened();

                }

                @Override
                public void onAdmobFailed(int errorCode) {

                }
            });
            adManager.initAd();


        }

        // The quick-charge promo appears only while that feature is off and ads are on, so it
        // never shows on the failure paths.
        if (!AppSettings.getInstance(this).isQuickChargeOn() && !adDisabled) {


            FlurryAgent.logEvent("结果页-展示快充AD");

            // The stub is inflated only here, so quickChargeView stays null when the promo is not
            // shown.
            quickChargeView = ((ViewStub) findViewById(R.id.vstub_smartlock)).inflate();
            final FontIconView iconView = (FontIconView) quickChargeView.findViewById(R.id.font_icon_img);
            iconView.setText(R.string.icon_charging);

            final TextView desView = (TextView) quickChargeView.findViewById(R.id.firewall_ad_title);

            final TextView textView = (TextView) quickChargeView.findViewById(R.id.firewall_ad_description);
            desView.setText(R.string.setting_smartlock_name);
            textView.setText(R.string.setting_smartlock_des);


            quickChargeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("结果页-点击快充AD");


                    // The view is disabled first so a second tap cannot repeat the enable and the
                    // animation.
                    quickChargeView.setEnabled(false);
                    quickChargeView.setClickable(false);
                    AppSettings.getInstance(SaveResultActivity.this).setQuickChargeOn(true);

                    QuickChargeMonitor.cancelQuickChargeNotification(SaveResultActivity.this);
                    textView.setText("");


                    // The 700 ms flip pairs with the 350 ms delay below, so the icon background
                    // and message change at the halfway point of the turn.
                    iconView.animate().rotationY(360).setDuration(700).start();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setBackgroundResource(R.drawable.shape_them_color_circle);
                            textView.setText(R.string.quick_charge_opensuccess_desc);

                        }
                    }, 350);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.logEvent("结果页面");

        // refreshAd is skipped when ads are off, which is also when adManager was never created.
        if (!adDisabled && adManager != null) {
            adManager.refreshAd();
        }

        // Each resume retries the animation. This covers an ad that loaded while the activity was
        // not resumed, and adAnimStarted stops repeats.
        scrollRoot.post(new Runnable() {
            @Override
            public void run() {
                startAdAnimation();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Grows the scroll root when the ad plus the content will not fit in the space under the head
     * plus extraHeight. Example: a scrollHeight of 1200 with a 300 px head leaves 900; a 400 px ad
     * and 900 px of content, against 900 + 200 extra, need 200 more, so the root is set to 1400.
     * The new height is based on scrollHeight, not on the root's current height.
     */
    public void prepareAdAnim(int extraHeight) {
        int adHeight = 0;
        // Until an ad view is found, its height counts as 0.
        if (adView != null) {
            adHeight = adView.getMeasuredHeight();
        }

        int recyclerHeight = scrollHeight - headHeight;
        int needHeight = adHeight + contentHeight - (recyclerHeight + extraHeight);
        if (needHeight > 0) {
            // 总高度不够，需要增加scrollView的总高度
            scrollRoot.getLayoutParams().height = scrollHeight + needHeight;
            scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
            scrollRoot.invalidate();
        }
    }

    /**
     * The flag is set before posting, so a second caller cannot start the animation again. The
     * work is posted to adView's queue so prepareAdAnim reads its measured height on a later UI
     * pass, and the head then runs its own animation.
     */
    public void startAdAnimation() {
        if (adLoaded && resumed && resultAdView != null && adView != null && !adAnimStarted) {
            adAnimStarted = true;
            adView.post(new Runnable() {
                @Override
                public void run() {
                    prepareAdAnim(resultAdView.animHeight);
                    resultAdView.startAdAnimation();
                }
            });
        }
    }
}
