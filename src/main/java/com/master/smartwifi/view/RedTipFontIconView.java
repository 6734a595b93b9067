/*
 * Adds a small dot near the top-right corner of a FontIconView. After the icon draws, an optional
 * highlight circle and an optional red circle are painted at the same centre. The offsets are in
 * dp and are scaled by the display density read in the constructor. The setters store the flag and
 * invalidate.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RedTipFontIconView extends FontIconView {
	
	private boolean showRedTip = false;
	private boolean showHighlight;
    private float density;
    int tipOffsetX=10;
    int tipOffsetY=15;
    Paint tipPaint;
	public RedTipFontIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		this.density = displayMetrics.density;
		this.tipPaint = new Paint();
		tipPaint.setColor(0xffff0000);
		tipPaint.setStyle(Paint.Style.FILL);
		tipPaint.setAntiAlias(true);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(showHighlight){
			// One paint serves both circles, so its colour is set before each. The 5dp highlight
			// lies under the 4dp red dot, which leaves a 1dp ring when both are shown.
			tipPaint.setColor(0xffffffff);
			canvas.drawCircle(getWidth()-tipOffsetX*density,tipOffsetY*density,5*density,tipPaint);
		}
		if (showRedTip) {
			tipPaint.setColor(0xffff0000);
			canvas.drawCircle(getWidth()-tipOffsetX*density,tipOffsetY*density,4*density,tipPaint);
		}
	}
	
	public void setShowRedTip(boolean showRedTip) {
		this.showRedTip = showRedTip;
		invalidate();
	}
	public void setShowRedTip(boolean showRedTip,int offsetx, int offsety) {
		// The new offsets stay in place for later one-argument calls.
		this.tipOffsetX=offsetx;
		this.tipOffsetY=offsety;
		this.showRedTip = showRedTip;
		invalidate();
	}

	
}
