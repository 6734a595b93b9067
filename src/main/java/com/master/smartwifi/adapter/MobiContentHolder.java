/*
 * Binds one content-feed item to a row of a DiscoveryAdapter and opens the item's link when the
 * content area is tapped. The constructor finds the row's views once and registers the holder as
 * the click listener. fillView stores the item and fills the title, description, a source-time
 * line and a thumbnail, or hides the row when the item is null. onClick uses the item most
 * recently passed to fillView, together with the owner's activity.
 */
package com.master.smartwifi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.beans.MobiContent;
import com.master.smartwifi.util.FormatUtils;

import java.util.List;

final class MobiContentHolder implements View.OnClickListener {

	MobiContent content;
	View itemView;
	final DiscoveryAdapter owner;
	TextView timeView;
	TextView titleView;
	TextView contentView;
	ImageView thumbView;
	View sponsorView;
	
	public MobiContentHolder(DiscoveryAdapter owner, View itemView) {
		this.owner = owner;
		this.itemView = itemView;
		timeView = (TextView) itemView.findViewById(R.id.tv_source_time);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
		contentView = (TextView) itemView.findViewById(R.id.tv_content);
		thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
		sponsorView = itemView.findViewById(R.id.tv_sponsor);
		
		itemView.findViewById(R.id.rl_content).setOnClickListener(this);
	}

	public final void fillView(MobiContent content) {
		this.content = content;
	    // A null item collapses the row with GONE so it takes no space, and onClick then does
	    // nothing.
	    if (this.content == null) {
	      this.itemView.setVisibility(View.GONE);
	    } else {
	      itemView.setVisibility(View.VISIBLE);
	      titleView.setText(this.content.getTitle());
	      contentView.setText(this.content.getDescription());
	      // The publish time text is built by FormatUtils from both the millisecond and the string
	      // form of the item's publish time.
	      String sourceTime = FormatUtils.getDuringTime(owner.activity, this.content.getPublishedTimeMillionSec(), this.content.getPublishedTime());
	      
	      if (!TextUtils.isEmpty(this.content.getPromotedText())) {
	    	  // Promoted text goes in front, joined by a middle dot, e.g. promoted text "Ad" and
	    	  // time "2h" become "Ad · 2h".
	    	  sourceTime = this.content.getPromotedText() + " \u00b7 " + sourceTime;
	      }
	      
	      timeView.setText(sourceTime);
	      
	      sponsorView.setVisibility(this.content.isPromoted() ? View.VISIBLE : View.GONE);
	      
	      List<String> thumbnails = this.content.getThumbnails();
			// With no thumbnails the URL stays null and displayImage is still called, so the
			// loader handles the empty case with the owner's display options.
			String thumbnailUrl = null;
	      if((thumbnails != null) && (thumbnails.size() > 0)){
	    	  thumbnailUrl = thumbnails.get(0);
	      }
	      
	      ImageLoader.getInstance().displayImage(thumbnailUrl, thumbView, owner.displayOptions);
	    }
	  }

	@Override
	public final void onClick(View v) {
		if(content != null){
			FlurryAgent.logEvent("\u53d1\u73b0-\u70b9\u51fb\u5185\u5bb9\u6d41item");
			ActivityNavigator.goOpenUrl(owner.activity, content.getClickUrl(), content.getTitle());
		}
	}
}
