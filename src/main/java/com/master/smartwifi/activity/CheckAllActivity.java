/*
 * Runs either a Wi-Fi security check or a network speed test on one screen, picked by the
 * "checkTag" intent extra, and starts work at once only when the "start" extra is non-zero. The
 * security path fills a list of five check steps and hands step 0 to a CheckStepThread. The speed
 * path first times DNS lookups, then posts message 12 to CheckAllHandler. The SpeedTestCallback
 * methods run off the UI thread and report back through that handler with messages 11 and 13, or
 * through showStatus, which moves text updates onto the UI thread.
 */
package com.master.smartwifi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.SecurityCheckAdapter;
import com.master.smartwifi.ads.AdManager;
import com.master.smartwifi.beans.TestItem;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.util.DnsCheckListener;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.SpeedTestHelper;
import com.master.smartwifi.util.RatePreferences;
import com.master.smartwifi.util.SpeedDnsChecker;
import com.master.smartwifi.util.SpeedTestCallback;
import com.master.smartwifi.util.SpeedTestResult;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.util.WifiHelper;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.CheckBackGroundView;
import com.master.smartwifi.view.CheckIconBackView;
import com.master.smartwifi.view.CheckSafeView;
import com.master.smartwifi.view.DashboardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CheckAllActivity extends BaseActivity implements SpeedTestCallback {

	/**
	 * Rows of the security check list, in the order added in onCreate; step indexes passed to
	 * startStep refer to positions here.
	 */
	List<TestItem> infoItems;
	WifiHelper checkTask;
	SecurityCheckAdapter infoAdapter;
	ApplicationEx app2;
	Thread speedThread;
	TextView logView;
	ListView infoList;
	private DashboardView dashboard;
	CheckSafeView safeView;
	private ActionBar actionBar;
	
	private TextView speedText,speedIcon,safeText,shieldIcon;
	private CheckIconBackView leftIconBack,middleIconBack,rightIconBack;
	private LinearLayout iconLayout;
	private View iconFill;
	private View operatorsLayout;
	private CheckBackGroundView backGroundView;
	CheckAllHandler handler;
	
	/**
	 * Fallback hosts for the DNS timing when the application supplies fewer than three domains;
	 * only the first three are used.
	 */
	private String[] testDomains = new String[] {
			"www.amazon.com", 
			"www.yahoo.com", 
			"www.wikipedia.org", 
			"www.google.com",
			"www.facebook.com" 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.translucentStatusBar(this);
		setContentView(R.layout.activity_check_all);
		app2 = (ApplicationEx) getApplication();
		logView = (TextView) findViewById(R.id.logview);
		//图标
		iconLayout = (LinearLayout) findViewById(R.id.icon_linearLayout);
		
		dashboard = (DashboardView) findViewById(R.id.dashboardView);
		// Sets the dashboard ceiling to 200 * 1024 * 1024 = 209,715,200, the top of the range that
		// setProgrsee values are drawn against.
		dashboard.setMaxSize(200 * 1024 * 1024);
		
		safeView = (CheckSafeView) findViewById(R.id.check_safe_view);
		
		shieldIcon = (TextView)findViewById(R.id.shield_icon_view);
		speedIcon  =(TextView) findViewById(R.id.speedIconView);
		
		
		safeText = (TextView) findViewById(R.id.safe_textview);
		speedText = (TextView) findViewById(R.id.speed_textview);
		
		leftIconBack = (CheckIconBackView) findViewById(R.id.check_background_left);
		middleIconBack = (CheckIconBackView) findViewById(R.id.check_background_middle);
		rightIconBack = (CheckIconBackView) findViewById(R.id.check_background_right);
		
		// The three icon backgrounds get states -1, 0 and 1, one per position from left to right.
		leftIconBack.setState(-1);
		middleIconBack.setState(0);
		rightIconBack.setState(1);
		iconFill = findViewById(R.id.icon_fill_view);
		operatorsLayout = findViewById(R.id.ll_operators_ssid);
		backGroundView = (CheckBackGroundView) findViewById(R.id.check_back_ground_view);
		
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// The handler is made before any branch below can start a step or a test, because their
		// callbacks send messages to it.
		handler = new CheckAllHandler(this);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// A missing extra gives -1 and lands in default, which leaves the layout as inflated. Case
		// 0 has no break, so after showing the icon row it runs on through all the security-check
		// setup of case 2.
		switch (getIntent().getIntExtra("checkTag", -1)) {
		case 0: // 无线连接检测
			iconLayout.setVisibility(View.VISIBLE);
			iconFill.setVisibility(View.GONE);
		case 2: // 安全检测
			actionBar.setTitle(R.string.security_test);
			 safeText.setTextColor(Color.WHITE);
			 shieldIcon.setTextColor(Color.WHITE);
			 dashboard.setAlpha(0);
			 safeView.setAlpha(1);
			 operatorsLayout.setAlpha(0);
			 backGroundView.setAlpha(0);
			 safeView.duang();
			infoList = (ListView) findViewById(R.id.lstInfo);
			infoItems = new ArrayList<TestItem>();
			infoAdapter = new SecurityCheckAdapter(this, infoItems);
			infoList.setEnabled(false);
			infoList.setVisibility(View.VISIBLE);
			infoList.setAdapter(infoAdapter);
			TestItem item;
			item = new TestItem();
			item.setName(getString(R.string.get_wifi_info));
			infoItems.add(item);
			item = new TestItem();
			item.setName(getString(R.string.check_encryption));
			infoItems.add(item);
			item = new TestItem();
			item.setName(getString(R.string.check_dns));
			infoItems.add(item);
			item = new TestItem();
			item.setName(getString(R.string.check_arp));
			infoItems.add(item);
			item = new TestItem();
			item.setName(getString(R.string.check_ssl));
			 infoItems.add(item);
			infoAdapter.notifyDataSetChanged();
			
			
			// Marks the first row as testing before step 0 starts, so the list shows progress
			// right away.
			if (getIntent().getIntExtra("start", 0) != 0) {
				infoItems.get(0).setIsFinish(9);
				infoItems.get(0).setIsTesting(true);
				infoAdapter.notifyDataSetChanged();
				startStep(0);
			}
			
			break;
		case 1: // 速度测试
			actionBar.setTitle(R.string.speed_test);
			 speedText.setTextColor(Color.WHITE);
			 speedIcon.setTextColor(Color.WHITE);
			 iconFill.setVisibility(View.GONE);
			 logView.setVisibility(View.VISIBLE);
			// infoList is only assigned in the security branch, so it is null here unless that
			// branch has run.
			if (infoList != null) {
				infoList.setVisibility(View.GONE);
			}
			dashboard.setAlpha(1);
			dashboard.duang();
			safeView.setAlpha(0);
			operatorsLayout.setAlpha(1);
			if (getIntent().getIntExtra("start", 0) != 0) {
				// Interrupts any speed thread still held from an earlier test before a new DNS
				// timing starts.
				if(speedThread != null)
					speedThread.interrupt();
				setLogText(R.string.dns_test_begin);
				// Clears the text just set by setLogText, so the log is empty until the first DNS
				// result arrives.
				logView.setText("");
				SpeedDnsChecker dns = new SpeedDnsChecker(new DnsCheckListener() {
					@Override
					public void onSpeedDnsCheckSuccess(final long speed,final long totTimes) {
						// Zero lookups give a speed of 0, which is displayed as 1000; any other
						// result is raised to at least 10, so 4 becomes 10 and 35 stays 35.
						if(totTimes == 0)
							dnsSpeed = 0;
						else
							dnsSpeed = (speed < 10) ? 10 : speed;
						showStatus(getString(R.string.namespace_resolve_speed, FormatUtils.formatNumber(CheckAllActivity.this, dnsSpeed == 0 ? 1000 : dnsSpeed)));
						// Waits one second so the DNS result stays visible before message 12 moves
						// the test on.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(12);
							}
						},1000);
					}
				});
				List<String> domains = app2.getListDomain();
				// App domains are used only when there are at least three of them; otherwise the
				// built-in hosts are used.
				if (domains == null || domains.size() < 3)
					dns.startCheck(testDomains[0], testDomains[1],testDomains[2]);
				else
					dns.startCheck(domains.get(0), domains.get(1),domains.get(2));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the running speed as text and moves the dashboard needle to the same value.
	 */
	public void currentSpeed(long speed) {
		showStatus(String.format(getResources().getString(R.string.http_test_result), SystemUtils.formatSpeed(speed)));
		// 在这里做动画效果
		dashboard.setProgrsee(speed);
	};

	@Override
	public void onBackPressed() {
		// Returns to the main screen with -1 only when this screen was opened from the toolbar,
		// then closes itself either way.
		if(isEnterToolsbar()){
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
	};

	/**
	 * Each call starts a new thread for one step; nothing here stops an earlier step's thread.
	 */
	void startStep(int nStep)
	{
		CheckStepThread thread = new CheckStepThread(this);
		thread.setnStep(nStep);
		thread.start();
	}

	 /**
	  * Safe to call from any thread, since the text change is posted to the UI thread.
	  */
	 void showStatus(final String text)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				logView.setText(text);
			}
		});
	}

	/**
	 * Stops the shield animation on the view's thread, opens the result screen with the outcome
	 * and the "enter_tools_bar" extra (false when absent), then closes this screen.
	 */
	void finishCheck(boolean safe, int resultCode, Integer detailCode) {
		safeView.post(new Runnable() {
			@Override
			public void run() {
				safeView.stopDuang();
			}
		});
		ActivityNavigator.toSaveResultCheckSecurity(this, safe, resultCode,
				getIntent().getBooleanExtra("enter_tools_bar", false), detailCode);
		finish();
	}

	/**
	 * Picks the test URL and country by index from the application. The timeout is 3000 when the
	 * sticky connection event reports mobile data and 6000 otherwise, including when no event has
	 * been posted. Any exception is dropped, leaving speedThread unchanged.
	 */
	void startSpeedTest(int index) {
		try {
			EventConnectionTypeChanged stickyEvent = EventBus.getDefault()
					.getStickyEvent(EventConnectionTypeChanged.class);
			// shorter timeout on mobile data
			if (stickyEvent != null && stickyEvent.isMobile()) {
				speedThread = SpeedTestHelper.httpGetSpeedTest(app2.getTestHttpUrl(index), this, 3000,
						app2.getCountry(index));
			} else {
				speedThread = SpeedTestHelper.httpGetSpeedTest(app2.getTestHttpUrl(index), this, 6000,
						app2.getCountry(index));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds one to the total clean count and to today's boost count and stores the current time as
	 * the last boost.
	 */
	void recordBoost() {
		int cleanTimes = RatePreferences.getCleanTimes(getApplicationContext());
		RatePreferences.setCleanTimes(getApplicationContext(), cleanTimes + 1);
		int todayBoostTimes = RatePreferences.getTodayBoostTimes(getApplicationContext());
		RatePreferences.setTodayBoostTimes(getApplicationContext(), todayBoostTimes + 1);
		RatePreferences.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
	}

	@Override
	public void pointerAnimation(long clicks) {
		dashboard.setProgrsee(clicks);
	}
	@Override
	public void testResult(long testClicks, long speed, SpeedTestResult result) {
		String info = getResources().getString(R.string.http_test_result);
		if(testClicks == 0)
			testClicks = 1;
		testSpeed = speed / testClicks;
		showStatus(String.format(info, SystemUtils.formatSpeed(testSpeed)));
		SystemClock.sleep(1000);
		Message msg = Message.obtain();
		msg.what = 13;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	/**
	 * Results kept between the DNS phase and the HTTP phase of the speed test.
	 */
	long dnsSpeed = 0;
	long testSpeed = 0;
	int retryCount = 0;
	
	@Override
	public void handleConnectException(SpeedTestResult result) {
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	/**
	 * Sets the text directly, so it must be called on the UI thread, unlike showStatus.
	 */
	final void setLogText(int strResId){
		logView.setText(getResources().getString(strResId));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.getInstance(this).onDestroy();
	}


	@Override
	protected void onPause() {
		// Both views are null-checked because onPause and onResume can run after a branch that
		// never showed them; the flags pause and resume their drawing.
		if(dashboard != null)
			dashboard.setVisible(false);
		if(safeView != null)
			safeView.setVisible(false);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(dashboard != null)
			dashboard.setVisible(true);
		if(safeView != null)
			safeView.setVisible(true);
		FlurryAgent.logEvent("综合检查页面");
	}
}
