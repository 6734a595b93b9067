/*
 * A CheckBox that only passes its constructor arguments to the platform class and applies no
 * typeface of its own.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {
	private static Typeface typeface = null;

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
