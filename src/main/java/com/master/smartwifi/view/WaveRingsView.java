/*
 * Child view that draws its owning WifiWaveView's rings as wedge arcs, each with its own paint,
 * and draws only while the owner is visible.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

final class WaveRingsView extends View {

	public WaveRingsView(WifiWaveView view, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wifiWaveView = view;
	}

	final WifiWaveView wifiWaveView;

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.wifiWaveView.visible) {
			for (int i = 0; i < this.wifiWaveView.ringRects.length; i++) {
				// Null entries in ringRects are skipped.
				if (this.wifiWaveView.ringRects[i] != null) {
					// The arc spans pulseOffset degrees centred on 270, the top of the oval. For
					// example, pulseOffset 60 draws from 240 to 300 degrees.
					canvas.drawArc(this.wifiWaveView.ringRects[i],
							270.0F - this.wifiWaveView.pulseOffset / 2.0F, this.wifiWaveView.pulseOffset,
							true, this.wifiWaveView.ringPaints[i]);
				}
			}
		}
	}
}
