/*
 * Lists languages for selection and marks the one that matches the current locale string. getView
 * inflates a row only when none is recycled and attaches a LanguageViewHolder as its tag. Later
 * calls reuse that holder and only refill it with the item and the stored locale. setCurLocale
 * swaps the locale, and rows show the change when they are next bound.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.Language;

import java.util.List;

public final class LanguageAdapter extends BaseAdapter {
  private Context context;
  private List<Language> items;
  private String locale;

  public LanguageAdapter(Context context, List<Language> items, String locale) {
    this.context = context;
    this.items = items;
    this.locale = locale;
  }

  public final int getCount() {
    return this.items.size();
  }

  public final Object getItem(int position) {
    return this.items.get(position);
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Inflating against parent with attachToRoot false keeps the row's layout params without
      // adding the row to the list itself.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_language, parent, false);
      convertView.setTag(new LanguageViewHolder(this, convertView));
    }
    
    LanguageViewHolder viewHolder = (LanguageViewHolder) convertView.getTag();
    viewHolder.fillView(this.items.get(position), this.locale);
    return convertView;
  }

  public final void setCurLocale(String locale) {
    this.locale = locale;
  }
}
