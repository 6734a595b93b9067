/*
 * Draws a page-indicator marker in the slot matching a possibly fractional page position, mirrored
 * for right-to-left layouts. Each setter stores its value and, except setReversal, asks for a
 * redraw; onDraw splits the measured width into one equal slot per page and draws either a
 * triangle centred in the current slot or a bar filling it.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.master.smartwifi.util.LanguageManager;

/**
 * Page indicator that draws a triangle or a bar under the current page.
 */
public class TriangleView extends BaseView {

	private int pageCount=2;
	private boolean reversed=false;
	private int type=1;//1:三角形(默认)  2:矩形

	/**
	 * Position in page units, not pixels; onDraw multiplies it by the slot width, so 0.5 places
	 * the marker half a slot along.
	 */
	private float position;
	
	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff1f6597);
		paint.setStyle(Paint.Style.FILL);
		// In right-to-left layouts the position is mirrored.
		reversed= LanguageManager.isLayoutReverse(context);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a 200 px width and 2 pages each slot is 100 px and itemArea, the offset of the
		// slot's centre, is 50 px; page 1 then gives centerLeft 100.
		float eachArea=measuredWidth/pageCount;
		float itemArea=eachArea/2;
		float left=position;
		if(reversed){
			// For example, with 2 pages, position 0 becomes 1.
			left=pageCount-left-1;
		}
		float centerLeft=eachArea*left;
		switch (type) {
		case 2://矩形
			// The stroke is as thick as the view is tall, so the line fills the full height.
			paint.setStrokeWidth(measuredHeight);
			// The bar spans one full page slot, from centerLeft to centerLeft + eachArea.
			canvas.drawLine(centerLeft, measuredHeight/2f, 2*itemArea+centerLeft, measuredHeight/2f, paint);
			break;
		case 1://三角形
			Path path = new Path();
			// The triangle is centred in the slot, with a base of 2 times the height and its apex
			// at the top.
			path.moveTo(itemArea+measuredHeight+centerLeft, measuredHeight);
			path.lineTo(itemArea-measuredHeight+centerLeft, measuredHeight);
			path.lineTo(itemArea+centerLeft, 0);
			path.close(); // Close the path
			canvas.drawPath(path, paint);
			break;
		default:
			break;
		}
	}
	/**
	 * Called repeatedly as the position changes; each call triggers a redraw.
	 */
	public void setState(float position){
		this.position=position;
		invalidate();
	}
	public void setPageCount(int pageCount){
		this.pageCount=pageCount;
		invalidate();
	}
	public void setType(int type){
		this.type=type;
		invalidate();
	}
	public void setReversal(boolean reversal){
		// No invalidate here, so the change shows only on the next redraw.
		this.reversed=reversal;
	}
	public void setColor(int color){
		paint.setColor(color);
		invalidate();
	}
}
