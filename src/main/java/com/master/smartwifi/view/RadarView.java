/*
 * Draws a square radar face (a white disc, cross lines, three rings and a radius line at angle)
 * with a sweep-gradient disc on top that is transformed by rotateMatrix. start fixes the side
 * length, the layout params and the shader, then hands this view to a RadarHandler through
 * postNextFrame(0L). This class only reads angle and rotateMatrix, so the scan moves only when
 * they are changed from outside and the view is redrawn. Before start both sizes are 0, so
 * everything is drawn at zero size.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.master.smartwifi.R;

/**
 * 雷达扫描视图,只支持正方形
 */
public class RadarView extends View {

    Matrix rotateMatrix;
    //最外圈
    Paint ringPaint;
    //白色底圆
    Paint dotPaint;
    //半径
    Paint linePaint;
    //扫描线
    Paint sweepPaint = new Paint();
    //扫描颜色
    Shader sweepShader;
    int angle = 0;
    float viewWidth;
    float viewHeight;
    boolean stopped = false;
    Context context;

    public RadarView(Context context) {
        super(context);
        this.context = context;
        rotateMatrix = new Matrix();
        initPaints();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rotateMatrix = new Matrix();
        initPaints();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rotateMatrix = new Matrix();
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setStrokeWidth(1);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.GRAY);

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(context.getResources().getColor(R.color.background));

        dotPaint = new Paint();
        dotPaint.setStrokeWidth(5);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth / 2 - 2, viewHeight / 2 - 2,
                viewHeight / 2 - 2, dotPaint);
        canvas.drawLine(viewWidth / 2 - 2, 0, viewWidth / 2 - 2, viewHeight,
                ringPaint);
        canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, ringPaint);

        // Degrees are converted to radians, and y grows downward: with viewWidth 300 and angle 90
        // the line ends at (150, 300), the bottom edge.
        float lineX = (float) (viewWidth / 2 + viewWidth / 2
                * Math.cos(angle / 360f * 2 * Math.PI));
        float lineY = (float) (viewHeight / 2 + viewHeight / 2
                * Math.sin(angle / 360f * 2 * Math.PI));
        canvas.drawLine(viewWidth / 2, viewHeight / 2, lineX, lineY, linePaint);

        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 6,
                ringPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 3,
                ringPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - 2,
                ringPaint);


        // concat applies to every later draw on this canvas, so the sweep disc has to stay the
        // last thing drawn.
        canvas.concat(rotateMatrix);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewHeight / 2,
                sweepPaint);

    }

    public void start(int width, int height) {
        viewWidth = width;
        // Both sizes take width, so the face is always a square with that side.
        viewHeight = width;

        // These are LinearLayout params, so the parent must be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, width);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        // The gradient runs around the point (height / 2, width / 2), from colour 0 to the
        // background colour.
        sweepShader = new SweepGradient(height / 2, width / 2, 0,
                context.getResources().getColor(R.color.background));
        sweepPaint.setShader(sweepShader);
        sweepPaint.setAntiAlias(true);

        scanTask = new RadarHandler(this);
        scanTask.postNextFrame(0L);
    }

    RadarHandler scanTask;

    public void stop() {
        // This only sets the flag; nothing in this class reads stopped.
        stopped = true;
    }
}
