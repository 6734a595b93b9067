/*
 * Feeds a ViewPager with framework fragments and three page titles read from resources in the
 * constructor. Pages come from the supplied list in order. removeFragments strips the pager's
 * fragments from the FragmentManager in a single transaction.
 */
package com.master.smartwifi.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.master.smartwifi.R;

import java.util.List;

public final class ToolsPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private final String[] titles;
	FragmentManager fragmentManager;

	public ToolsPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
		// Titles are indexed by page position, and getPageTitle throws for any position above 2.
		this.titles = new String[3];

		titles[0] = context.getString(R.string.tools_bar_connect);
		titles[1] = context.getString(R.string.tools_bar_discovery);
		titles[2] = context.getString(R.string.tools_bar_tools);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and request again every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return titles[position];
	}

	public final void removeFragments() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < 3; ++i) {
			// Matches the tag FragmentPagerAdapter gives its pages, which ends with the item id,
			// here the position i.
			String tag = "android:switcher:2131689673:" + i;
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {//根据tag找到对应的Fragment并将其移除
				transaction.remove(fragment);
			}
		}
		// A single commit removes all found fragments together; commit is asynchronous, so they
		// are gone only after the manager runs it.
		transaction.commit();
	}
}
