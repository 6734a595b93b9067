/*
 * Draws a dial with a pointer and a round hub, a doubling scale of tick labels from 0 to maxSize,
 * and the current value as text. By default the dial is a 270-degree arc that is open at the
 * bottom. setProgrsee and setDegree store the pointer as an absolute canvas angle, and onDraw
 * reads that angle together with the animation offsets. duang shrinks those offsets on a
 * background thread, so the hub appears first, then the pointer, then the ticks and the grey
 * track. onMeasure must run before drawing because it sets the centre and arcBounds.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.SystemUtils;

public class DashboardView extends View {
    /**
     * The dial has sliceCount + 1 tick labels, and each label after the first non-zero one is
     * double the one before it, ending at maxSize.
     */
    int sliceCount = 9;
    /**
     * This is the sweep of the dial in degrees, centred on 270 (straight up on the canvas). With
     * 270 the dial runs from 135 to 405.
     */
    private int maxDegree = 270;
    /**
     * This is a canvas angle, not a value, and it starts at the dial's first tick (135 by
     * default).
     */
    private float progressDegree = 270 - maxDegree / 2;
    private long maxSize = 52428800L;
    private long currentSize;
    private boolean visible = true;
    private float density; //Density for Converting real Pixels to DP Pixels
    private float viewWidth; //View width
    private float ringRadius;
    private Context viewContext; //Context
    private Paint paint = new Paint();//Paint brush
    /*
     * Values for controlling animation
     */
    float innerRadiusOffset;//Inner radius offset
    float pointerRadiusOffset;//Pointer radius offset
    float pointerLengthOffset;//Pointer length offset
    /**
     * This is how much of the dial's end the intro still hides, and it gates both the tick labels
     * and the grey track in onDraw.
     */
    float remainingDegree = maxDegree;// remaining degrees
    /*
     * Center Position of the view
     */
    int centerX;
    int centerY;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Set brush properties
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        //Get real density and calculate sizes according to density
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;// Real pixels screen
        ringRadius = 230 * density;
        viewContext = context;
        //Element size
        innerRadiusOffset = 50 * density;
        pointerRadiusOffset = 7 * density;
        pointerLengthOffset = 3 * density;

    }

    /**
     * Plays the start animation.
     * A background thread shrinks the offsets step by step
     * and redraws the view after each step.
     */
    public void duang() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The loops step in pixels while an offset is still positive, so the number of
                    // steps grows with density: 7 dp at density 3 is 21 px, which takes 11 steps
                    // of 2. postInvalidate is used because this code runs off the UI thread.
                    Thread.sleep(500);
                    //Grow the center circle, then the pointer, then reveal the scale
                    while (pointerRadiusOffset > 0) {
                        pointerRadiusOffset -= 2;
                        Thread.sleep(10);
                        postInvalidate();
                    }
                    while (innerRadiusOffset > 0) {
                        innerRadiusOffset -= 5;
                        if (pointerLengthOffset > 0) pointerLengthOffset -= 1;
                        Thread.sleep(20);
                        postInvalidate();
                    }
                    while (remainingDegree > 0) {
                        remainingDegree -= 5;
                        Thread.sleep(15);
                        postInvalidate();
                    }
                    // This pushes the value below 0 because the last tick is drawn only when
                    // remainingDegree < 0; without it the final label would stay hidden after the
                    // 54 steps of 5 end at exactly 0.
                    remainingDegree -= 0.0001;
                    Thread.sleep(15);
                    postInvalidate();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Calculate the pointed with the angle
     * The angle of the coordinate system is different from that of Android.
     * Therefore, coordinate conversion is requiredes
     *
     * @param angle The desired angle
     * @return Relative Point in Screen
     */
    public float[] getCoordinatePoint(int radius, float angle) {
        // Every branch reduces to centerX + cos(angle) * radius and centerY + sin(angle) * radius,
        // with angles measured clockwise from the positive x axis as in canvas.drawArc. For
        // example, 90 lands below the centre and 270 lands above it.
        float[] point = new float[2];
        double arcAngle = Math.toRadians(angle); //convert angle to arc system
        if (angle < 90) {
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        }

        return point;
    }

    /*
    * onDraw Method
    * You can draw text and figures here
    */
    @Override
    protected void onDraw(Canvas canvas) {
        // setVisible does not redraw by itself, so a change shows only on the next draw.
        if(!visible){
            return;
        }
        //Set color
        paint.setColor(Color.WHITE);
        // The colour is reset here because the previous frame ended with the translucent track
        // colour.
        paint.setStyle(Paint.Style.FILL);

        int degreeOfPerSection = maxDegree / sliceCount;
        //draw speed text
        paint.setTextSize(16 * density);
        if (currentSize > 0) {
            canvas.drawText(SystemUtils.formatSpeed(currentSize), centerX, 200 * density, paint);
        }
        //draw pointer
        Path trianglePath = new Path();
        // The pointer is a triangle with two base corners 4 dp on either side of the pointer angle
        // and a tip 50 dp along it, each reduced by its animation offset.
        float[] pointStart = getCoordinatePoint((int) (4 * density - pointerLengthOffset),
                progressDegree + 90);
        trianglePath.moveTo(pointStart[0], pointStart[1]);
        float[] pointEnd = getCoordinatePoint((int) (50 * density - innerRadiusOffset),
                progressDegree);
        trianglePath.lineTo(pointEnd[0], pointEnd[1]);
        pointEnd = getCoordinatePoint((int) (4 * density - pointerLengthOffset),
                progressDegree - 90);
        trianglePath.lineTo(pointEnd[0], pointEnd[1]);
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
        //draw center round
        canvas.drawCircle(centerX, centerY, 7 * density - pointerRadiusOffset, paint);
        //draw bound Text
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(8 * density);
        float totalDegreePerSection = maxDegree / sliceCount;
        // By default tick i sits at 135 + 30 * i, 80 dp from the centre, and appears once
        // remainingDegree < 30 * (9 - i), so labels are revealed from the start of the dial. The
        // value of tick i is 0 for i = 0 and maxSize >> (9 - i) otherwise; for example, i = 8
        // shows maxSize / 2.
        for (int i = 0; i <= sliceCount; i++) {
            if (remainingDegree < totalDegreePerSection * (sliceCount - i)) {
                float degree = degreeOfPerSection * i + 270 - maxDegree / 2;
                float[] coordinnate = getCoordinatePoint((int) (80 * density), degree);
                canvas.drawText(FormatUtils.formatFileSize(i == 0 ? 0 : maxSize >> (sliceCount - i)), coordinnate[0],
                        coordinnate[1], paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * density);

        canvas.drawArc(arcBounds,
                270 - maxDegree / 2, progressDegree - 270 + maxDegree / 2, false, paint);

        paint.setColor(0x80ffffff);
        // This track runs from the pointer to the end of the dial, shortened by the part still
        // hidden: by default its sweep is 405 - progressDegree - remainingDegree.
        canvas.drawArc(arcBounds,
                progressDegree, 270 + maxDegree / 2 - progressDegree - remainingDegree, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth(); //Find actual width of the view
        centerX = (int) (viewWidth / 2);
        // The centre sits 115 dp down, which is the middle of arcBounds (19 dp to 211 dp), giving
        // a 96 dp radius around the horizontal centre.
        centerY = (int) (ringRadius / 2);
        arcBounds = new RectF(viewWidth / 2 - 96 * density, 19 * density,
                viewWidth / 2 + 96 * density, 211 * density);

    }
    RectF arcBounds;
    public void setDegree(float degree) {
        // degree is measured from the dial's start, so 0 maps to 135 and 270 maps to 405 by
        // default.
        progressDegree = 270 + degree - maxDegree / 2;
        postInvalidate();
    }

    public void setMaxDegree(int maxDegree) {
        this.maxDegree = maxDegree;
        // This resets the pointer to the start of the new dial. invalidate throws when it is
        // called off the UI thread, and the catch then falls back to postInvalidate.
        progressDegree = 270 - this.maxDegree / 2;
        try {
            invalidate();
        } catch (Exception e) {
            postInvalidate();
        }
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        try {
            invalidate();
        } catch (Exception e) {
            postInvalidate();
        }
    }

    public void setProgrsee(long size) {
        this.currentSize = size;
        size = size * 8;
        // The value is scaled by 8 first. Above the first non-zero tick (maxSize >> 8) the
        // position is logarithmic, which puts maxSize >> (9 - i) exactly on tick i. For example,
        // maxSize / 2 gives 8/9, and 8/9 * 270 + 135 = 375, which is tick 8.
        if (size > maxSize >> (sliceCount - 1)) {
            progressDegree = (float) ((Math.log(size) - Math.log(maxSize >> sliceCount)) / (Math.log(maxSize) - Math.log(maxSize >> sliceCount)));
        } else {
            // Below that tick the position is linear: maxSize >> 8 gives 1/9, matching the log
            // branch, and 0 gives 0. No result is clamped, so a value above maxSize points past
            // the last tick.
            progressDegree = (size + 0.f) / (maxSize >> (sliceCount - 1)) / sliceCount;
        }
        progressDegree = progressDegree * maxDegree + 270 - maxDegree / 2;
        postInvalidate();
    }

    /**
     * The pointer angle is not recomputed here; only the tick layout and later setProgrsee calls
     * use the new count.
     */
    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
        postInvalidate();
    }
    public void setVisible(boolean visible){
        this.visible = visible;
    }

}
