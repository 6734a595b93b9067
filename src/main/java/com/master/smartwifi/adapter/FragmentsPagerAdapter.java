/*
 * Feeds a ViewPager with a list of support-library fragments, one page per list element, in list
 * order.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentsPagerAdapter extends FragmentPagerAdapter
{
  private List<Fragment> fragments;

  public FragmentsPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments,Context context)
  {
    super(fragmentManager);
    // The list is kept as given, not copied, so the caller's later changes to it show up when the
    // pager next asks for pages.
    this.fragments = fragments;
  }

  @Override
  public final int getCount() {
    return this.fragments.size();
  }

  @Override
  public final Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  @Override
  public final int getItemPosition(Object object) {
    // Every page is rebuilt on notifyDataSetChanged.
    return POSITION_NONE;
  }
}
