/*
 * Callback that receives a new width and height as floats.
 */
package com.master.smartwifi.view;

public abstract interface OnSizeChangeListener {
	public abstract void onSizeChange(float width, float height);
}
