/*
 * Animates a radar: each message advances the view's angle by 5 degrees, rebuilds its rotation
 * matrix around the view centre, repaints the view and queues the next frame 30 ms later, unless
 * the view is stopped.
 */
package com.master.smartwifi.view;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

final class RadarHandler extends Handler {
	final RadarView radarView;

	RadarHandler(RadarView radarView) {
		super();
		this.radarView = radarView;
	}

	final void postNextFrame(long delayMills) {
		if (!this.radarView.stopped) {
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.radarView.angle += 5;
		this.radarView.rotateMatrix = new Matrix();
		this.radarView.rotateMatrix.preRotate(this.radarView.angle,
				this.radarView.viewWidth / 2.0F, this.radarView.viewHeight / 2.0F);
		this.radarView.invalidate();
		postNextFrame(30L);
	}
}
