/*
 * Reports its width and height (b - t) to an OnSizeChangeListener after every layout pass, not
 * only when changed is true. Passes where the height is 0 are skipped.
 */
package com.master.smartwifi.view;

import android.widget.LinearLayout;

public class SizeChangeLinearLayout extends LinearLayout {
	private OnSizeChangeListener sizeChangeListener;
	@Override
	protected void onLayout(boolean changed, int l,int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (sizeChangeListener != null && getHeight() != 0 ) {
			sizeChangeListener.onSizeChange(getWidth(), b - t);
		}
	}
	public void setOnsizeChangeListener(OnSizeChangeListener listener) {
		sizeChangeListener = listener;
	}

	protected SizeChangeLinearLayout() {
		super(null);
	}
}
