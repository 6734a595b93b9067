package com.master.smartwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.Language;

import java.util.List;

/**
 * Lists languages and marks the one matching the current locale string.
 */
public final class LanguageAdapter extends BaseAdapter {
  private Context context;
  private List<Language> items;
  private String locale;

  public LanguageAdapter(Context paramContext, List<Language> paramList, String paramString) {
    this.context = paramContext;
    this.items = paramList;
    this.locale = paramString;
  }

  /**
   * The list must not be null: getCount and getItem read it directly.
   */
  public final int getCount() {
    return this.items.size();
  }

  public final Object getItem(int paramInt) {
    return this.items.get(paramInt);
  }

  public final long getItemId(int paramInt) {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    if (paramView == null) {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.item_list_language, paramViewGroup, false);
      // The holder is created once per inflated view and reused through the tag.
      paramView.setTag(new LanguageViewHolder(this, paramView));
    }
    
    LanguageViewHolder viewHolder = (LanguageViewHolder) paramView.getTag();
    viewHolder.fillView((Language) this.items.get(paramInt), this.locale);
    return paramView;
  }

  /**
   * Changing the locale does not redraw by itself; notifyDataSetChanged must follow for the check
   * mark to move.
   */
  public final void setCurLocale(String paramString) {
    this.locale = paramString;
  }
}
