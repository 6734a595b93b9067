/*
 * Draws a signal-strength icon made of barCount bars of rising height; the first level bars use
 * fillColor and the rest use backColor. On the first draw it picks a usable width that fits a
 * 1.5:1 box and derives the stroke width from it. Each bar is one vertical line whose x steps by
 * usableSize / barCount. Only setState invalidates, so the colour and count setters take effect on
 * the next redraw.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SignalView extends View {

	private int level = 0;// 默认0根
	private int barCount = 3;
	Paint paint;
	private float usableSize;//有效测量尺寸
	private float viewWidth;
	private float viewHeight;
	private final float aspectRatio = 1.5f;//长宽比
	private final float stickRatio = 0.8888889f;
	private final float baseOffsetRatio = 1f/3f;
	private int backColor = 0xff888888;
	private int fillColor = 0xff00ff00;
	
	public SignalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		// This is computed only once, so a later resize or setNUMBER keeps the old size and stroke
		// width.
		if(usableSize == 0) {
			
			if(viewWidth/aspectRatio > viewHeight) {
				usableSize = viewHeight * aspectRatio;
			} else {
				//高够或高不够 为了兼容 使用宽为依据
				usableSize = viewWidth;
			}
			
			// Example: for a 90 by 60 view, 90 / 1.5 = 60 is not greater than 60, so usableSize is
			// 90 and the stroke is 90 / 3 / 1.889, about 15.9.
			paint.setStrokeWidth((float)(usableSize/barCount/(1+stickRatio)));

		}
		
		for(int i=0;i<barCount;i++) {
			

			if(i < level) {
				paint.setColor(fillColor);
			} else {
				paint.setColor(backColor);
			}
			
			float startX1 = viewWidth/2 - usableSize/2 + usableSize/barCount/(1+stickRatio)/2;
			float startY1 = viewHeight/2 + usableSize/aspectRatio/2;
			float startX2 = viewWidth/2 - usableSize/2 + usableSize/barCount/(1+stickRatio)/2;
			// Continuing that example, every bar bottom is at y 60 and the tops are at 40, 20 and
			// 0 for i = 0, 1, 2. The step divides by barCount - 1, so at least two bars are
			// needed.
			float startY2 = viewHeight/2 + usableSize/aspectRatio/2 
					- usableSize/aspectRatio*baseOffsetRatio//空余部分
					- usableSize/aspectRatio/(barCount-1)*(1-baseOffsetRatio)*i; //根据下标变化不同长度
			
			float stopX1 = startX1 + usableSize/barCount * i;
			float stopY1 = startY1;
			float stopX2 = startX2 + usableSize/barCount * i;
			float stopY2 = startY2;
			
			canvas.drawLine(stopX1, stopY1, stopX2, stopY2, paint);
		}
	}
	/**
	 * 设置填充颜色
	 * @param color
	 */
	public void setFillColor(int color){
		fillColor = color;
	}
	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setBackColor(int color){
		backColor = color;
	}

	/**
	 * 设置线条数
	 * @param number
	 */
	public void setNUMBER(int number){
		this.barCount = number;
	}

	/**
	 * 设置填充总数
	 * @param state
	 */
	public void setState(int state){
		this.level = state;
		invalidate();
	}

}
