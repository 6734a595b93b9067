/*
 * Asks the user to rate the app. OK logs an analytics event, opens the app's store page and turns
 * further showings off through RatePreferences. The cancel button resets the stored install date
 * and zeroes the clean and boost counters, and so does cancelling the dialog itself.
 */
package com.master.smartwifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.util.GooglePlayLinks;
import com.master.smartwifi.util.RatePreferences;

public final class RatingDialog extends Dialog implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	private Context context;
	private TextView okButton;
	private TextView cancelButton;

	public RatingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		RatePreferences.setInstallDate(context);
		RatePreferences.setCleanTimes(context, 0);
		RatePreferences.setTodayBoostTimes(context, 0);
		RatePreferences.setLastBoostTime(context, 0L);

	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.ok_button:
			FlurryAgent.logEvent("评分对话框-点击OK");
			try {
				String packageName = getContext().getPackageName();
				// First targets the Play Store app by explicit class name. If starting it throws,
				// the catch sends the same VIEW intent without a class, so any handler for the
				// link can open it.
				intent = new Intent(Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(packageName));
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				getContext().startActivity(intent);
				System.gc();
			} catch (Exception e) {
				String packageName = getContext().getPackageName();
				intent = new Intent(Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(packageName));
				getContext().startActivity(intent);
			}
			RatePreferences.setAgreeShowDialog(getContext(), false);
			dismiss();
			break;
		case R.id.cancel_button:
			FlurryAgent.logEvent("评分对话框-点击Cancel");
			RatePreferences.setInstallDate(context);
			RatePreferences.setCleanTimes(context, 0);
			RatePreferences.setTodayBoostTimes(context, 0);
			RatePreferences.setLastBoostTime(context, 0L);
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rating);
		okButton = (TextView) findViewById(R.id.ok_button);
		cancelButton = (TextView) findViewById(R.id.cancel_button);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Registered so that onCancel runs on cancellation; dismiss() from the buttons doesn't
		// trigger it.
		setOnCancelListener(this);
	}
}
