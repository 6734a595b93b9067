/*
 * A FrameLayout base class that caches the display density and a white anti-aliased Paint at
 * construction. It records its measured size after each measure pass, so subclasses can lay out
 * and draw from these protected fields. measuredWidth and measuredHeight stay zero until onMeasure
 * has run.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BaseLayout extends FrameLayout
{
	protected float measuredHeight;
	protected float measuredWidth;
	protected float density;
	protected Paint paint;
	
	public BaseLayout(Context context)
	{
		super(context);
		initMetrics(context);
	}

	public BaseLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initMetrics(context);
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle)
	{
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
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The size is read after super.onMeasure, so it holds the final measured dimensions rather
		// than the raw measure spec.
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
	}
}
