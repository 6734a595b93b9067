/*
 * Extends SwipeRefreshLayout so that setRefreshAble(false) makes onTouchEvent report every event
 * as unhandled.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    private  boolean refreshAble=true;

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Only onTouchEvent is gated here, while onInterceptTouchEvent keeps its inherited
        // behaviour.
        return refreshAble?super.onTouchEvent(ev):false;
    }
    public void setRefreshAble(boolean refreshAble){
        this.refreshAble=refreshAble;
    }
}
