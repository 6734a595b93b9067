/*
 * Paints a red dot of radius 4dp near the top-right corner of a CustomTextView while
 * setShowRedTip(true) is in effect. The dp values are converted with the display density read once
 * in the constructor.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RedTipTextView extends CustomTextView {
	
	private boolean showRedTip = false;
    private float density;
    Paint tipPaint;
    
	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		this.density = displayMetrics.density;
		this.tipPaint = new Paint();
		tipPaint.setStyle(Paint.Style.FILL);
		tipPaint.setAntiAlias(true);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showRedTip) {
			tipPaint.setColor(0xffff0000);
			// The centre is 5dp in from the right and top edges and the radius is 4dp, which
			// leaves a 1dp gap to both edges.
			canvas.drawCircle(getWidth()-5*density,5*density,4*density,tipPaint);
		}
	}
	
	public void setShowRedTip(boolean showRedTip) {
		this.showRedTip = showRedTip;
		invalidate();
	}
}
