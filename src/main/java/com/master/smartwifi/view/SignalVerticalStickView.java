/*
 * Draws a vertical capsule that fills the view with the paint field: a top half-disc, a rectangle
 * between the centres of the two half-discs, and a bottom half-disc.
 */
package com.master.smartwifi.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class SignalVerticalStickView extends View {

	
	Paint paint;
	private float viewWidth;
	private float viewHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		viewWidth = getWidth();
		// The width is rounded down to an even value (7 becomes 6), and the height is raised to at
		// least the width. With 6 by 20, the rectangle spans y 3 to 17 and the bottom arc box
		// spans y 14 to 20.
		viewWidth = (int)(viewWidth/2)*2;
		viewHeight = getHeight();
		
		if(viewHeight < viewWidth) {
			viewHeight = viewWidth;
		}
		int spaceHeight =(int) (viewHeight - viewWidth);
		
		RectF rectF = new RectF(0,0, viewWidth, viewWidth);
		canvas.drawArc(rectF, 180, 180, true, paint);
		
		if(spaceHeight > 0) {
			Rect rect = new Rect(0, (int)(viewWidth/2), (int)viewWidth, (int)(viewHeight - viewWidth/2));
			canvas.drawRect(rect, paint);
		}
		
		rectF.set(0, viewHeight-viewWidth, viewWidth, viewHeight);
		canvas.drawArc(rectF, 0, 180, true, paint);
		
		
	}

	protected SignalVerticalStickView() {
		super(null);
	}
}
