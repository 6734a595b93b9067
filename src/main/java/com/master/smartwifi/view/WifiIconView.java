/*
 * Draws a Wi-Fi style icon: two pie wedges opening upward from a point half a unit below the icon
 * center, a large pale one of fixed size and a smaller solid one sized by a 0–100 level, with a
 * small glyph on top chosen by style. Every length is a fraction of iconUnit converted to pixels
 * with the screen density read at construction. setStyle picks the colors and setLevel rebuilds
 * the wedge rectangles, and both invalidate so onDraw repaints from the stored paints and
 * rectangles.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class WifiIconView extends View {
    /**
     * Index 0 holds the fixed outer wedge and index 1 the level-sized inner one; onDraw skips any
     * null entry.
     */
    private RectF[] arcRects; // 扇形的形状(根据半径计算)
    private Paint[] arcPaints; // 扇形的画笔
    private Paint fillPaint; // 填充的画笔
    private Paint strokePaint; // 轮廓的画笔
    private float iconWidth ; // 图标的宽度
    private float iconHeight ; // 图标的高度
    /**
     * Opening angle of each wedge in degrees, centered on straight up.
     */
    private float arcSweep = 85; // 扇型相对于顶端的角度
    private float density; // 屏幕密度
    private int style;
    /**
     * Base length in dp; the outer wedge radius is one unit, and every glyph offset is a fraction
     * of it.
     */
    private float iconUnit=15;
    public WifiIconView(Context context,AttributeSet attrs) {
        super(context,attrs);
        // The density read here scales every dp-based size below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // 72 by 56 dp in pixels; onDraw centers everything on half of these values, not on the
        // view's measured size.
        iconWidth = 72*density;
        iconHeight = 56*density;
        arcRects = new RectF[2];
        arcPaints = new Paint[2];
        fillPaint = new Paint();
        strokePaint = new Paint();
        // 设置画笔的锯齿效果
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        arcPaints[0] = new Paint();
        arcPaints[1] = new Paint();
        arcPaints[0].setAntiAlias(true);
        arcPaints[0].setStyle(Paint.Style.FILL);
        arcPaints[1].setAntiAlias(true);
        arcPaints[1].setStyle(Paint.Style.FILL);

        // 15/5 = 3 dp for the fill lines and 1.5 dp for the outline lines, both scaled to pixels.
        fillPaint.setStrokeWidth(iconUnit/5*density);
        strokePaint.setStrokeWidth(iconUnit/10*density);
        // Style 3 matches no case in setStyle or onDraw, so the default colors apply and no glyph
        // is drawn; level 55 makes the inner wedge radius 55% of the unit.
        setStyle(3);
        setLevel(55);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < arcRects.length; i++) {
            if (arcRects[i] == null) {
                continue;
            }
            // On Canvas, 270 degrees points straight up, because angles run clockwise from 3
            // o'clock, so a start of 270 - 85/2 = 227.5 with an 85-degree sweep centers the wedge
            // on vertical; useCenter true closes it into a pie slice.
            canvas.drawArc(arcRects[i], 270 - arcSweep / 2, arcSweep, true,
                    arcPaints[i]);
        }

        // Glyph coordinates are offsets from the icon center in fractions of iconUnit*density;
        // with density 2 that product is 30 px, so 19/60 of it is 9.5 px.
        switch (style) {
            case 2:
                RectF bodystroke = new RectF(iconWidth / 2 + 10*iconUnit*density/60,
                        iconHeight / 2 + 3*iconUnit*density/20, iconWidth / 2 + 42*iconUnit
                        *density/60, iconHeight / 2 + 11*iconUnit*density/20);
                RectF head = new RectF(iconWidth / 2 + 13*iconUnit*density/60, iconHeight
                        / 2 + iconUnit*density/5, iconWidth / 2 + 39*iconUnit*density/60,
                        iconHeight / 2 + iconUnit*density/2);
                RectF faceBody = new RectF(iconWidth / 2 + 19*iconUnit*density/60,
                        iconHeight / 2, iconWidth / 2
                        + iconUnit*density/3 + 13*iconUnit*density/60, iconHeight / 2
                        + iconUnit*density/4);
                // Each shape is drawn first with the 3 dp white fill paint and then with the 1.5
                // dp colored stroke paint on top, so every colored line gets a white edge.
                fillPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(faceBody, 180, 180, false, fillPaint);
                fillPaint.setStyle(Paint.Style.FILL);
                // 耳朵
                canvas.drawLine(iconWidth / 2 + 19*iconUnit*density/60, iconHeight / 2
                        + iconUnit*density/10, iconWidth / 2 + 19*iconUnit*density/60,
                        iconHeight / 2 + iconUnit*density/5, fillPaint);
                canvas.drawLine(iconWidth / 2 + 33*iconUnit*density/60, iconHeight / 2
                        + iconUnit*density/10, iconWidth / 2 + 33*iconUnit*density/60,
                        iconHeight / 2 + iconUnit*density/5, fillPaint);
                // 身子
                canvas.drawRect(bodystroke, fillPaint);

                // 边框
                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(faceBody, 180, 180, false, strokePaint);
                // strokePaint is left in FILL style; drawn lines are unaffected, and case 0 sets
                // it back to STROKE before drawing its circle.
                strokePaint.setStyle(Paint.Style.FILL);
                // 耳朵
                canvas.drawLine(iconWidth / 2 + 19*iconUnit*density/60, iconHeight / 2
                        + iconUnit*density/10, iconWidth / 2 + 19*iconUnit*density/60,
                        iconHeight / 2 + iconUnit*density/5, strokePaint);
                canvas.drawLine(iconWidth / 2 + 33*iconUnit*density/60, iconHeight / 2
                        + iconUnit*density/10, iconWidth / 2 + 33*iconUnit*density/60,
                        iconHeight / 2 + iconUnit*density/5, strokePaint);
                // 身子
                canvas.drawRect(head, strokePaint);
                break;
            case 1:
                // 感叹号
                canvas.drawLine(iconWidth / 2, iconHeight / 2 - 2*iconUnit*density/5,
                        iconWidth / 2, iconHeight / 2 - 3*iconUnit*density/10,
                        strokePaint);
                canvas.drawLine(iconWidth / 2, iconHeight / 2 - iconUnit*density/5,
                        iconWidth / 2, iconHeight / 2 + iconUnit*density/4, strokePaint);
                break;
            case 0:
                // Both styles are reset here because case 2 leaves strokePaint in FILL.
                fillPaint.setStyle(Paint.Style.FILL);
                strokePaint.setStyle(Paint.Style.STROKE);
                // 闪电
                canvas.drawLine(iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                                - 7*iconUnit*density/40, iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                                + iconUnit*density/15 + 3*iconUnit*density/40, fillPaint);// 上
                canvas.drawLine(iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                                - iconUnit*density/13 + 3*iconUnit*density/40, iconWidth / 2
                                + iconUnit*density/2 + iconUnit*density/20, iconHeight / 2 - iconUnit*density/13
                                + 3*iconUnit*density/40, fillPaint);// 上
                // 近距
                canvas.drawCircle(iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                        + 3*iconUnit*density/8 - iconUnit*density/20, iconUnit*density/4, fillPaint);
                // 中距
                canvas.drawLine(iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                        - iconUnit*density/5 + 3*iconUnit*density/40, iconWidth / 2 + iconUnit*density/3,
                        iconHeight / 2 + iconUnit*density/10 + 3*iconUnit*density/40, strokePaint);
                // 中距边框
                canvas.drawLine(iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                        - iconUnit*density/13 + 3*iconUnit*density/40, iconWidth / 2
                        + iconUnit*density/2, iconHeight / 2 - iconUnit*density/13 + 3*iconUnit*density/40,
                        strokePaint);// 上
                canvas.drawCircle(iconWidth / 2 + iconUnit*density/3, iconHeight / 2
                        + 3*iconUnit*density/8 - iconUnit*density/20, iconUnit*density/8, strokePaint);
                break;
        }
    }

    public void setLevel(int level) {
        // The level is clamped to 0–100, so it can never give a negative radius or one larger than
        // the outer wedge.
        if (level > 100) {
            level = 100;
        }
        if (level < 0) {
            level = 0;
        }
        // 中距扇形
        arcRects[0] = new RectF(iconWidth / 2 - iconUnit*density, iconHeight / 2 + iconUnit*density/2 - iconUnit*density,
                iconWidth / 2 + iconUnit*density, iconHeight / 2 + iconUnit*density/2 + iconUnit
                *density);
        // 近距扇形
        arcRects[1] = new RectF(iconWidth / 2 - level * iconUnit
                *density / 100, iconHeight / 2 + iconUnit*density/2 - level*iconUnit*density
                / 100, iconWidth / 2 + level*iconUnit*density/100, iconHeight / 2+iconUnit*density/2
                + level*iconUnit*density/100);
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        // Default colors are set first, so a style outside 0–2 still gets a complete set of
        // colors.
        fillPaint.setColor(0xffffffff);// 白色
        strokePaint.setColor(0xffA7CC32);

        // Alpha 0x40 (about 25%) makes the outer wedge a pale tint of the inner wedge's opaque
        // color.
        arcPaints[0].setColor(0x40A7CC32);
        arcPaints[1].setColor(0xffA7CC32);
        switch (style) {
            case 2:
                fillPaint.setColor(0xffffffff);// 白色
                strokePaint.setColor(0xff2E93BD);// 蓝色

                arcPaints[0].setColor(0x40A5A5A5);
                arcPaints[1].setColor(0xff2E93BD);
                break;
            case 1:
                fillPaint.setColor(0xffffffff);// 白色
                strokePaint.setColor(0xffffffff);// 白色

                arcPaints[0].setColor(0x40FAB533);
                arcPaints[1].setColor(0xffFAB533);
                break;
            case 0:
                fillPaint.setColor(0xffffffff);// 白色
                strokePaint.setColor(0xffA7CC32);

                arcPaints[0].setColor(0x40A7CC32);
                arcPaints[1].setColor(0xffA7CC32);
                break;
        }
        invalidate();
    }
    public void setWidth(int width)
    {
        // The width is taken in dp. Only the horizontal center used by the glyphs changes at once;
        // the wedge rectangles follow the new width after the next setLevel call.
        iconWidth = width*density;
        invalidate();
    }
}
