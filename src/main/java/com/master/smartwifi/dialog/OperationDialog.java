/*
 * Shows a bottom sheet of actions for one wifi network: its SSID, a weak-signal label, a lock or
 * key icon, and a grid of operations that OperationFactory builds from the network's key status
 * and type. The constructor docks the window at the bottom at full width and wires the grid and
 * the cancel row. setData fills the header and swaps in a fresh operation list and adapter.
 * OperationItemClickListener reads the operations and wifiInfo fields directly to hand a tapped
 * item to the OperateListener.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.OperationAdapter;
import com.master.smartwifi.beans.OperationBean;
import com.master.smartwifi.beans.OperationFactory;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.view.CustomTextView;
import com.master.smartwifi.view.FontIconView;

import java.util.ArrayList;

/**
 * 
 * Wifi操作对话框
 * 
 */
public final class OperationDialog extends BaseDialog {
	/**
	 * The weak label shows when the value FormatUtils derives from the raw level is below this.
	 */
	private static int weakLevelThreshold = 30;
	GridView operationGridView;
	OperationAdapter operationAdapter;
	WifiInfo2 wifiInfo;
	/**
	 * Replaced on each setData; it must stay the list the grid adapter shows, since item clicks
	 * index it by position.
	 */
	ArrayList<OperationBean> operations = new ArrayList<OperationBean>();
	OperateListener operateListener;
	CustomTextView cancelView;	
	View contentView;
	
	private TextView nameView;
	private TextView weakView;
	private FontIconView iconView;
	
	public OperationDialog(Context context, OperateListener listener) {
		super(context, R.style.CustomProgressDialog);
		operateListener = listener;
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.operation_list_style);
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_operation_list, null);
		setContentView(contentView);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full width plus bottom gravity makes the dialog span the screen along its bottom edge.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;// 宽度
		getWindow().setAttributes(lp);
		operationGridView = (GridView) contentView.findViewById(R.id.wifi_operation_gridview);
		operationAdapter = new OperationAdapter(context, operations);
		cancelView = (CustomTextView) contentView.findViewById(R.id.cancel_dialog);
		operationGridView.setAdapter(operationAdapter);
		operationGridView.setOnItemClickListener(new OperationItemClickListener(this));
		cancelView.setOnClickListener(new CancelOnClickListener(this));
		
		nameView = (TextView) findViewById(R.id.name);
		weakView = (TextView) findViewById(R.id.operation_weak_textview);
		iconView = (FontIconView) findViewById(R.id.operation_icon);
		if(wifiInfo == null){
			dismiss();
		}else{
			setData(context,wifiInfo);
		}
	}

	@Override
	public View findViewById(int resId) {
		return contentView.findViewById(resId);
	}

	public void setData(Context context, WifiInfo2 wifiInfo2) {
		this.wifiInfo = wifiInfo2;
		if (wifiInfo != null) {
			nameView.setText(wifiInfo.getSsid());
			weakView.setVisibility(View.VISIBLE);
			// For example, a derived value of 25 shows the weak label, while 30 or more hides it.
			if (FormatUtils
					.levelPercentAndSingleImprove(wifiInfo.getLevel()) < weakLevelThreshold) {
				weakView.setVisibility(View.VISIBLE);
			} else {
				weakView.setVisibility(View.GONE);
			}
			
			// key status 2 shows the key icon, type 1 the unlocked icon
			if(wifiInfo.getKeystatus() == 2){
				iconView.setText(context.getString(R.string.icon_key_connect));
			}else if (wifiInfo.getType() == 1) {
				iconView.setText(context.getString(R.string.icon_unlock));
			 } else {
				iconView.setText(context.getString(R.string.icon_locked));
			  }
			// When the factory returns a list, a new adapter is built over it, so the grid and the
			// field stay in agreement.
			operations = OperationFactory.getOperationBeanList(wifiInfo.getKeystatus(),wifiInfo.getType());
			if(operations != null){
				operationAdapter = new OperationAdapter(context, operations);
				operationGridView.setAdapter(operationAdapter);
				operationAdapter.notifyDataSetChanged();
			}

		}
	}
}
