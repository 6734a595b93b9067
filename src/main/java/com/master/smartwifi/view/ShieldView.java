package com.master.smartwifi.view;

import android.graphics.Canvas;
import android.widget.FrameLayout;

public class ShieldView extends FrameLayout {
    private float measuredWidth;
    private boolean visible;

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        // Caches the width after the measure pass.
        this.measuredWidth = getMeasuredWidth();
    }

    public void setVisible(boolean paramBoolean) {
        this.visible = paramBoolean;
    }

    /**
     * Passes a null Context to the superclass constructor.
     */
    protected ShieldView() {
        super(null);
    }
}
