/*
 * Holds the glyph and name views of one failure-category cell, so OperationAdapter.getView can
 * rebind a recycled cell without new lookups.
 */
package com.master.smartwifi.adapter;

import android.widget.TextView;

import com.master.smartwifi.view.FontIconView;

/**
 * 一键连接失败类别展示的ViewHolder
 */
final class OperationViewHolder {
    final OperationAdapter adapter;
    
    FontIconView iconView;
    TextView textView;

    OperationViewHolder(OperationAdapter adapter) {
        this.adapter = adapter;
    }
}
