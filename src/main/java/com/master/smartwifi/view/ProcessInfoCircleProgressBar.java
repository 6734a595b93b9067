/*
 * Draws a ring-shaped progress indicator: a full track circle plus a progress arc whose length and
 * colour follow the value passed to setProgess. setProgess turns the value into a sweep angle and
 * a colour, stores both and invalidates. onDraw then sizes the ring from the view's current
 * measured size and paints the track and the arc with the paint inherited from BaseView.
 * getFontColor returns the same colour so other views can match the ring.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.master.smartwifi.R;
import com.master.smartwifi.util.ColorGradient;

public class ProcessInfoCircleProgressBar extends BaseView {

    float strokeScale = 1f;
    private float maxProgress = 100.0f;
    private float strokeWidth;
    private float sweepAngle = 0;
    private int trackColor = 0x40ffffff;
    private int progressColor;
    private int lowColor=0xffa9f440;
    /**
     * The band limits are fixed once, at construction, from maxProgress 100: lowThreshold 25,
     * midThreshold 60, lowRange 35, highThreshold 90, highRange 65.
     */
    float lowThreshold = maxProgress * 0.25f;
    float midThreshold = maxProgress * 0.6f;
    float lowRange = midThreshold - lowThreshold;
    float highThreshold = maxProgress * 0.9f;
    float highRange = highThreshold - lowThreshold;
    private float arcSize;
    ColorGradient lowGradient = new ColorGradient(0xa9, 0xf4, 0x40, 0xfe, 0xe6, 0x31);
    ColorGradient highGradient = new ColorGradient(0xfe, 0xe6, 0x31, 0xf8, 0x64, 0x58);

    public ProcessInfoCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        // The ring shows 55 until a caller sets another value.
        setProgess(55);
    }

    public int getFontColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        float width = measuredWidth;
        float height = measuredHeight;
        //最大显示区域的边框长度
        float maxOutBorderSize = height > width ? width : height;
        // The stroke is centred on the arc path, so subtracting its width keeps the whole stroke
        // inside the view.
        arcSize = maxOutBorderSize - strokeWidth;
        float left = (width - arcSize) / 2;
        float top = (height - arcSize) / 2;
        float right = (width + arcSize) / 2;
        float bottom = (height + arcSize) / 2;
        RectF mCycleBox = new RectF(left, top, right, bottom);
        paint.setStrokeWidth(strokeWidth*strokeScale);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(mCycleBox, 180, 360, false, paint);
        // The track used the scaled width; the progress arc goes back to the plain stroke width.
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        // Android angles run clockwise from three o'clock, so the progress arc grows clockwise
        // from the bottom of the ring.
        canvas.drawArc(mCycleBox, 90, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //最大显示区域的边框长度
        float maxOutBorderSize = measuredHeight > measuredWidth ? measuredWidth : measuredHeight;
        arcSize = maxOutBorderSize - strokeWidth;
    }

    public void setProgess(float progess) {
        // Example: progress 55 gives a sweep of 198 degrees and falls in [35, 60), so percentage =
        // 1 - (60 - 55) / 25 = 0.8 along lowGradient. Both gradient bands are 25 wide and start
        // where a solid band ends, so the colour moves from 0 to 1 across each band without a
        // jump.
        this.sweepAngle = progess / maxProgress * 360;
        if (progess < lowRange) {
            progressColor = lowColor;
        } else if (progess < midThreshold) {
            float percentage = 1 - ((midThreshold - progess) / lowThreshold);
            progressColor = lowGradient.getEvaluatorColor(percentage);
        } else if (progess < highRange) {
            progressColor = 0xfffee631;
        } else if (progess < highThreshold) {
            float percentage = 1 - ((highThreshold - progess) / lowThreshold);
            progressColor = highGradient.getEvaluatorColor(percentage);
        } else {
            progressColor = 0xfff86458;
        }
        invalidate();
    }
}
