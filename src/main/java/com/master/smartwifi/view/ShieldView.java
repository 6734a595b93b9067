/*
 * A FrameLayout that records its measured width after each measure pass and keeps a visible flag
 * set through setVisible. Drawing is left to FrameLayout.
 */
package com.master.smartwifi.view;

import android.graphics.Canvas;
import android.widget.FrameLayout;

public class ShieldView extends FrameLayout {
    private float measuredWidth;
    private boolean visible;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is read after super.onMeasure, so it holds the current pass's result.
        this.measuredWidth = getMeasuredWidth();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected ShieldView() {
        super(null);
    }
}
