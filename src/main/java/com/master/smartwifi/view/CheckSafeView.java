/*
 * A BaseLayout that hosts a RingProgressView child, which is given a reference to this view, and
 * drives it with a looping animation. Construction reads the stroke width and three colours from
 * styleable attributes, and each measure pass rebuilds arcRect, inset by half the stroke plus 1
 * dp. duang starts a ValueAnimator whose evaluator serves only as a per-frame tick that updates
 * angle, direction and rotation and then invalidates the child. stopDuang cancels the animator and
 * redraws the child once.
 */
package com.master.smartwifi.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.master.smartwifi.R;

public class CheckSafeView extends BaseLayout{
	RectF arcRect;
		
	float rotation = 0;
	float angle = 0;
	float direction = 1;
	
	float strokeWidth = 8;
	
	int startColor = Color.WHITE;
	int strokeColor = 0x20000000;
	int endColor = 0x7FFFFFFF;
	
	private boolean visible;
	boolean running = false;
	
	private ValueAnimator animator;
	
	public CheckSafeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		indicatorView = new RingProgressView(this, context);
		
		this.addView(indicatorView);
		
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckSafeView);
		strokeWidth = a.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.dp8));
		startColor = a.getColor(0, Color.WHITE);
		strokeColor = a.getColor(1, 0x20000000);
		endColor = a.getColor(2, 0x7FFFFFFF);
		a.recycle();
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
	}
	
	RingProgressView indicatorView;
	
	public void duang() {
		// The running flag makes repeated calls do nothing while an animation is active.
		if (!running) {
			running = true;
			animator = new ValueAnimator();
			
			animator.setDuration(2000);
			animator.setRepeatCount(ValueAnimator.INFINITE);
	
			animator.setObjectValues(new PointF(0, 0));
			animator.setInterpolator(new LinearInterpolator());
			angle = -6;

			animator.setEvaluator(new TypeEvaluator<PointF>() {

				@Override
				public PointF evaluate(float fraction, PointF startValue,
									   PointF endValue) {
					// angle bounces: it rises by 6 per frame until it passes 370, then falls until
					// it drops below -10. Starting from -6, the first frame moves it to 0.
					angle += direction * 6;
					
					if (angle > 370) {
						direction = -1;
					}
					else if (angle < -10) {
						direction = 1;
					}
					
					// rotation turns twice as fast while angle is strictly between 30 and 360: 6
					// per frame versus 3.
					if (angle > 30 && angle < 360) {
						rotation += 6;
					}
					else {
						rotation += 3;						
					}
					
					indicatorView.invalidate();
					
					return null;
				}
			});
			
			animator.start();
		}
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		float borderSize = strokeWidth;
		// Insetting by half the stroke plus 1 dp keeps the full stroke inside the view. For
		// example, an 8 px stroke at density 2 insets each side by 6 px.
		arcRect = new RectF( (borderSize / 2 + density),  (borderSize / 2 + density), measuredWidth - (borderSize / 2 + density), measuredHeight - (borderSize / 2 + density));
		
		paint.setStrokeWidth(borderSize);
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void stopDuang() {
		running = false;
		
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		
		indicatorView.invalidate();
	}
	

}
