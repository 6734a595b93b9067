/*
 * Holds one wave's radius, width and color. reset restarts it at radius 0 and copies the width and
 * color from the owning WaterWaveView.
 */
package com.master.smartwifi.view;

final class Wave {

	public float radius;
	public float width;
	public int color;

	public Wave(WaterWaveView view) {
		this.view = view;
		reset();
	}

	public final void reset() {
		radius = 0;
		width = view.waveWidth;
		color = view.waveColor;
	}

	@Override
	public final String toString() {
		return "Wave [radius=" + radius + ", width=" + width + ", color=" + color + "]";
	}

	final WaterWaveView view;
}
