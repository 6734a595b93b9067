/*
 * Shows two swipeable pages, a cleaning history list and a gray list, with a title bar whose tab
 * brightness and triangle follow the swipe. The gray list page is dropped from the adapter while
 * its list is empty, which also hides the title bar and locks swiping, and it comes back once
 * entries exist. An unread badge shows the gray list's unread count until that page is opened,
 * which marks all entries read. Each page loads its own ad when selected and when the screen
 * resumes.
 */
package com.master.smartwifi.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.lockscreen.CleanHistoryFragment;
import com.master.smartwifi.lockscreen.GrayListFragment;
import com.master.smartwifi.lockscreen.ListSizeChangeListener;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.NotScrollViewPager;
import com.master.smartwifi.view.RedTipTextView;
import com.master.smartwifi.view.TriangleView;

import java.util.ArrayList;
import java.util.List;

public class CleanHistoryActivity extends BaseActivity implements View.OnClickListener{
	
	NotScrollViewPager pager;
	TextView gprsTab;
	FragmentPagerAdapter pagerAdapter;
	List<Fragment> fragments;
	CleanHistoryFragment historyFragment;
	GrayListFragment grayListFragment;
	TriangleView triangle;
	RedTipTextView totalTip;
	TextView unreadCount;
	LinearLayout titleLayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.total_layout:
				// Page 1 is the gray list and page 0 the history, matching the order in which
				// fragments are added.
				pager.setCurrentItem(1);
				break;
			case R.id.gprs_textView:
				pager.setCurrentItem(0);
				break;
			case R.id.battery_saver_titleimg_add:
				// Opens the ignore list with request code 122.
				ActivityNavigator.toAppIgnoreList(this,122);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_history);
		
		SystemUtils.translucentStatusBar(this);
		pager = (NotScrollViewPager) findViewById(R.id.clean_history_viewpager);
		gprsTab = (TextView) findViewById(R.id.gprs_textView);
		totalTip = (RedTipTextView) findViewById(R.id.total_textView);
		triangle = (TriangleView) findViewById(R.id.vriangle_view);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		unreadCount = (TextView) findViewById(R.id.tv_record_unread_count);
		
		fragments = new ArrayList<Fragment>();
		historyFragment = new CleanHistoryFragment();
		grayListFragment = new GrayListFragment();
		
		fragments.add(historyFragment);
		fragments.add(grayListFragment);
		grayListFragment.setOnListSizeChangeListener(new ListSizeChangeListener() {
			
			@Override
			public void onChange(int listSize,int unreadSize) {
				// The badge is shown only for a positive unread count, so 0 hides it.
				if(unreadSize > 0){
					unreadCount.setText(String.valueOf(unreadSize));
					unreadCount.setVisibility(View.VISIBLE);
				}else
					unreadCount.setVisibility(View.GONE);
				
				// The size checks keep the list at one or two entries, so repeated empty or
				// non-empty reports neither remove the history page nor add the gray list twice.
				if(listSize == 0){
					if(fragments.size() == 2)
						fragments.remove(1);
					pager.setScrollAble(false);
					// notifyDataSetChanged makes getCount read the new list size, so the pager
					// drops or restores the second page.
					pagerAdapter.notifyDataSetChanged();
					titleLayout.setVisibility(View.GONE);
				} else {
					if(fragments.size() == 1){
						fragments.add(grayListFragment);
					}
					pager.setScrollAble(true);
					pagerAdapter.notifyDataSetChanged();
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		pagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
			
			@Override
			public int getCount() {
				// The count follows the live fragments list, which the size listener shrinks to 1
				// or grows back to 2.
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		findViewById(R.id.total_layout).setOnClickListener(this);
		gprsTab.setOnClickListener(this);
		findViewById(R.id.battery_saver_titleimg_add).setOnClickListener(this);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					
					historyFragment.loadAd();
					
				}else if(position == 1){
					
					grayListFragment.loadAd();
					
					// Opening the gray list hides the badge and marks every entry read, so the
					// count starts from zero next time.
					unreadCount.setVisibility(View.GONE);
					FlurryAgent.logEvent("网速保护历史页面--切换到灰名单");
					grayListFragment.setAllRead();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position + positionOffset runs from 0 on the history page to 1 on the gray list
				// page.
				triangle.setState(position + positionOffset);
				// Alpha is 127 * (2 - p) for the history tab and 127 * (1 + p) for the other: at p
				// = 0 that is 254 and 127, at p = 1 it is 127 and 254, so the selected tab is
				// brighter.
				gprsTab.setTextColor(Color.argb((int) (127f * (2 - position - positionOffset)), 0xff, 0xff, 0xff));
				totalTip.setTextColor(Color.argb((int) (127f * (1 + position + positionOffset)), 0xff, 0xff, 0xff));
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("网速保护历史页面");
		// The ad loaded here is for the current page, as in onPageSelected.
		switch (pager.getCurrentItem()) {
			case 0:
				historyFragment.loadAd();
				break;
			case 1:
				grayListFragment.loadAd();
				break;
		}
	}
	
	
}
