package com.master.smartwifi.util;

import android.view.View;

final class GuideClickListener
implements View.OnClickListener
{
	final GuideOverlay guide;
	
			 
	GuideClickListener(GuideOverlay guide)
	{
		this.guide = guide;				   
	}
			  
		
	@Override
	public final void onClick(View v)
	{
		// 0 is View.VISIBLE; taps step from search to item to operation guide, and the final tap
		// closes the overlay.
		if (guide.searchGuide.getVisibility() == 0)
		{
			guide.searchGuide.setVisibility(8);
			guide.itemGuide.setVisibility(0);
		}
		else if (guide.itemGuide.getVisibility() == 0)
		{
			guide.itemGuide.setVisibility(8);
			guide.operationGuide.setVisibility(0);
			guide.operationShadow.setVisibility(0);
			guide.operationInstruction.setVisibility(0);
		}
		else
		{
			guide.gone();
		}
	}
}
