/*
 * Builds a drawer menu row in code: a vertically centred horizontal row with a FontIconView glyph
 * on the left and a title TextView filling the rest, both coloured by state selectors. Every
 * constructor goes through initView. When XML attributes are given, the title, icon text and icon
 * size are read from them; otherwise the row starts empty with the default font.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.AppUsageUtils;

public class DrawerMenuItemView extends LinearLayout {
	private TextView titleView;
	private FontIconView iconView;

	public DrawerMenuItemView(Context context) {
		super(context);
		initView(context, null);
	}

	public DrawerMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public DrawerMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The same dp24 size is used as the row's left padding and as the title's horizontal
		// padding.
		int paddingLeft = context.getResources().getDimensionPixelSize(
				R.dimen.dp24);
		setPadding(paddingLeft, 0, 0, 0);
		Resources res = getResources();
		// The cast selects the String constructor, and a null file name there loads the default
		// font.
		iconView = new FontIconView(context, (String) null);
		ColorStateList colorStateList = res
				.getColorStateList(R.color.selector_drawer_menu_icon);
		iconView.setTextColor(colorStateList);
		iconView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(iconView, lp);

		titleView = new TextView(context);
		colorStateList = res
				.getColorStateList(R.color.selector_drawer_menu_txt);
		titleView.setTextColor(colorStateList);
		titleView.setPadding(paddingLeft, 0, paddingLeft, 0);
		titleView.setGravity(Gravity.CENTER_VERTICAL);

		// COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels, and the
		// default sp unit would scale them a second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
				.getDimensionPixelSize(R.dimen.sp16));

		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(titleView, lp);

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.DrawerMenuItemView, 0, 0);
			try {
				// Indexes 0, 1 and 2 are title, icon text and icon size, in the order of
				// R.styleable.DrawerMenuItemView.
				String text = ta.getString(0);
				titleView.setText(text);

				// A result of 0 means no size attribute was given, so the sp24 default is used. A
				// positive pixel size is converted with px2sp because the single-argument
				// setTextSize expects sp.
				float size = ta.getDimensionPixelSize(2, 0);
				if (size > 0) {
					iconView.setTextSize(AppUsageUtils.px2sp(context, size));
				} else {
					iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							res.getDimensionPixelSize(R.dimen.sp24));
				}

				text = ta.getString(1);
				iconView.setText(text);
			} finally {
				// Recycling in finally releases the TypedArray even when a read throws.
				ta.recycle();
			}
		}
	}
}
