/*
 * A horizontal battery bar that fills from the left in proportion to progress/maxProgress and,
 * while charging, sweeps a fading white light stripe across the filled part. startCharging sets
 * the flag and posts message 0 to the handler. Each message invalidates the view and reposts
 * itself after 12 ms while charging is true, and onDraw advances the stripe on each frame, so the
 * animation speed is tied to that redraw rate. stopCharging only clears the flag, which ends the
 * loop at the next message. Attaching resumes the frame loop and detaching drops pending frames.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.master.smartwifi.R;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.util.SystemUtils;

public class BatteryChargeProgressBar extends View {
	private float maxProgress = 100;
	private float progress = 50;
	
	/**
	 * Fill colours used when no bitmap is set: lowColor at progress 20 or below, highColor above
	 * 20.
	 */
	private int lowColor = Color.rgb(230, 30, 35);
	private int highColor = Color.rgb(41, 220, 136);

	private Bitmap backgroundBitmap, progressBitmap;
	
	boolean charging = false;
	
	/**
	 * Pixels the stripe moves per frame when progress is 50 or more; the step is smaller below 50.
	 */
	private float stepSize = 4;
	private float gradientOffset = 0;

	public BatteryChargeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		a.recycle();
		gradientOffset = -AppUsageUtils.dp2Px(32);
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public float getProgress() {
		return progress;
	}

	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 0) {
				invalidate();
				
				if (charging) {
					sendEmptyMessageDelayed(0, 12L);
				}
			}
		}
	};
	
	public boolean isStarted() {
		return charging;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view re-attached while charging restarts the frame loop, removing any pending frame
		// first so that two loops do not run at once.
		if (charging) {
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping queued frames on detach stops redraws of a detached view. The charging flag is
		// kept, so onAttachedToWindow can resume the loop.
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float width = getWidth();
		float height = getHeight();

		RectF rect = new RectF(0, 0, width, height);

		Paint backPaint = new Paint();
		
		if (progressBitmap != null) {
			Rect bitmapRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getWidth());
			RectF destRect = new RectF(0, 0, width, height);
			canvas.drawBitmap(backgroundBitmap, bitmapRect, destRect, backPaint);
		}
		else {
			backPaint.setColor(getResources().getColor(android.R.color.transparent));
			canvas.drawRoundRect(rect,SystemUtils.dpToPx(getContext(), 8),SystemUtils.dpToPx(getContext(), 8),backPaint);
		}

		backPaint.setColor(getResources().getColor(android.R.color.transparent));
		canvas.drawRoundRect(rect,SystemUtils.dpToPx(getContext(), 8),SystemUtils.dpToPx(getContext(), 8),backPaint);
		
		Paint progressPaint = new Paint();
		if (progressBitmap != null) {
			// The first rect is the bitmap source and takes the left fraction of the bitmap that
			// matches progress, so the image is clipped rather than squeezed. For example,
			// progress 30 of 100 on a 200 px wide bitmap uses columns 0 to 60.
			Rect destRect = new Rect(0, 0, (int)(progressBitmap.getWidth() * progress / maxProgress), progressBitmap.getHeight());
			RectF bitmapRect = new RectF(0, 0, width * progress / maxProgress, height);
			canvas.drawBitmap(progressBitmap, destRect, bitmapRect, progressPaint);
		}
		else {
			if (progress > 20) {
				progressPaint.setColor(highColor);
			}
			else {
				progressPaint.setColor(lowColor);
			}

			RectF progressRect = new RectF(0, 0, width * progress / maxProgress, height);
			canvas.drawRect(progressRect, progressPaint);
		}
		
		if (charging) {
			// Once the stripe's left edge reaches the filled width, it wraps back to 32 dp left of
			// the bar, outside the view, and enters again.
			if (gradientOffset >= width * progress / maxProgress) {
				gradientOffset = -SystemUtils.dpToPx(getContext(), 32);
			}
			else {
				if (progress < 50) {
					// Below 50 the step shrinks by one percent per point. At progress 30 the step
					// is 4 * (1 - 0.2) = 3.2 px per frame.
					gradientOffset += stepSize * (1 - (50 - progress) * 0.01);
				}
				else {
					gradientOffset += stepSize;
				}
			}
			
			float lightStripeSize = SystemUtils.dpToPx(getContext(), 32);
			float rectLeft = gradientOffset;
			float rectRight = gradientOffset + lightStripeSize;
			
			// The stripe's right edge is clamped to the filled width, so the glow does not extend
			// onto the empty part of the bar.
			if (rectRight >= width * progress / maxProgress) {
				rectRight = width * progress / maxProgress;
			}
			
			int transparentWhite = Color.argb(0, 255, 255, 255);
			int semiWhite = Color.argb(102, 255, 255, 255);
			
			// The gradient runs from fully transparent at the left edge to alpha 102 of 255 white
			// at the right edge, so the stripe brightens toward its leading side.
			LinearGradient lg = new LinearGradient(gradientOffset, height, rectRight, height, transparentWhite, semiWhite, Shader.TileMode.CLAMP);
			Paint ligthStripePaint = new Paint();
			ligthStripePaint.setShader(lg);

			RectF rectStripe = new RectF(rectLeft, 0, rectRight, height);
			canvas.drawRect(rectStripe, ligthStripePaint);
		}
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(float progress) {
		// Values above maxProgress are ignored: the old progress stays and no redraw happens. The
		// check uses the current max, so call setMaxProgress first when raising it.
		if (progress <= maxProgress) {
			this.progress = progress;
			invalidate();
		}
	}

	public void startCharging() {
		charging = true;
		
		//Reset position for charging animation: Start from left side
		gradientOffset = -SystemUtils.dpToPx(getContext(), 16);
		
		handler.sendEmptyMessage(0);
	}

	public void stopCharging() {
		charging = false;
	}
}
