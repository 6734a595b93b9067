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
		// Taps step from search to item to operation guide, and the final tap
		// closes the overlay.
		if (guide.searchGuide.getVisibility() == View.VISIBLE)
		{
			guide.searchGuide.setVisibility(View.GONE);
			guide.itemGuide.setVisibility(View.VISIBLE);
		}
		else if (guide.itemGuide.getVisibility() == View.VISIBLE)
		{
			guide.itemGuide.setVisibility(View.GONE);
			guide.operationGuide.setVisibility(View.VISIBLE);
			guide.operationShadow.setVisibility(View.VISIBLE);
			guide.operationInstruction.setVisibility(View.VISIBLE);
		}
		else
		{
			guide.gone();
		}
	}
}
