/*
 * Produces a radar-style animation from two child views that receive this layout as their owner.
 * One chain fills a sweep gradient around the circle over three seconds and then spins the sweep
 * view forever. The other chain runs a 700 ms pulse and then loops concentric rings that move
 * inward and fade in. duang starts each chain unless it is already running, and stop cancels both.
 * The animators' evaluators only update shared state (shader, ring rectangles, ring alphas,
 * pulseOffset) and invalidate the matching child view, and they use the inherited measuredWidth,
 * measuredHeight and density.
 */
package com.master.smartwifi.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class WifiWaveView extends BaseLayout {

    Shader shader; // 扫描渐变
    private ValueAnimator sweepAnimator; // 扫描时的动画引用;
    private ValueAnimator pulseAnimator;// 雷达跳动
    ValueAnimator ringAnimator; // 雷达放大动画
    private RotateAnimation scanRotation; // 扇形扫描的线
    float ringSize = 60;// 同心圆大小
    float pulseOffset = 0;// 跳动偏移
    /**
     * Stored by setVisible; nothing in this class reads it.
     */
    boolean visible=true;
    int circleRadius = 96;

    /**
     * Ring rectangles and paints share indexes; index 0 is the innermost ring.
     */
    RectF[] ringRects = new RectF[4]; // 同心圆的形状
    Paint[] ringPaints = new Paint[ringRects.length]; // 同心圆画笔
    Paint sweepPaint;

    WaveRingsView ringsView;
    ScanSweepView sweepView;

    public WifiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 同心圆颜色
        for (int i = 0; i < ringPaints.length; i++) {
            ringPaints[i] = new Paint();
            ringPaints[i].setAntiAlias(true);
            ringPaints[i].setStyle(Paint.Style.FILL);
            ringPaints[i].setColor(0x20FFFFFF);
        }
        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(6*density);
        ringsView = new WaveRingsView(this,context, attrs);
        sweepView = new ScanSweepView(this,context, attrs);
        addView(ringsView);
        addView(sweepView);
    }

    // 扫描粉笔 : 渐变颜色 透白>透白50%>白>透白
    // 实现渐变圆环扫描效果
    public void duang() {
        // A new sweep starts only if none is running. Any earlier rotation is cancelled first, so
        // the gradient fills in on a still view.
        if (sweepAnimator == null || !sweepAnimator.isRunning()) {
            if (null != scanRotation) {
                scanRotation.cancel();
            }
            sweepAnimator = new ValueAnimator();
            sweepAnimator.setDuration(3000);
            sweepAnimator.setInterpolator(new LinearInterpolator());
            // The dummy object value and the evaluator turn the animator into a per-frame
            // callback; the returned value is ignored.
            sweepAnimator.setObjectValues("");
            sweepAnimator.setEvaluator(new TypeEvaluator() {
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Gradient stops at fraction/4, /2, 3/4 and fraction ramp from clear to white,
                    // and the rest up to 1 stays clear. At fraction 0.5 the lit part covers the
                    // first half turn from 3 o'clock, so the lit arc grows to a full circle over
                    // the 3 seconds. The stops stay ascending for fractions in 0–1.
                    shader = new SweepGradient(measuredWidth / 2.0f, measuredHeight / 2.0f, new int[] { 0x00FFFFFF,
                            0x80FFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF }, new float[] { fraction / 4, fraction / 2, fraction * 3 / 4, fraction, fraction, 1 });
                    sweepPaint.setShader(shader);
                    sweepView.invalidate();
                    return null;
                }
            });
            sweepAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator arg0) {
                }

                public void onAnimationEnd(Animator arg0) {
                    // Once the fill completes, the endless rotation of the sweep view takes over.
                    startScanAnimation(3000);
                }

                public void onAnimationRepeat(Animator arg0) {
                }

                public void onAnimationStart(Animator arg0) {
                }
            });
            sweepAnimator.start();
        }
        // The ring chain starts only when neither the pulse nor the ring loop is running, so
        // repeated calls never stack animators.
        if ((pulseAnimator == null || !pulseAnimator.isRunning()) && (ringAnimator == null || !ringAnimator.isRunning())) {
            pulseOffset = 0;
            int offset;
            // Ring spacing is the total ring span split into four; with density 2 this is 120/4 =
            // 30 px, truncated to an int. Ring i gets radius 30·i and alpha 255·(1 − i/4): 255,
            // 191, 127 and 63.
            offset = (int) (ringSize * density / ringPaints.length);
            for (int i = 0; i < ringRects.length; i++) {
                int alpha = (int) (255 * (ringSize * density - (offset * i + 0)) / (ringSize * density));
                ringPaints[i].setColor(Color.argb(alpha, 255, 255, 255));
                ringRects[i] = new RectF(measuredWidth / 2.0f - (offset * i + pulseOffset), measuredHeight / 2.0f+ ringSize * density/2 - (offset * i + pulseOffset), measuredWidth / 2.0f
                        + (offset * i + pulseOffset), measuredHeight / 2.0f
                        + ringSize * density/2 +(offset * i + pulseOffset));
            }
            pulseAnimator = new ValueAnimator();
            pulseAnimator.setDuration(700);
            pulseAnimator.setObjectValues("");
            pulseAnimator.setEvaluator(new TypeEvaluator() {
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Only pulseOffset changes over the 700 ms; the ring rectangles keep their
                    // initial layout until the ring loop starts.
                    pulseOffset = 80 * fraction;
                    ringsView.invalidate();
                    return null;
                }
            });
            pulseAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator arg0) {
                }

                // When the pulse ends, the endless ring loop starts.
                public void onAnimationEnd(Animator arg0) {
                    final float offset = ringSize * density/ringPaints.length;
                    ringAnimator = new ValueAnimator();
                    ringAnimator.setObjectValues("");
                    ringAnimator.setInterpolator(new LinearInterpolator());
                    ringAnimator.setRepeatCount(Animation.INFINITE); // 无限
                    ringAnimator.setDuration(1000);
                    ringAnimator.setEvaluator(new TypeEvaluator() {
                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                            // tempOffset falls from one spacing to zero, so ring i shrinks from
                            // radius offset·(i+1) to offset·i, which is where ring i−1 began. This
                            // makes the repeat seamless. With density 2, ring 3 goes from 120 px
                            // at alpha 0 to 90 px at alpha 63.
                            int tempOffset = (int) ((1 - fraction) * offset);
                            for (int i = 0; i < ringRects.length; i++) {
                                int alpha = (int) (255 * (ringSize * density - (offset * i + tempOffset)) / (ringSize * density));
                                ringPaints[i].setColor(Color.argb(alpha, 255, 255, 255));
                                ringRects[i] = new RectF(measuredWidth / 2.0f - (offset * i + tempOffset), measuredHeight / 2.0f
                                        + ringSize * density/2 - (offset * i + tempOffset), measuredWidth / 2.0f
                                        + (offset * i + tempOffset), measuredHeight / 2.0f
                                        + ringSize * density/2 + (offset * i + tempOffset));
                            }
                            ringsView.invalidate();
                            return null;
                        }
                    });
                    ringAnimator.start();
                }

                public void onAnimationRepeat(Animator arg0) {
                }

                public void onAnimationStart(Animator arg0) {
                }
            });
            pulseAnimator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ringsView.invalidate();
        sweepView.invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        sweepView.invalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    // 旋转图像动画
    public void startScanAnimation(int time) {
        // With float pivots, RotateAnimation treats the pivot as absolute pixels in the animated
        // view, here the middle of this layout's measured size.
        this.scanRotation = new RotateAnimation(0.0f, 360.0f,
                measuredWidth / 2.0f, measuredHeight / 2.0f);
        this.scanRotation.setInterpolator(new LinearInterpolator());
        this.scanRotation.setRepeatCount(Animation.INFINITE);
        this.scanRotation.setDuration(time);
        sweepView.startAnimation(this.scanRotation);
    }


    /**
     * Each reference is checked for null because any chain may never have started.
     */
    public void stop() {
        if (null != scanRotation)
            scanRotation.cancel();
        if (null != ringAnimator)
            ringAnimator.cancel();
        if (null != pulseAnimator) {
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd, which
            // would start the ring loop or the rotation again.
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        if (null != sweepAnimator) {
            sweepAnimator.removeAllListeners();
            sweepAnimator.cancel();
        }
    }
}
