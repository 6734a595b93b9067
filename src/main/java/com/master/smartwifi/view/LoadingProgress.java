/*
 * Draws an endless loading spinner: a faint thick ring, a faint 270-degree outer arc open at the
 * bottom, and an inner 270-degree arc with a sweep-gradient highlight that turns 8 degrees per
 * frame. onMeasure centres every shape in the view. Each onDraw advances the rotation and calls
 * postInvalidate, so drawing keeps repeating as long as the view is drawn.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class LoadingProgress extends View {

    private RectF outerRect;//边界
    private RectF innerRect;

    private float centerX;//中点的x坐标
    private float centerY;//中点坐标


    int rotation = 0;//一部分部分旋转的角度，初始为0
    int arcSweep = 270;//圆弧跨越的角度。

    private Paint ringPaint;//画圈，亮光勾勒的白色部分
    private Paint arcPaint;//画运动的部分，具有阴影与亮光。

    private SweepGradient sweepGradient;//可旋转的阴影着色器
    private float gradientStop;//停靠的位置
    private int gradientColor;//着色

    private float density;
    private float viewHeight;//布局高度
    private int viewWidth;//布局宽度


    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获去屏幕密度，用于实现像素与dp的转换。
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dams = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dams);
        density = dams.density;              //像素密度

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true); //抗锯齿
        ringPaint.setStyle(Paint.Style.STROKE); //无填充，只有空心
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true); //抗锯齿
        arcPaint.setStyle(Paint.Style.STROKE); //无填充，只有空心
    }



    /**
     * The ring has a 60 dp radius and a 40 dp stroke, so it covers radii from 40 to 80 dp. The
     * outer arc sits at 78 dp and the moving arc at 40 dp.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setColor(0x20ffffff);     //设画笔颜色 ffffff
        ringPaint.setStrokeWidth(40*density);//线宽
        canvas.drawCircle(centerX, centerY, 60*density, ringPaint);//画圈

        ringPaint.setStrokeWidth(4*density);//线宽
        ringPaint.setColor(0x20ffffff);     //设画笔颜色 ffffff
        // Starting at 135 with a 270-degree sweep runs clockwise through the top to 45, which
        // leaves the bottom quarter open.
        canvas.drawArc(outerRect, 135, 270, false,ringPaint);


        // Because stop * 360 equals rotation, the opaque white peak always sits at the arc's start
        // angle. For example, rotation 90 gives stop 0.25 and a base alpha of 255 * 0.75 = 191.
        // The gradient then rises from the base colour to white at 0.25, drops to transparent, and
        // fades back to the base colour at 1.
        gradientStop = rotation / (float) 360;      //gradientStop为旋转角度与360度的比率，结果为倾斜角的百分比（已转换为浮点）
        gradientColor = Color.argb((int) (255 * (1 - gradientStop)), 255, 255, 255);     //着色的颜色
        sweepGradient = new SweepGradient(viewWidth / 2, viewHeight / 2f,
                new int[]{ gradientColor,0xffffffff, 0x00ffffff, gradientColor},
                new float[]{0, gradientStop, gradientStop, 1}    //根据百分比分配色彩
        );
        arcPaint.setShader(sweepGradient);
        arcPaint.setStrokeWidth(2*density);//线宽
        canvas.drawArc(innerRect,
                rotation,
                arcSweep, false, arcPaint);   //绘制圆弧

        rotation += 8;              //圆弧每次绘制偏移 8 度。
        // From the second frame on, rotation stays within 8 to 360. The value 360 itself is kept,
        // which gives stop 1 and a base alpha of 0.
        if (rotation > 360) rotation -= 360;
        postInvalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();//得到控件的宽
        viewHeight = getMeasuredHeight();//得到控件的高

        centerX = viewWidth / 2;
        centerY = viewHeight / 2f;
        outerRect = new RectF(centerX - 78*density, centerY - 78*density, centerX + 78*density, centerY + 78*density);
        innerRect = new RectF(centerX - 40*density, centerY - 40*density, centerX + 40*density, centerY + 40*density);

    }
}
