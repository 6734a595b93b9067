/*
 * Base activity that, on creation, records the launch source from the start_from extra (2 when
 * absent) and the display size in pixels, and keeps resumed true only between onResume and
 * onPause.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

public abstract class SmartWifiBaseActivity extends BaseActivity {
	protected int screenWidth;
	protected int screenHeight;
	protected boolean resumed = false;
	protected Handler handler = new Handler();
	
	/**
	 * Stays -1 only until onCreate runs.
	 */
	public int startFrom = -1;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent it = getIntent();
		startFrom = it.getIntExtra("start_from", 2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

}
