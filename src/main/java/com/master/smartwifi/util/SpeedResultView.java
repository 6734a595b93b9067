/*
 * Fills and animates the result header shown by SaveResultFullActivity. enable inflates a ViewStub
 * once and caches the visible texts together with their "fake" twins, which mark where each text
 * should end up. setContentSecurity, setContentSpeed and setCpuBoost each call enable first, then
 * fill the texts for one kind of result. calculateDisTance measures how far the description must
 * move and stores it in animHeight. startAdAnimation then waits 200 ms and runs a one-second
 * animation. It shrinks the circle icon, moves the texts, fades in the content background, and
 * raises the ad layout by animHeight. The base class's animRunning and animFinished flags stop the
 * animation from running twice.
 */
package com.master.smartwifi.util;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.ads.AdManager;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.activity.SaveResultFullActivity;
import com.master.smartwifi.view.FontIconView;

public final class SpeedResultView extends AbstractResultAnim {

    final SaveResultFullActivity activity;

    public SpeedResultView(SaveResultFullActivity activity, int screenWidth) {
        super(activity);
        width = screenWidth;
        this.activity = activity;
    }

    View   inflatedView;
    FontIconView circleIcon;
    TextView mainText;
    TextView subText;
    TextView desText;
    View   mainTextFake;
    View   subTextFake;
    View   desTextFake;

    /**
     * The screen width passed in; it is used to cap the description width when the layout changes.
     */
    final int width;

    public final boolean enable() {
        if (activity == null) {
            return false;
        }
        // A ViewStub can be inflated only once, so the cached inflatedView keeps later calls from
        // inflating again.
        if (inflatedView == null) {
            ViewStub vstub = (ViewStub) activity.findViewById(R.id.vstub_result_speedsuccess);
            inflatedView = vstub.inflate();
            circleIcon   = (FontIconView) inflatedView.findViewById(R.id.font_icon_circle);
            mainText     = (TextView) inflatedView.findViewById(R.id.tv_main_txt);
            subText      = (TextView) inflatedView.findViewById(R.id.tv_sub_txt);
            desText      = (TextView) inflatedView.findViewById(R.id.tv_des_txt);

            mainTextFake = inflatedView.findViewById(R.id.tv_main_txt_fake);
            subTextFake  = inflatedView.findViewById(R.id.tv_sub_txt_fake);
            desTextFake  = inflatedView.findViewById(R.id.tv_des_txt_fake);
        }
        return true;
    }

    @Override
    public final int getResultHeadHeight() {
        // Returns 0 before the stub is inflated, and also before the header has been measured.
        return inflatedView == null ? 0
                : inflatedView.getMeasuredHeight();
    }

    public final void setContentSecurity() {
        if (!enable()) {
            return;
        }
        mainText.setText(activity.getString(R.string.security_check_success));
        desText.setText(activity.getString(R.string.security_check_success_small));
        // Always shows 100 followed by the percent string.
        subText.setText(FormatUtils.formatNumber(activity, 100.0f)
                + activity.getString(R.string.percent));
    }

    /**
     * 显示测速结果.
     *
     * @param speed 速度
     * @param dns dns解析速度
     */
    public final void setContentSpeed(long speed, long dns) {
        if (!enable()) {
            return;
        }
        // A DNS time of 0 means the DNS check had no successful lookup; it is shown and stored as
        // 1000 ms.
        if (dns == 0)  dns = 1000;

        // A speed of 0 or less leaves all texts unchanged.
        if (speed > 0) {
            // Off Wi-Fi, the speed and DNS time are saved as mobile-network figures in
            // AppSettings; on Wi-Fi, only the speed goes to AdManager.
            if (!NetworkUtils.isWifi(activity)) {
                AppSettings settings = AppSettings.getInstance(activity);
                settings.setCheckSpeed4GDownload(speed);
                settings.setCheckSpeed4GDns(dns);
            } else {
                AdManager.getInstance(activity.getApplicationContext()).updateSpeed(speed);
            }

            final Resources res = activity.getResources();
            mainText.setText(res.getString(R.string.speed_http_result));
            subText.setText(SystemUtils.formatSpeed(speed));
            String dnsText = FormatUtils.formatNumber(activity, dns);
            // Thresholds are in bytes per second. For example, 2,000,000 is below 4,194,304 but at
            // least 1,048,576, so it shows the "faster" text. The lowest band shows no response
            // time.
            if (speed >= SpeedTestHelper.HIGHEST_SPEED) {
                desText.setText(
                        res.getString(R.string.speed_test_response_time) + " " + dnsText + " ms, "
                                + res.getString(R.string.speed_test_resul_fastest)
                );
            } else if (speed >= SpeedTestHelper.HIGHER_SPEED) {
                desText.setText(
                        res.getString(R.string.speed_test_response_time) + " " + dnsText + " ms, "
                                + res.getString(R.string.speed_test_result_faster));
            } else if (speed >= SpeedTestHelper.LOWEST_SPEED) {
                desText.setText(
                        res.getString(R.string.speed_test_response_time) + " " + dnsText + " ms, "
                                + res.getString(R.string.speed_test_result_lower ));
            } else {
                desText.setText(
                        res.getString(R.string.speed_test_result_lowest));
            }
        }
    }

