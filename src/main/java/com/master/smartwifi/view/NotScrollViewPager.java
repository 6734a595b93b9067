/*
 * Lets a ViewPager's swiping be turned off with setScrollAble(false).
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的 ViewPager
 */
public class NotScrollViewPager extends ViewPager {

	private boolean scrollEnabled = true; // ViewPager 是否能滑动

	public NotScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While swiping is disabled, every event except ACTION_UP is refused, and ACTION_UP is
		// still passed to the base class.
		if(!scrollEnabled && ev.getAction()!=MotionEvent.ACTION_UP){
			return false;
		}

		// An exception from the base interception is swallowed and treated as not intercepting.
		try{
			return super.onInterceptTouchEvent(ev);
		}catch(Exception e){}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!scrollEnabled && ev.getAction()!=MotionEvent.ACTION_UP){
			return false;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置 ViewPager 是否可以滑动
	 *
	 * @param enabled
	 */
	public void setScrollAble(boolean enabled) {
		this.scrollEnabled = enabled;
	}
}
