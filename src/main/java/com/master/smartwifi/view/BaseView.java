/*
 * A View base class that caches the display density and a white anti-aliased Paint at
 * construction, then stores a size during each measure pass for subclasses to draw with. A
 * subclass that reads measuredWidth or measuredHeight before the first onMeasure sees zero.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class BaseView extends View {
	protected float measuredHeight;
	protected float measuredWidth;
	protected float density;
	protected Paint paint;

	public BaseView(Context context) {
		super(context);
		initMetrics(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMetrics(context);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMetrics(context);
	}

	private void initMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The size comes straight from the parent's specs rather than from getMeasuredWidth().
		// With an EXACTLY or AT_MOST spec of 300 px it records 300, and under UNSPECIFIED it
		// records whatever size that spec carries.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	}
}
