/*
 * List adapter for the failure view's bullet lines. setData loads a string array resource through
 * the owning view's activity, and each row shows one of those strings in an inflated item layout.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.smartwifi.R;

final class SpFailedAdapter extends BaseAdapter {

    final SpFailedView parent;
    final LayoutInflater inflater;
    String[] data = null;

    public SpFailedAdapter(SpFailedView parent) {
        super();
        this.parent = parent;
        inflater = (LayoutInflater) parent.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Stays empty until setData has been called.
        return data != null ? data.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed; getView reads the array directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A recycled row is reused as it is and only its text is rewritten. Inflating with a
            // null root drops the layout params of the item's root.
            convertView =  inflater.inflate(R.layout.item_save_result_spfailed, null);
        }
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        content.setText(data[position]);
        return convertView;
    }
    
    public void setData(int dataId) {
        // Replaces the array but does not refresh the list; the caller must call
        // notifyDataSetChanged, as SpFailedView does.
        data = parent.activity.getResources().getStringArray(dataId);
    }
}
