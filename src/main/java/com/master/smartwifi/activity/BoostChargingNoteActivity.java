/*
 * Shows a dialog-styled prompt offering to turn on quick charging. Opening it records in
 * AppSettings that the note was shown and when. OK turns the setting on and launches
 * QuickChargingActivity. Cancel just closes.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;

public class BoostChargingNoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings appSetting = AppSettings.getInstance(this);
		// Both values are saved before any button is pressed, so cancelling still counts as the
		// note having been shown.
		appSetting.setChargingNoteShowed(true);
		appSetting.setChargingNoteTime(System.currentTimeMillis());
		// Non-modal touch lets touches outside the dialog reach the windows behind. Watching
		// outside touches still reports them to this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// The theme is applied before setContentView, so the inflated layout uses the dialog
		// style.
		setTheme(R.style.ActivityDialog);
		setContentView(R.layout.activity_quickcharge_note_dialog);
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppSettings settings = AppSettings.getInstance(BoostChargingNoteActivity.this);
				settings.setQuickChargeOn(true);

				try {
					Intent receiveIntent = new Intent();
					// NEW_TASK goes with starting from the application context. The "from" extra
					// value 2 is passed on to QuickChargingActivity.
					receiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					receiveIntent.putExtra("from", 2);
					receiveIntent.setClass(BoostChargingNoteActivity.this.getApplicationContext(), QuickChargingActivity.class);
					startActivity(receiveIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Closes the dialog even when the launch throws, so the setting is on either way.
				finish();
			}
		});
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so the event counts each time the dialog appears.
		FlurryAgent.logEvent("快充-弹出开启对话框");
	}
}
