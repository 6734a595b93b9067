/*
 * Draws a filled disc, a full outline ring and, while the owner is running, a partial arc on top;
 * each color, size, angle and the single shared Paint come from the owning CheckSafeView, so the
 * paint's style and color are reset before every shape.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

final class RingProgressView extends View {

    final  CheckSafeView owner;

    public RingProgressView(final CheckSafeView owner, final Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Canvas arcs are in degrees.
        final float FULL_CIRCLE_DEGREES = 360;

        /* 填充 */
        owner.paint.setStyle(Paint.Style.FILL);
        owner.paint.setColor(owner.startColor);
        canvas.drawCircle(owner.measuredWidth / 2.0f, owner.measuredHeight / 2.0f, owner.measuredWidth / 2.0f - owner.strokeWidth, owner.paint);
        /* 圆框 */
        owner.paint.setStyle(Paint.Style.STROKE);
        owner.paint.setColor(owner.strokeColor);
        canvas.drawArc(owner.arcRect, 0, FULL_CIRCLE_DEGREES, false, owner.paint);
        /* 运行动画 */
        if (owner.running) {
            owner.paint.setColor(owner.endColor);
            // The sweep is clamped to 30–360 degrees, so an angle of 10 still draws a 30-degree
            // arc and 400 draws a full ring.
            final float sweepAngle = owner.angle < 30 ? 30 :(owner.angle > FULL_CIRCLE_DEGREES ? FULL_CIRCLE_DEGREES: owner.angle);
            // Starting at rotation minus half the sweep centers the arc on the rotation; rotation
            // 90 with sweep 60 spans 60 to 120 degrees.
            canvas.drawArc(owner.arcRect, owner.rotation - sweepAngle / 2, sweepAngle, false, owner.paint);
        }
    }

}