    public final void setCpuBoost(int memoeryPercent, int newcount, long memory) {
        if (!enable()) {
            return;
        }

        final Resources res = activity.getResources();
        mainText.setText(res.getString(R.string.cpu_boost_title));
        subText.setVisibility(View.GONE);
        subTextFake.setVisibility(View.GONE);
        // With no new count, the shorter format is used without the count argument.
        if (newcount > 0) {
            // The memory value is divided by 1024 and shown with no decimals and an M suffix; for
            // example, 51200 gives "50M".
            desText.setText(String.format(res
                    .getString(R.string.cpu_boost_describe), memoeryPercent, newcount,
                    String.format("%.0fM", memory / 1024f)));
        } else {
            desText.setText(String.format(res.getString(R.string.cpu_boost_describe2),
                    memoeryPercent, String.format("%.0fM", memory / 1024f)));
        }

    }

    @Override
    public final int calculateDisTance(Context context) {
        int animHeight = 0;
        if (activity != null) {
            // Reads the laid-out positions of desText and its fake, so enable must have run and
            // layout must be done; otherwise the difference can be 0.
            animHeight = (int) (desText.getY() - desTextFake.getY());
        }
        // Falls back to the dp200 dimension when no distance could be measured.
        if (animHeight == 0) {
            animHeight = context
                    .getResources().getDimensionPixelSize(R.dimen.dp200);
        }
        this.animHeight = animHeight;
        return animHeight;
    }

    @Override
    public final void startAdAnimation() {

        // The Handler posts to the looper of the thread that calls startAdAnimation.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity == null || inflatedView == null
                        || animFinished || animRunning) {
                    return;
                }

                animRunning = true;

                // The ad layout's starting Y is captured once, so each frame places it absolutely
                // rather than moving it step by step.
                final float adLayout_y = activity.getAdLayout().getY();
                final View contentbg = activity.getContentBg();
                contentbg.setVisibility(View.VISIBLE);
                contentbg.setAlpha(0.0f);

                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(1000);
                //提供一个初始值就可以
                animator.setObjectValues(new Object());


                final ViewTranslator translator1 = new ViewTranslator(mainText, mainTextFake);
                final ViewTranslator translator2 = new ViewTranslator(subText,  subTextFake);
                final ViewTranslator translator3 = new ViewTranslator(desText,  desTextFake);
                // Each translator's values are prepared before the evaluator reads them on every
                // frame.
                translator1.prepareValues();
                translator2.prepareValues();
                translator3.prepareValues();
                final Resources res = activity.getResources();
                // For example, width 1080, dp12 = 36 and translator2.endX = 300 give a description
                // max width of 744 pixels.
                int maxwidth = (int) (width - res.getDimensionPixelSize(R.dimen.dp12) - translator2.endX);
                desText.setGravity(Gravity.NO_GRAVITY);
                desText.setMaxWidth(maxwidth);
                desText.setMaxLines(2);
                // The pivot is at the top centre, so the icon shrinks toward its top edge.
                circleIcon.setPivotX(circleIcon.getMeasuredWidth() / 2);
                circleIcon.setPivotY(0);


                animator.setEvaluator(new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        // At fraction 0.25, the icon's scale and alpha are both 0.75, and the
                        // background alpha is 0.25.
                        float value = 1.0f - fraction;
                        circleIcon.setScaleX(value);
                        circleIcon.setScaleY(value);
                        circleIcon.setAlpha(value);

                        translator1.setEvaluator(fraction);
                        translator2.setEvaluator(fraction);
                        translator3.setEvaluator(fraction);

                        contentbg.setAlpha(fraction);
                        // The ad layout rises by animHeight times fraction, reaching the full
                        // distance at the end.
                        activity.getAdLayout().setY(adLayout_y - animHeight * fraction);

                        // The end is detected on the frame where the animator passes fraction 1.0.
                        // The flags are switched there so a later call returns early.
                        if (fraction == 1.0f) {
                            animRunning = false;
                            animFinished = true;
                            if (saveResultListener != null) {
                                saveResultListener.onAnimEnd();
                            }
                        }
                        return null;
                    }
                });
                animator.start();
            }
        };
        //延时200毫秒执行动画
        handler.postDelayed(runnable, 200);
    }
}
