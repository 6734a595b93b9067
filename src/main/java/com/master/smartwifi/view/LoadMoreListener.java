/*
 * Callback interface with a single no-argument method, onLoadMore.
 */
package com.master.smartwifi.view;

public abstract interface LoadMoreListener
{
  public abstract void onLoadMore();
}
