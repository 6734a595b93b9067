/*
 * Child view that draws a circle at the centre of its owning WifiWaveView, using the owner's sweep
 * paint and measured size, with circleRadius scaled by density.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class ScanSweepView extends View {

	public ScanSweepView(WifiWaveView view, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wifiWaveView = view;
	}

	final WifiWaveView wifiWaveView;

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the owner has a shader.
		if ((this.wifiWaveView.shader != null)) {
			canvas.drawCircle(this.wifiWaveView.measuredWidth / 2.0F, this.wifiWaveView.measuredHeight / 2.0F,
					this.wifiWaveView.circleRadius * this.wifiWaveView.density, this.wifiWaveView.sweepPaint);
		}
	}
}
