package com.master.smartwifi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of support-library fragments.
 */
public final class FragmentsPagerAdapter extends FragmentPagerAdapter
{
  private List<Fragment> fragments;

  public FragmentsPagerAdapter(FragmentManager paramFragmentManager, List<Fragment> paramList,Context context)
  {
    super(paramFragmentManager);
    this.fragments = paramList;
  }

  @Override
  public final int getCount() {
    return this.fragments.size();
  }

  @Override
  public final Fragment getItem(int paramInt) {
    return (Fragment)this.fragments.get(paramInt);
  }

  @Override
  public final int getItemPosition(Object paramObject) {
    // -2 is POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
    return -2;
  }
}
