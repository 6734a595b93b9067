/*
 * Animates expanding rings around a filled disc, redrawing itself every 30 ms while visible. Each
 * frame may add a ring once the previous one has spread far enough, grows every ring by a sixtieth
 * of the free space, fades it in proportion to its distance, and restarts rings that pass the
 * edge; the disc is drawn last, over the rings' inner ends.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings that spread from a filled disc at the centre and fade out at the edge of the view, one
 * Wave each. A ring that reaches the edge starts again from the disc.
 */
public class WaterWaveView extends View {
    private static final int WAVE_COUNT = 3;
    /**
     * Milliseconds between frames; at a sixtieth of the spread per frame a ring crosses in about
     * 60 frames, roughly 1.8 s plus draw time.
     */
    private static final long FRAME_DELAY = 30;

    /** Read by Wave.reset, so a change applies to rings as they restart. */
    float waveWidth;
    int waveColor = 0xFF80BD1E;
    private float fillRadius;
    private final List<Wave> waves = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels, converted to screen pixels.
        waveWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    public void setFillWaveSourceShapeRadius(int radius) {
        fillRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Room between the disc and the nearer view edge; zero or less skips the rings and draws
        // only the disc.
        float spread = Math.min(centerX, centerY) - fillRadius;
        if (spread > 0) {
            // A new ring starts once the last one has moved a third of the way out.
            if (waves.size() < WAVE_COUNT && (waves.isEmpty() || waves.get(waves.size() - 1).radius >= spread / WAVE_COUNT)) {
                waves.add(new Wave(this));
            }
            paint.setStyle(Paint.Style.STROKE);
            for (Wave wave : waves) {
                // Growth scales with the spread, so rings take the same number of frames whatever
                // the view size.
                wave.radius += spread / 60;
                if (wave.radius > spread) {
                    wave.reset();
                }
                paint.setColor(wave.color);
                // Alpha falls linearly with distance: with spread 120, a ring at radius 30 gets
                // (int) (255 * 0.75) = 191.
                paint.setAlpha((int) (255 * (1 - wave.radius / spread)));
                paint.setStrokeWidth(wave.width);
                canvas.drawCircle(centerX, centerY, fillRadius + wave.radius, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        canvas.drawCircle(centerX, centerY, fillRadius, paint);
        // Rescheduling only while visible ends the frame loop once the view is hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
