/*
 * Inflates a three-step guide overlay into an activity and keeps its step views in package-private
 * fields that GuideClickListener reads to move between steps. Once the last step is tapped, gone
 * hides every step and the overlay and tells the MainActivity that the guide was dismissed.
 */
package com.master.smartwifi.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.view.WifiIconView;

public final class GuideOverlay
{
	public ViewStub guideStub;
	Activity activity;
	View guideView;
	View searchGuide;
	View itemGuide;
	View operationGuide;
	View operationShadow;
	View operationInstruction;
	WifiIconView wifiIcon;


	public GuideOverlay(Activity activity)
	{
		this.activity = activity;
		guideStub     = (ViewStub)this.activity.findViewById(R.id.guide_view);
		// The step views exist only after inflation, so these lookups must follow inflate(); a
		// ViewStub can be inflated only once, so one overlay per layout.
		guideStub.inflate();
		guideView            = this.activity.findViewById(R.id.guide);
		searchGuide          = this.activity.findViewById(R.id.search_guide);
		itemGuide            = this.activity.findViewById(R.id.item_guide);
		operationGuide       = this.activity.findViewById(R.id.operation_guide);
		operationShadow      = this.activity.findViewById(R.id.guide_operation_shadow);
		operationInstruction = this.activity.findViewById(R.id.guide_operation_instruction);
		wifiIcon             = (WifiIconView)this.activity.findViewById(R.id.guide_wifi_icon);
		wifiIcon.setStyle(2);
		wifiIcon.setLevel(100);
		
		if (Build.VERSION.SDK_INT >= 21)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)guideStub.getLayoutParams();
			params.topMargin = SystemUtils.getStatusHeight(this.activity);
			guideStub.setLayoutParams(params);
		}
		guideView.setOnClickListener(new GuideClickListener(this));
	}
	

	/**
	 * The activity must be a MainActivity or the cast throws.
	 */
	public final void gone()
	{
		searchGuide.setVisibility(View.GONE);
		itemGuide.setVisibility(View.GONE);
		operationGuide.setVisibility(View.GONE);
		operationShadow.setVisibility(View.GONE);
		operationInstruction.setVisibility(View.GONE);
		// After inflation a ViewStub forwards setVisibility to the inflated view, so this hides
		// the whole overlay.
		guideStub.setVisibility(View.GONE);
		((MainActivity)activity).onGuideDismiss();
	}
}
