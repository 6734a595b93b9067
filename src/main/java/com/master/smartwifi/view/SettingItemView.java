/*
 * Builds one settings row from layout_setting_item: a title, an optional description and an
 * optional switch image. init finds the three child views, hides the description and the switch,
 * then applies the XML attributes. Clicks on the switch go to a SettingItemListener along with
 * this view's id, so one listener can serve several rows and tell them apart by id. setSwitch and
 * setDestribe change the row later.
 */
package com.master.smartwifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;

/**
 * 设置项
 */
public class SettingItemView extends FrameLayout {
	private TextView titleView;
	private TextView contentView;
	private ImageView switchView;

	public SettingItemView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		init(context, attributeset);
	}

	public SettingItemView(Context context) {
		super(context);
		init(context, null);
	}
	
	public SettingItemView(Context context,AttributeSet attributeset,int defStyleAttr){
		super(context, attributeset, defStyleAttr);
		init(context, attributeset);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
		this.titleView = ((TextView) findViewById(R.id.tv_title));
		this.contentView = ((TextView) findViewById(R.id.tv_content));
		// The description stays hidden unless the content attribute is non-empty.
		this.contentView.setVisibility(GONE);
		this.switchView = ((ImageView) findViewById(R.id.iv_switch));
		this.switchView.setVisibility(GONE);
		this.switchView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener != null){
					// Only the view id is passed; a row without an id reports View.NO_ID.
					listener.onSwitchClick(SettingItemView.this.getId());
				}
			}
		});
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SettingItemView,
	                0, 0);
			try {
				// Attribute indexes 0 to 2 are title, content and showSwitch, in the order of
				// R.styleable.SettingItemView.
				String title = typedArray.getString(0);
				this.titleView.setText(title);
				
				String content = typedArray.getString(1);
				if (!TextUtils.isEmpty(content)) {
					this.contentView.setVisibility(VISIBLE);
					this.contentView.setText(content);
				}
				boolean showSwitch=typedArray.getBoolean(2, false);
				this.switchView.setVisibility(showSwitch?VISIBLE:GONE);

			} finally {
				// Recycling in finally returns the array even if reading an attribute throws.
				typedArray.recycle();
			}
		}
	}
	
	public void setDestribe(int resId) {
		// Only the text changes; visibility stays as init left it.
		contentView.setText(resId);
	}
	public void setDestribe(String text) {
		contentView.setText(text);
	}

	SettingItemListener listener;
	public void setSettingItemListener(SettingItemListener listener){
		this.listener=listener;
	}
	
	public void setSwitch(boolean isOpen){
		// Any call shows the switch, even when the showSwitch attribute was false.
		switchView.setVisibility(View.VISIBLE);
		switchView.setImageResource(isOpen?R.drawable.ic_switch_on:R.drawable.ic_switch_off);
	}
}
