/*
 * Shows a product card inflated from a layout: a banner, an app icon, several texts and three
 * description lines, all filled from a FunctionInfo in setProductAd. setContext must be called
 * with an Activity first, because the banner height is derived from that Activity's screen width.
 * getmFunctionArray must hold at least three entries. The setters return this so calls can be
 * chained.
 */
package com.master.smartwifi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.FunctionInfo;
import com.master.smartwifi.util.SystemUtils;

/**
 * @description 自定义产品详情控件
 */
public class LionProductView extends RelativeLayout {

	private Activity activity;
	private View contentView;
	OnProductClickListener clickListener;

	public LionProductView(Context context) {
		super(context);
		// contentView is still null here, so nothing is attached and setProductAd later returns
		// without changing anything.
		attachContentView();
	}

	public LionProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_lion_product_detail_view, null);
		attachContentView();
	}

	private void attachContentView() {
		if (contentView != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(contentView, lp);
		}
	}

	public void setContext(Activity context) {
		this.activity = context;
	}

	public LionProductView setOnViewClick(OnProductClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	public LionProductView setProductAd(final FunctionInfo functionInfo) {

		if (functionInfo == null || contentView == null) {
			return this;
		}
		ImageView ivLogo = (ImageView) contentView
				.findViewById(R.id.iv_product_detail);
		ivLogo.setImageResource(functionInfo.functionLevel);

		ImageView ivapp_icon = (ImageView) contentView
				.findViewById(R.id.iv_app_icon);

		ivapp_icon.setImageResource(functionInfo.functionCount);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The banner width is the screen width less 32 dp on each side, and its height keeps a
		// 368:720 ratio minus 2 px. For example, if dpToPx gives 96 px on a 1080 px screen, the
		// width is 888 and the height is 888 * 368 / 720 - 2 = 451.
		int width = (dm.widthPixels - SystemUtils.dpToPx(activity, 32) * 2);
		int height = width * 368 / 720 - 2;
		ivLogo.getLayoutParams().height = height;
		ivLogo.setLayoutParams(ivLogo.getLayoutParams());

		((TextView) contentView.findViewById(R.id.tv_app_title))
				.setText(functionInfo.iconText);

		((TextView) contentView.findViewById(R.id.tv_product_price))
				.setText(functionInfo.statusText);

		((TextView) contentView.findViewById(R.id.tv_comment_num))
				.setText("(" + functionInfo.nameText + ")");

		((TextView) contentView.findViewById(R.id.function_of_product))
				.setText(functionInfo.linkText);

		((TextView) contentView.findViewById(R.id.function_of_product))
				.setText(functionInfo.getmFunctionArray().get(0));

		((TextView) contentView.findViewById(R.id.tv_desc2))
				.setText(functionInfo.getmFunctionArray().get(1));

		((TextView) contentView.findViewById(R.id.tv_desc3))
				.setText(functionInfo.getmFunctionArray().get(2));


		// The listener is read at click time, so setOnViewClick can be called before or after this
		// method. Each call here replaces the handler with one bound to the new FunctionInfo.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (clickListener != null) {
					clickListener.OnClick(functionInfo);
				}
			}
		});

		return this;
	}
}
