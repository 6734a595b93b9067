/*
 * Draws a single sweep-gradient ring and spins the whole view. onMeasure builds a SweepGradient
 * centred on the measured size and sets it, with stroke style, on the inherited paint. onDraw
 * strokes a circle of radius 62dp, duang starts an endless animator that rotates the view, and
 * stop cancels it.
 */
package com.master.smartwifi.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class SpeedBoostCleanRote extends BaseView {
    private ValueAnimator rotateAnimator;
    private Shader sweepShader;

    public SpeedBoostCleanRote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void duang() {
        this.rotateAnimator = new ValueAnimator();
        this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotateAnimator.setDuration(1000L);
        // A single object value with a custom evaluator makes ValueAnimator call evaluate every
        // frame. evaluate exists only for its setRotation side effect, so it returns null; a
        // fraction of 0.25 gives 90 degrees.
        this.rotateAnimator.setObjectValues("");
        this.rotateAnimator.setInterpolator(new LinearInterpolator());
        this.rotateAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                setRotation(360.0F * fraction);
				return null;
            }
        });
        this.rotateAnimator.start();
    }

    protected void onDraw(Canvas canvas) {
        // Both centre coordinates use the width, so the ring is centred only in a square view.
        canvas.drawCircle(this.measuredWidth / 2.0F, this.measuredWidth / 2.0F, 62.0F * this.density, this.paint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.sweepShader = new SweepGradient(this.measuredWidth / 2.0F, this.measuredHeight / 2.0F, new int[]{16777215, 16777215, 1090519039, -2130706433, -1}, null);
        this.paint.setShader(this.sweepShader);
        this.paint.setStyle(Paint.Style.STROKE);
        // For example, a width of 400 gives a stroke of 10.
        this.paint.setStrokeWidth(this.measuredWidth / 40.0F);
        invalidate();
    }

    public void stop() {
        // Calling stop before duang does nothing.
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
        }
    }
}
