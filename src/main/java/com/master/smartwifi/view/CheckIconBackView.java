/*
 * Draws a translucent dark filled circle at the view's centre, with optional horizontal lines
 * reaching to the left edge, the right edge, or both. setState chooses which lines appear,
 * swapping left and right when LanguageManager reports a reversed layout.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.master.smartwifi.util.LanguageManager;

public class CheckIconBackView extends View {
	private float viewWidth;
	private float viewHeight;

	private int state = 2;
	private int color = 0x10000000;
	private float baseSize = 40.0f; // dp

	private float iconSize;

	Paint paint;

	float density;

	private Context context;

	public CheckIconBackView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();

		WindowManager mWinMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWinMgr.getDefaultDisplay().getMetrics(metrics);

		density = metrics.density;
		// The circle diameter is 35.5 dp below 320 dpi and 40 dp otherwise, converted to pixels by
		// density.
		baseSize = (metrics.densityDpi < 320 ? 35.5f : 40);


		iconSize = baseSize * density;

		this.context = context;

		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(4f * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		viewWidth = getWidth();
		viewHeight = getHeight();

		// Used only when the computed size is zero: the circle then spans the view's smaller side.
		if (iconSize == 0) {
			iconSize = (viewWidth > viewHeight ? viewHeight : viewWidth);
		}

		canvas.drawCircle(viewWidth / 2, viewHeight / 2, iconSize / 2, paint);

		// State -1 draws only the right line, 1 draws only the left line, and 0 falls through to
		// draw both. Any other value, including the initial 2, draws only the circle.
		switch (state) {
		case -1:
			canvas.drawLine(viewWidth / 2 + iconSize / 2, viewHeight / 2,
					viewWidth, viewHeight / 2, paint);
			break;

		case 0:
			canvas.drawLine(viewWidth / 2 + iconSize / 2, viewHeight / 2,
					viewWidth, viewHeight / 2, paint);

		case 1:
			canvas.drawLine(0, viewHeight / 2, viewWidth / 2 - iconSize / 2,
					viewHeight / 2, paint);

			break;
		}
	}

	public void setState(int state) {
		if (LanguageManager.isLayoutReverse(context) == false) {
			this.state = state;
		} else {
			// In a reversed layout, -1 and 1 swap so the lines point the other way. 0 stays
			// unchanged, and any other value leaves the current state as it is.
			switch (state) {
			case -1:
				this.state = 1;
				break;

			case 0:
				this.state = 0;
				break;

			case 1:
				this.state = -1;
				break;

			default:
				break;
			}
		}

		invalidate();
	}
}
