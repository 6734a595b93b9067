package com.master.smartwifi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 展示历史记录小条目展示的ViewHolder
 */
final class SimpleItemViewHolder {
    /**
     * Holds one history row's views so they are looked up only once.
     */
    View container;  //获取容器view
    ImageView iconView;  //展示app icon 图片
    TextView nameText;  //展示app name
    TextView sizeText;  //展示app 占了多少空间

}
