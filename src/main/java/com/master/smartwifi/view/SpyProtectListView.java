/*
 * A ListView that acts as its own scroll listener and calls LoadMoreListener.onLoadMore when
 * scrolling twice comes to rest at the end of the list with the last item unmoved. AbsListView
 * keeps only one scroll listener, so a later outside call to setOnScrollListener replaces this one
 * and stops loading.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class SpyProtectListView extends ListView implements AbsListView.OnScrollListener {
    public SpyProtectListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public SpyProtectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public SpyProtectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    private int lastPosition = 0;
    private int lastChildTop = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (getCount() > 0 && getLastVisiblePosition() == getCount() -1) {//如果当前的位置是倒数第一个Item
                View lastChild = getChildAt(getChildCount() -1);//获得这个Item
                int[] locations = new int[2];
                // Element 1 is the item's on-screen y, which is compared between two idle events.
                lastChild.getLocationOnScreen(locations);//获得这个Item在屏幕的位置(int[1]是y)
                int lastChildBottom = locations[1];
                //如果最后的位置与上一次的位置不重合而且最后一个Item的Y与上一次不同
                if (getLastVisiblePosition() != lastPosition && lastChildTop != lastChildBottom) {
                    lastPosition = getLastVisiblePosition();//记录最后位置
                    lastChildTop = lastChildBottom;
                    return;
                } else if (getLastVisiblePosition() == lastPosition && lastChildTop == lastChildBottom) {
                    if (loadListener != null) {
                        loadListener.onLoadMore();
                    }
                }
            }
            // Any other outcome, including stopping away from the end, clears the recorded state.
            lastPosition = 0;
            lastChildTop = 0;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private LoadMoreListener loadListener;

    public void setLoadListener(LoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }
}
