/*
 * Draws slanted stripes in the progress_deep_green colour across the view and shifts them 8 px
 * right on each draw. The shift wraps after one stripe period, so the pattern looks continuous.
 * init sets the stripe sizes, and the first measure fixes the stripe count and calls
 * animationTask.sleep(0).
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.master.smartwifi.R;
import com.master.smartwifi.util.SystemUtils;

public class LoadingView extends BaseView {

    Context viewContext;
    Paint paint2;
    float offsetX = 0;
    float stripeStartX;
    float stripeEndX;
    int stripeWidth = 5;
    int stripeCount;
    float animOffset = 0;

    boolean initialized = false;

    AnimationTask animationTask;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewContext = context;
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewContext = context;
        init();
    }

    public LoadingView(Context context) {
        super(context);
        viewContext = context;
        init();
    }

    private void init() {

        paint2 = new Paint();
        paint2.setColor(viewContext.getResources().getColor(
                R.color.progress_deep_green));
        paint2.setStyle(Paint.Style.FILL);

        // This replaces the initial 5 with 8 dp in pixels. Each stripe's top spans [0, w] and its
        // bottom spans [w, 2w], so with w = 24 the next stripe starts at 48.
        stripeWidth = SystemUtils.dpToPx(viewContext, 8);
        stripeStartX = offsetX + stripeWidth;
        stripeEndX = stripeStartX + stripeWidth;
        animationTask = new AnimationTask(this);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starting at i = -1 draws one stripe left of the view, which keeps the left edge covered
        // while animOffset shifts the pattern right.
        for (int i = -1; i < stripeCount; i++) {
            Path p2 = new Path();
            // rMoveTo on an empty path is measured from the origin, so here it acts as moveTo.
            p2.rMoveTo(animOffset + offsetX + i * 2 * stripeWidth, 0);
            p2.lineTo(animOffset + stripeStartX + i * 2 * stripeWidth, 0);
            p2.lineTo(animOffset + stripeEndX + i * 2 * stripeWidth, measuredHeight);
            p2.lineTo(animOffset + stripeStartX + i * 2 * stripeWidth,
                    measuredHeight);
            p2.lineTo(animOffset + offsetX + i * 2 * stripeWidth, 0);

            canvas.drawPath(p2, paint2);
        }

        animOffset += 8;
        // The pattern repeats every 2 * stripeWidth (one stripe plus one gap), so resetting the
        // offset at that point causes no visible jump.
        if (animOffset >= (stripeWidth * 2)) {
            animOffset = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This runs once, so later size changes keep the first stripe count.
        if (!initialized) {
            initialized = true;
            animationTask.sleep(0);
            // One stripe fits per two stripe widths, rounded. For example, width 1080 with stripes
            // of 24 gives (45 + 1) / 2 = 23.
            stripeCount = (int) ((measuredWidth / stripeWidth + 1.0f) / 2);
        }
    }

}
