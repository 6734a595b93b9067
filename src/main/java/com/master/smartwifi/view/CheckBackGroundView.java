/*
 * Draws three translucent white concentric rings sized in dp. They are centred horizontally and at
 * a fixed 115 dp from the top, whatever height the layout gives the view.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/*
 * Custom view used in check safe screens; draws three concentric rings.
 */

public class CheckBackGroundView extends View {
	private float density;

	private float viewWidth;
	private float viewHeight;

	private Paint paint;

	public CheckBackGroundView(Context context, AttributeSet attrs) {
		super(context, attrs);

		WindowManager mWinMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWinMgr.getDefaultDisplay().getMetrics(metrics);

		density = metrics.density;

		viewHeight = 230 * density;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		viewWidth = getWidth();

		// The rings are drawn outermost first. The 32 dp band spans radii 80 to 112 dp, the 2 dp
		// line sits at 80 dp, and the 24 dp band spans 56 to 80 dp, so each later ring overlaps
		// the inner edge of the one before it.
		paint.setStrokeWidth(32 * density);
		paint.setColor(0x15FFFFFF);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, 96 * density, paint);

		paint.setStrokeWidth(2 * density);
		paint.setColor(0x60FFFFFF);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, 80 * density, paint);

		paint.setStrokeWidth(24 * density);
		paint.setColor(0x40FFFFFF);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, 68 * density, paint);
	}

}
