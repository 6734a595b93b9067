/*
 * Shows all apps in a grid so the user can pick which ones the notification filter covers, with
 * cancel and OK buttons. The lists and the SortListener are package-visible fields because the
 * separate item, dismiss and save listeners read and change them directly. The selected list is
 * mutated in place, so the caller's list sees every toggle.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.NotificationSettingAdapter;
import com.master.smartwifi.beans.PackageItem;

import java.util.List;

public final class AppFilterDialog extends BaseDialog {
	Context context;
	private GridView appGridView;
	private NotificationSettingAdapter appAdapter;
	List<PackageItem> selectedApps;
	List<PackageItem> allApps;
	SortListener sortListener;
	
	public AppFilterDialog(Context context,List<PackageItem> allapps,
			List<PackageItem> lists,SortListener sortListener) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
		allApps = allapps;
		selectedApps = lists;
		this.sortListener = sortListener;
	}

	/**
	 * Views and listeners are built here, so they exist only once the dialog is first shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notification_setting);
		appGridView = ((GridView) findViewById(R.id.apps));
		appAdapter = new NotificationSettingAdapter(context, allApps);
		appGridView.setAdapter(appAdapter);
		appGridView.setOnItemClickListener(new AppItemClickListener(this));
		((TextView) findViewById(R.id.cancel_button))
				.setOnClickListener(new DismissOnClickListener(this));
		((TextView) findViewById(R.id.ok_button))
				.setOnClickListener(new SaveFilterClickListener(this));
	}
}
