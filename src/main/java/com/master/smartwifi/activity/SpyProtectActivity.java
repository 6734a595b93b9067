/*
 * Shows the protection records for one Wi-Fi network, whose SSID comes from the "ssid" extra or,
 * failing that, from the current connection. onCreate moves newly seen devices from the database
 * into saved records, loads the first page of 10 records, clears the unread marks, posts a sticky
 * update event, shows the enable-protection banner when protection is off, and sets up the list
 * ad. Scrolling calls onLoadMore, which pages backward using the day of the last loaded record.
 * onStart and onStop add visible time to totalDuration.
 */
package com.master.smartwifi.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.SpyProtectRecordAdapter;
import com.master.smartwifi.beans.DeviceRecord;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdateNew;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.LoadMoreListener;
import com.master.smartwifi.view.SpyProtectListView;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SpyProtectActivity extends BaseActivity implements LoadMoreListener {

	View protectOpenLayout;
	private SpyProtectListView recordList;
	private SpyProtectRecordAdapter adapter;
	/**
	 * Paging cursor: the record day of the last row loaded, passed as the start of the next query.
	 * It stays null when the first page is empty.
	 */
	private String lastRecordDay = null;
	/**
	 * Set to true once a page comes back empty, after which onLoadMore stops querying.
	 */
	boolean reachedEnd = false;
	private Handler handler = new Handler();
	private AdManager2 adLoader;
	private String ssid;
	private TextView ssidText;

	/**
	 * totalDuration adds up the milliseconds between each onStart and the onStop that follows.
	 */
	long totalDuration = 0, startTime = 0;

	public String getSSID() {
		return ssid;
	}

	@Override
	public void onBackPressed() {
		// When "from" is 1, the devices screen is opened with 3 before this one finishes;
		// super.onBackPressed is never called, so finish alone closes the screen.
		if (getIntent().getIntExtra("from", -1) == 1) {
			Intent intent = ActivityNavigator.getDevicesIntent(this, 3);
			startActivity(intent);
		}
		
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The redirect does not return, so onCreate goes on to set up this screen anyway.
		if (!AppSettings.getInstance(this).isTermsPrivacyAccepted()) {
			ActivityNavigator.toSplash(this);
		}

		setContentView(R.layout.activity_spy_protect_record);
		SystemUtils.translucentStatusBar(this);

		ssid = getIntent().getStringExtra("ssid");
		if (TextUtils.isEmpty(ssid)) {
			WifiInfo info = ((WifiManager)getSystemService(WIFI_SERVICE)).getConnectionInfo();
			ssid = DevicesActivity.getDevicesSSID(info);
			if (TextUtils.isEmpty(ssid)) {
				// Without an SSID the screen closes before any view or database work is done.
				finish();
				return;
			}
		}
		
		protectOpenLayout = findViewById(R.id.ll_protect_open);

		ssidText = (TextView)findViewById(R.id.tv_ssid);

		recordList = (SpyProtectListView)findViewById(R.id.lv_record);
		adapter = new SpyProtectRecordAdapter(this);
		recordList.setAdapter(adapter);
		recordList.setLoadListener(this);
		View view = findViewById(R.id.ll_empty_view);
		recordList.setEmptyView(view);

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpyProtectActivity.this.onBackPressed();
			}
		});
		
		View btnAction = findViewById(R.id.btn_action);
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings.getInstance(SpyProtectActivity.this).setDeviceProtectStatus(true);
				protectOpenLayout.setVisibility(View.GONE);
			}
		});

		// 从未保存的记录表中拷贝新保存的记录到保存记录表里
		String ssid = this.ssid;
		DeviceDatabase db = DeviceDatabase.getInstance(this);
		// The pending new devices for this SSID are taken out and saved, together with whether the
		// Wi-Fi scan for this SSID was already set up.
		Map<String, EventScanWifiDeviceUpdate.DeviceInfo> unreadRecordList = db.popNewDevices(ssid);
		boolean initedWifiScan = DevicesActivity.isWifiScanInited(this, ssid);
		db.saveScanNewDevices(this, unreadRecordList, ssid, initedWifiScan);
		
		// Double quotes are removed only for display; the ssid field keeps them for the database
		// calls.
		ssidText.setText(ssid.replaceAll("\"", ""));
		
		// The first page starts from the date one day ahead of now (now plus 86,400,000 ms),
		// formatted with ymdFormat; later pages start from lastRecordDay. Each page holds up to 10
		// records.
		String recordDay = DeviceRecord.ymdFormat.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
		DeviceDatabase dbHelper = DeviceDatabase.getInstance(this);
		List<DeviceRecord> records = dbHelper.queryProtectRecordList(recordDay, 10, ssid);
		adapter.setData(records);
		adapter.notifyDataSetChanged();
		if (records != null && records.size() > 0) {
			lastRecordDay = records.get(records.size() - 1).getRecordDay();
		}
		reachedEnd = false;
		
		// The records are loaded before unread is cleared, and the sticky event with zero counts
		// lets subscribers that register later still get the cleared state.
		dbHelper.clearProtectRecordUnread(ssid);
		
		EventScanWifiDeviceUpdateNew event = new EventScanWifiDeviceUpdateNew(0, 0, 0, ssid);
		EventBus.getDefault().postSticky(event);

		boolean isProtectOn = AppSettings.getInstance(this).isDeviceProtectEnabled();
		// The banner shows only while protection is off; the action button above turns protection
		// on and hides it.
		protectOpenLayout.setVisibility(isProtectOn ? View.GONE : View.VISIBLE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        
		adLoader = new AdManager2();
		adLoader.context = this;
		adLoader.activity = this;
		adLoader.showCoverImage = false;
		AdConfigurator.setAdId(adLoader, "DEV_SCAN", width, true);
		adLoader.fbLayoutId = R.layout.facebook_listview_2lines_ad;
		adLoader.contentAdLayoutId = R.layout.admob_listview_ad_content;
		adLoader.installAdLayoutId = R.layout.admob_listview_ad_install;
		adLoader.rootView = findViewById(android.R.id.content);
		// Of the ad callbacks, only a Facebook click does anything: it calls fbAdLog.
		adLoader.setCallback(new AdCallback() {
			@Override
			public void onFbLoaded() {
			}

			@Override
			public void onFbFailed(int code) {
			}

			@Override
			public void onFbClicked() {
				fbAdLog();
			}

			@Override
			public void onAdmobLoaded() {
			}

			@Override
			public void onAdmobFailed(int code) {
			}
		});
		adLoader.initAd();
		
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8);
	
		// Paired with unregisterEvent in onDestroy.
		registerEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterEvent();
	}

	/**
	 * Re-entry guard for onLoadMore. It is cleared 300 ms after each call, so further calls within
	 * that window are ignored, even calls that made no query.
	 */
	boolean loadingMore = false;

	@Override
	public void onLoadMore() {
		if (loadingMore) {
			return;
		}
		loadingMore = true;

		// A non-empty page moves the cursor to its last record's day. An empty or null result sets
		// reachedEnd and stops later queries.
		if (!reachedEnd) {
			List<DeviceRecord> records = DeviceDatabase.getInstance(this).queryProtectRecordList(lastRecordDay, 10, ssid);
			if (records != null && records.size() > 0) {
				adapter.addData(records);
				adapter.notifyDataSetChanged();

				lastRecordDay = records.get(records.size() - 1).getRecordDay();
				reachedEnd = false;
			} else {
				reachedEnd = true;
			}
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingMore = false;
			}
		}, 300);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		FlurryAgent.logEvent("蹭网保护记录页");
		int from = getIntent().getIntExtra("from", -1);
		switch (from) {
		case 1:
			FlurryAgent.logEvent("蹭网保护记录页--新设备通知");
			break;
		}
		
		// The ad is refreshed on every resume, not only the first.
		adLoader.refreshAd();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Marks the start of the visible period that onStop adds to totalDuration.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		totalDuration += System.currentTimeMillis() - startTime;
	}

}
