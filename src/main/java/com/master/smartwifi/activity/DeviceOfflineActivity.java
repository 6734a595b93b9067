/*
 * Lists devices recorded for one network, named by the "ssid" extra, that the device database
 * returns for that network when its flag is false. A list-style ad is set up with the screen width
 * and refreshed on each resume. The time between each onStart and onStop is added to a running
 * visible-time total.
 */
package com.master.smartwifi.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.OfflineDeviceAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;

import java.util.List;

public class DeviceOfflineActivity extends BaseActivity {
	
	private AdManager2 adController;
	private String ssid;
	private OfflineDeviceAdapter offlineAdapter;
	private ListView offlineList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_offline);
		SystemUtils.translucentStatusBar(this);
		
		// A missing extra leaves ssid null, and that null goes to both the adapter and the
		// database query.
		ssid = getIntent().getStringExtra("ssid");
		offlineList = (ListView) findViewById(R.id.lv_offline);
		offlineAdapter = new OfflineDeviceAdapter(this,ssid);
		offlineList.setAdapter(offlineAdapter);
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Loaded once in onCreate; the list is not reloaded on resume.
		List<DeviceInfo> devices = DeviceDatabase.getInstance(this).queryDeviceInfoList(ssid,false);
		offlineAdapter.setData(devices);
		offlineAdapter.notifyDataSetChanged();
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		// The ad is sized to the full screen width in pixels.
		int screenWidth = metrics.widthPixels;
		adController = new AdManager2();
        adController.context = this;
        adController.activity = this;
        adController.showCoverImage = false;
        AdConfigurator.setAdId(adController,"DEV_SCAN",screenWidth,true);
        adController.fbLayoutId = R.layout.facebook_listview_2lines_ad;
        adController.contentAdLayoutId = R.layout.admob_listview_ad_content;
        adController.installAdLayoutId = R.layout.admob_listview_ad_install;
        // The ad views are placed under the activity's content root.
        adController.rootView = findViewById(android.R.id.content);
        adController.setCallback(new AdCallback() {
			
			@Override
			public void onFbLoaded() {
			}
			
			@Override
			public void onFbFailed(int errorCode) {
			}
			
			@Override
			public void onFbClicked() {
				// Only a Facebook ad click is logged; load and failure callbacks do nothing.
				fbAdLog();
			}
			
			@Override
			public void onAdmobLoaded() {
			}
			
			@Override
			public void onAdmobFailed(int errorCode) {
			}
		});
        // initAd runs after every ad field and the callback are set, so it starts with the full
        // configuration.
        adController.initAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume too, right after initAd in onCreate.
		adController.refreshAd();
	}
	
	/**
	 * Total milliseconds the screen has been started, summed over every start-stop pair.
	 */
	long visibleMillis = 0;
	long resumeTime = 0;
	
	@Override
	protected void onStart() {
		super.onStart();
		resumeTime = System.currentTimeMillis();
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// Adds the span since the last onStart: started at 1000 and stopped at 4000 adds 3000.
		visibleMillis += System.currentTimeMillis() - resumeTime;
	};

}
