/*
 * A flat progress bar that fills its whole area with a background colour, then draws a
 * left-aligned rectangle whose width is currentProgress / maxProgress of the view. Both colours
 * are read from styleable attributes at construction, with colour resources as defaults.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.master.smartwifi.R;

/**
 * Draw a rectangular progress bar
 **/
public class BatteryProgressBar extends View
{
    /**
     * The default scale is 10000 units, so a progress of 2500 fills a quarter of the width.
     */
    private float maxProgress = 10000;
    private float progress = 500;

    private float currentProgress = 0;
    private final int backgroundColor;
    private final int progressColor;
    private boolean active = true;

    public BatteryProgressBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BatteryProgressBar);
        backgroundColor = a.getColor(0, getResources().getColor(R.color.progress_bg_default_color));
        progressColor = a.getColor(1, getResources().getColor(R.color.progress_default_color));
        a.recycle();
    }

    public float getCurrentProgress()
    {
        return currentProgress;
    }

    public float getMaxProgress()
    {
        return maxProgress;
    }

    public float getProgress()
    {
        return progress;
    }

    /**
     * Draw a rectangular progress bar
     *
     * @param canvas Paint rect on this canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        RectF rectF = new RectF(0, 0, width, height);
        Paint paint = new Paint();

        paint.setColor(backgroundColor);
        canvas.drawRect(rectF, paint);

        Paint progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        // The width is not clamped, so callers keep progress between 0 and maxProgress. For
        // example, 5000 of 10000 on a 400 px view fills 200 px.
        RectF progressRect = new RectF(0, 0, width * currentProgress / maxProgress, height);
        canvas.drawRect(progressRect, progressPaint);
    }

    public void setMaxProgress(float maxProgress)
    {
        this.maxProgress = maxProgress;
    }

    /**
     * Stores the value in currentProgress, which onDraw reads, and requests a redraw.
     * setMaxProgress does not redraw, so set the max first.
     */
    public void setProgress(float progress)
    {
        this.currentProgress = progress;
        invalidate();
    }
}
