/*
 * Serves a list of ready-made views directly as list rows, and can slide one row out and drop it.
 * getView returns the stored view for each position and ignores any recycled view, so every row is
 * its own instance. deletePattern slides the given view right by its measured width over half a
 * second. When the animation ends it removes the view from the list and refreshes the list.
 */
package com.master.smartwifi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.List;

public final class ViewListAdapter  extends BaseAdapter{

	List<View> views;
	
	public ViewListAdapter(List<View> list){
		this.views = list;
	}
	
	public final void deletePattern(final View convertView,final int position){
		//TranslateAnimation can help the item view to slide out
		int width = convertView.getMeasuredWidth();
		float startX = convertView.getX();
		float startY = convertView.getY();
		// X runs from the view's current x to x plus its width, e.g. x 0 and width 720 slide from
		// 0 to 720, while Y stays at 0.
		TranslateAnimation translateAnimation = new TranslateAnimation(startX, startX+width, 0,0);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
            
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
            
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			  // The view is removed by identity, so changes to the list during the animation
			  // do not shift which entry is removed.
			  views.remove(convertView);
			  notifyDataSetChanged();
			}
		});
		translateAnimation.setDuration(500l);
		convertView.startAnimation(translateAnimation);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return views!=null?views.size():0;
	}

	@Override
	public final Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		// Returning the list's own view ties each row to one object, which deletePattern can then
		// remove by identity.
		return views.get(pos);
	}

}
