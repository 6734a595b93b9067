/*
 * Shows live total network speed and a per-app list of running apps, and drives an on/off control
 * for network protection. onCreate wires the views, the native ad and the event subscription, then
 * sets the network name from the sticky connection event or, failing that, from the active
 * network. updateTotalSpeed turns TrafficStats byte deltas into speeds. refreshAppList rebuilds
 * runningAppList from installed packages that match running processes or services. The protect
 * button moves through the state field; turning protection on may first go through the
 * usage-access grant, whose result arrives in onActivityResult and ends in setNetworkProtect.
 */
package com.master.smartwifi.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.NetworkSpeedAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.NetworkBlocker;
import com.master.smartwifi.beans.AppInfo2;
import com.master.smartwifi.dialog.AppDetailDialog;
import com.master.smartwifi.dialog.IgnoreClickListener;
import com.master.smartwifi.dialog.StatisticsGuideDialog;
import com.master.smartwifi.dialog.StatisticsGuideListener;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.event.message.EventNetworkProtectingChanged;
import com.master.smartwifi.service.PowerAccessibilityService;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.AppUsageUtils;
import com.master.smartwifi.util.BoostStatistics;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.ProtectedPackages;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.util.TrafficStatsUtils;
import com.master.smartwifi.util.WifiHelper;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.PowerTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the detail dialog's ignore listener, so ignoring an app forces a list refresh.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ResourceAsColor")
public class NetworkSpeedActivity extends BaseActivity implements
		OnClickListener, IgnoreClickListener {
	/**
	 * Request code whose result forces refreshAppList(true) in onActivityResult.
	 */
	private static final int REQUEST_CODE_PROCESS_DETAIL = 100;
	/**
	 * Request code for the return from usage-access settings; onActivityResult checks the grant
	 * again and turns protection on or off to match.
	 */
	public static final int REQ_CODE_USAGE_SETTINGS = 4436;
	/**
	 * Button states kept in state: TOOLBAR means protection is on and the button opens history,
	 * and OPEN means it is off and the button offers to turn it on. OPENING and CLOSING are brief
	 * states that last until setNetworkProtect's delayed runnable settles them.
	 */
	private final static int STATE_NETSPEED_TOOLBAR = 0;
	private final static int STATE_NETSPEED_OPENING = 1;
	private final static int STATE_NETSPEED_OPEN = 2;
	private final static int STATE_NETSPEED_CLOSING = 3;

	TextView downloadSpeedText;
	TextView uploadSpeedText;
	private TextView networkNameText;
	private TextView stateText;

	TextView gettingSpeedText;
	private Button protectButton;
	View adContainer;
	View operateLayout;
	private View menuIcon;

	AppDetailDialog appDetailDialog;
	private ProgressBar progressBar;
	ListView listView;
	Handler handler;
	private WifiManager wifiManager;
	private SpeedRefreshThread refreshThread;
	/**
	 * Byte counters and time of the previous TrafficStats sample; updateTotalSpeed divides their
	 * deltas by the elapsed milliseconds.
	 */
	long lastRxBytes;
	long lastTxBytes;
	long lastSampleTime;
	/**
	 * Speed floors: updateTotalSpeed shows the larger of the floor and the measured speed, then
	 * resets the floor to zero after each sample.
	 */
	long lastUpSpeed;
	long lastDownSpeed;

	NetworkSpeedAdapter adapter;
	/**
	 * True between onResume and onPause.
	 */
	boolean isResumed = false;
	private PackageManager packageManager;

	/**
	 * Replaced in onCreate by a localized zero with the byte unit, and used as fallback text when
	 * per-app speeds are formatted.
	 */
	String zeroSpeedText = "0";

	private List<PackageInfo> installedPackages;
	/**
	 * Cleared and refilled on each refreshAppList call that is not skipped, from packages that are
	 * currently running.
	 */
	List<AppInfo2> runningAppList;
	/**
	 * Backs the adapter and the item-click lookup; refreshAppList only updates the ignore flags of
	 * its entries.
	 */
	List<AppInfo2> appList;
	/**
	 * Process count plus service count at the last full refresh. An unforced refresh that sees the
	 * same sum is skipped; for example, 40 processes and 12 services give 52 both times.
	 */
	private int lastProcessCount;
	private AdManager2 nativeAd;
	/**
	 * Read once from AppSettings and passed to the per-uid traffic readers.
	 */
	boolean isSupported;
	private ActivityManager activityManager;
	/**
	 * Time of the last TCP connection reload; starting at 0 makes the first refresh always reload.
	 */
	long lastRefreshTime = 0;
	int state = STATE_NETSPEED_TOOLBAR;
	/**
	 * Created on the first request to turn protection on without usage access, then reused.
	 */
	private StatisticsGuideDialog usageAccessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_speed);
		SystemUtils.translucentStatusBar(this);
		packageManager = getPackageManager();
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		networkNameText = (TextView) findViewById(R.id.network_name);
		downloadSpeedText = (TextView) findViewById(R.id.network_speed_num);
		uploadSpeedText = (TextView) findViewById(R.id.network_upload_speed_num);
		listView = (ListView) findViewById(R.id.listview);
		stateText = (TextView) findViewById(R.id.state_text);
		protectButton = (Button) findViewById(R.id.btn_speed_protect);
		progressBar = (ProgressBar) findViewById(R.id.title_progressBar);

		gettingSpeedText = (TextView) findViewById(R.id.getting_speed);
		adContainer = findViewById(R.id.ll_adview);
		operateLayout = findViewById(R.id.rl_operate);
		menuIcon = findViewById(R.id.font_icon_menu);

		handler = new Handler();
		AppSettings appSettings = AppSettings.getInstance(this);
		isSupported = appSettings.getIsSupport();
		zeroSpeedText = getResources().getString(R.string.fileSizeSuffix,
				FormatUtils.formatNumber(this, 0.0f), getString(R.string.byteShort));
		appList = new ArrayList<AppInfo2>();
		runningAppList = new ArrayList<AppInfo2>();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		adapter = new NetworkSpeedAdapter(NetworkSpeedActivity.this, appList);
		// Until data arrives only the placeholder text shows; the ad container and operate layout
		// start hidden.
		gettingSpeedText.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.GONE);
		operateLayout.setVisibility(View.GONE);
		// An enabled setting maps to TOOLBAR (on) and a disabled one to OPEN (off, offered to the
		// user).
		setProtectState(appSettings.isNetworkProtectEnabled(this) ? STATE_NETSPEED_TOOLBAR : STATE_NETSPEED_OPEN);
		showSpeed(0, downloadSpeedText, true);
		showSpeed(0, uploadSpeedText, false);
		stateText.setVisibility(View.VISIBLE);
		// One detail dialog is reused. On a later click it is dismissed if showing, loaded with
		// the tapped app and shown again. Positions beyond appList are ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < appList.size()) {
					if (appDetailDialog == null) {
						appDetailDialog = new AppDetailDialog(NetworkSpeedActivity.this, appList.get(position));
						appDetailDialog.setIgnoreButtonClickListener(NetworkSpeedActivity.this);
						appDetailDialog.show();
					} else {
						if (appDetailDialog.isShowing()) {
							appDetailDialog.dismiss();
						}
						appDetailDialog.initData(appList.get(position));
						appDetailDialog.show();
					}
				}
			}
		});
		protectButton.setOnClickListener(this);
		menuIcon.setOnClickListener(this);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setOnBackClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				onBackPressed();
			}
		});
		// The ad width is the screen width minus the horizontal padding; for example, 1080 px
		// minus 96 px of padding gives 984 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		nativeAd = new AdManager2();
		nativeAd.horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp32);
		nativeAd.context = this;
		nativeAd.activity = this;
		nativeAd.showCoverImage = true;
		int value = dm.widthPixels - nativeAd.horizontalPadding;
		AdConfigurator.setAdId(nativeAd, "SPEED_PROTECT", value, true);
		nativeAd.fbLayoutId = R.layout.facebook_speed_protect_native_ads;
		nativeAd.contentAdLayoutId = R.layout.admob_speed_protect_native_ads_content;
		nativeAd.installAdLayoutId = R.layout.admob_speed_protect_native_ads_install;
		nativeAd.rootView = adContainer;
		// Only Facebook clicks and loads are logged; the AdMob callbacks do nothing.
		nativeAd.setCallback(new AdCallback() {

			@Override
			public void onFbClicked() {
				FlurryAgent.logEvent("实时网速页面--FB点击");
				fbAdLog();
			}

			@Override
			public final void onFbLoaded() {
				FlurryAgent.logEvent("实时网速页面--FB加载");
			}

			@Override
			public void onAdmobFailed(int errorCode) {
			}

			@Override
			public final void onAdmobLoaded() {
			}
		});
		nativeAd.initAd();

        // Registration comes first. The sticky event, if present, gives the current connection;
        // otherwise one is built from the active NetworkInfo.
        registerEvent();
        EventConnectionTypeChanged event = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        if(null == event) {
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			event = new EventConnectionTypeChanged(activeNetworkInfo);
		}
		setNetworkState(event.networkType, event.extraInfo);
	}

	@Override
	protected void onDestroy() {
        // Unregisters before the base teardown, pairing with registerEvent in onCreate.
        unregisterEvent();
		super.onDestroy();
	}

    /**
     * Delivered on the main thread, so it can set networkNameText directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectionTypeChanged event) {
		if(null != event) {
			setNetworkState(event.networkType, event.extraInfo);
		}
    }

	/**
	 * Synchronized on the activity, so callers run one at a time. Unless force is set, it returns
	 * early when either list is null or when the process-plus-service count equals
	 * lastProcessCount.
	 */
	final synchronized void refreshAppList(final boolean force) {
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
		// Asks for at most 500 running services.
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(500);
		if (!force) {
			if (null == runningProcesses || null == runningServices) {
				return;
			}
			if (runningProcesses.size() + runningServices.size() == lastProcessCount) {
				return;
			}
		}

		// TCP tables are reloaded at most once per 10 seconds; calls at 0 s and 4 s reload once,
		// while calls at 0 s and 11 s reload twice.
		final long now = System.currentTimeMillis();
		if (now - lastRefreshTime > 10000) {
			NetworkBlocker.getInstance(getApplicationContext()).reloadActiveTcpConnections();
			lastRefreshTime = now;
		}

		// If listing packages fails, the whole refresh stops with lastProcessCount unchanged, so
		// the next unforced call tries again.
		try {
			synchronized (NetworkSpeedActivity.class) {
				installedPackages = packageManager.getInstalledPackages(0);
			}
		} catch (Exception e) {
			return;
		}
		Map<String, String> whiteListAppIgnorePg = BoostStatistics.getWhiteListAppIgnorePg(this);
		// Recomputes the ignore flag of every shown entry against the whitelist, so an app removed
		// from the whitelist loses its flag too.
		for (int i = 0; i < appList.size(); i++) {
			AppInfo2 appInfo = appList.get(i);
			if (whiteListAppIgnorePg.containsKey(appInfo.getpName())) {
				appInfo.setIgnoreApp(true);
			} else {
				appInfo.setIgnoreApp(false);
			}
		}
		// The adapter is notified through handler, which was created on the main thread in
		// onCreate.
		handler.post(new Runnable() {
			@Override
			public final void run() {
				adapter.notifyDataSetChanged();
			}
		});
		// Recorded only after the package listing has succeeded.
		lastProcessCount = runningProcesses.size() + runningServices.size();
		runningAppList.clear();
		// Keys are process names and service package names. A process named exactly like its
		// package matches; a process with a suffix such as com.example:remote does not, though a
		// service from that package still would.
		Map<String, Object> runningItemMap = new HashMap<String, Object>();
		for (int i = 0; i < runningProcesses.size(); i++) {
			runningItemMap.put(runningProcesses.get(i).processName, runningProcesses.get(i));
		}
		for (int i = 0; i < runningServices.size(); i++) {
			runningItemMap.put(runningServices.get(i).service.getPackageName(), runningServices.get(i));
		}
		// 存放正在运行的包
		for (PackageInfo p : installedPackages) {
			if (null == runningItemMap.get(p.packageName))
				continue;

			// Packages in the locker set are left out of the list.
			if (ProtectedPackages.lockerPackages.contains(p.packageName))
				continue;

			AppInfo2 appInfo = new AppInfo2();
			appInfo.setName("" + p.applicationInfo.loadLabel(packageManager));
			appInfo.setVresion(p.versionName);
			appInfo.setDate(p.firstInstallTime);
			appInfo.setSystemApp((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
			appInfo.setpName(p.packageName);
			appInfo.setUid(p.applicationInfo.uid);
			// Stores the uid's current cumulative received and sent bytes as the app's last-seen
			// totals.
			appInfo.setLastDownData(TrafficStatsUtils.getRxBytesManual(p.applicationInfo.uid,isSupported));
			appInfo.setLastUpData(TrafficStatsUtils.getTxBytesManual(p.applicationInfo.uid,isSupported));
			appInfo.setLastRefreshTime(System.currentTimeMillis());
			appInfo.setTcpEstablishedCount(NetworkBlocker.getInstance(getApplicationContext()).getTcpConnections(appInfo.getpName(), NetworkBlocker.STATE_ESTABLISHED));
			appInfo.setTcpListenCount(NetworkBlocker.getInstance(getApplicationContext()).getTcpConnections(appInfo.getpName(), NetworkBlocker.STATE_LISTEN));
			if (whiteListAppIgnorePg.containsKey(p.packageName)) {
				appInfo.setIgnoreApp(true);
			} else {
				appInfo.setIgnoreApp(false);
			}
			// An app with speed but no counted TCP connection is shown with one established
			// connection.
			if ((appInfo.getDownSpeedLong() + appInfo.getUpSpeedLong() > 0) && (appInfo.getTcpEstablishedCount() + appInfo.getTcpListenCount() <= 0)) {
				appInfo.setTcpEstablishedCount(1);
			}
			runningAppList.add(appInfo);
		}
	}

	/**
	 * Stores the state and updates the button, spinner, menu icon and status text to match.
	 * OPENING and CLOSING leave the status text as it was, and CLOSING also leaves the menu icon
	 * alone; an unknown value changes only the field.
	 */
	private void setProtectState(int state) {
		this.state = state;
		switch (state) {
		default:
			break;
		case STATE_NETSPEED_TOOLBAR:
			progressBar.setVisibility(View.GONE);
			menuIcon.setVisibility(View.VISIBLE);
			protectButton.setText(R.string.view_protect);
			protectButton.setBackgroundResource(R.drawable.selector_btn_main);
			protectButton.setClickable(true);
			updateStateText(true);
			break;
		case STATE_NETSPEED_OPEN:
			progressBar.setVisibility(View.GONE);
			menuIcon.setVisibility(View.GONE);
			protectButton.setText(R.string.open_protect);
			protectButton.setBackgroundResource(R.drawable.selector_btn_yellow);
			protectButton.setClickable(true);
			updateStateText(false);
			break;
		case STATE_NETSPEED_OPENING:
			protectButton.setText(R.string.opening_protect);
			progressBar.setVisibility(View.VISIBLE);
			protectButton.setClickable(false);
			protectButton.setBackgroundResource(R.drawable.shape_gray2_bg);
			menuIcon.setVisibility(View.GONE);
			break;
		case STATE_NETSPEED_CLOSING:
			protectButton.setText(R.string.closing_protect);
			progressBar.setVisibility(View.VISIBLE);
			protectButton.setClickable(false);
			protectButton.setBackgroundResource(R.drawable.shape_gray2_bg);
			break;
		}
	}

	/**
	 * Splits speed into a value and a unit and colours the value, with one colour for download and
	 * another for upload, then appends /s. If the formatter returns null, a localized 0.0 with the
	 * byte unit is shown instead.
	 */
	final void showSpeed(long speed, TextView textView, boolean download) {
		String[] speedStrings = TrafficStatsUtils.formatFileSizeValueSuffix(this, speed, true);
		if (null == speedStrings)
			speedStrings = new String[] {String.format(LanguageManager.getLocale(this), "%.1f", 0.0f), getString(R.string.byteShort)};

		String formatted = getString(R.string.fileSizeSuffix, "<font color='" + (download ? "#C4FF00" : "#FFE76A") + "'>  " + speedStrings[0] + "  </font>", speedStrings[1]);
		textView.setText(Html.fromHtml(formatted + "/s"));
	}

	/**
	 * Speeds are in bytes per second: 150000 more received bytes over 500 ms gives 150000*1000/500
	 * = 300000. When the measured speed beats the floor, the surplus is added to the first list
	 * entry and the measured value is shown; otherwise the floor is shown.
	 */
	final void updateTotalSpeed() {
		long totalTxBytes = TrafficStats.getTotalTxBytes();
		long totalRxBytes = TrafficStats.getTotalRxBytes();
		long elapsed = System.currentTimeMillis() - lastSampleTime;
		// Zero elapsed time would divide by zero, so the sample is skipped and the previous
		// baseline is kept.
		if (elapsed != 0) {
			long downSpeed = (totalRxBytes - lastRxBytes) * 1000 / elapsed;
			if (downSpeed > lastDownSpeed) {
				// traffic not covered by the per-app speeds is added to the first entry
				if (appList.size() > 0) {
					AppInfo2 firstApp = appList.get(0);
					firstApp.setDownSpeedLong(firstApp.getDownSpeedLong() + downSpeed - lastDownSpeed);
					firstApp.setDownSpeed(TrafficStatsUtils.formatFileSize(this, firstApp.getDownSpeedLong(), zeroSpeedText) + "/s");
				}
				showSpeed(downSpeed, downloadSpeedText, true);
			} else {
				showSpeed(lastDownSpeed, downloadSpeedText, true);
			}
			long upSpeed = (totalTxBytes - lastTxBytes) * 1000 / elapsed;
			if (upSpeed > lastUpSpeed) {
				if (appList.size() > 0) {
					AppInfo2 firstApp = appList.get(0);
					firstApp.setUpSpeedLong(firstApp.getUpSpeedLong() + upSpeed - lastUpSpeed);
					firstApp.setUpSpeed(TrafficStatsUtils.formatFileSize(this, firstApp.getUpSpeedLong(), zeroSpeedText) + "/s");
				}
				showSpeed(upSpeed, uploadSpeedText, false);
			} else {
				showSpeed(lastUpSpeed, uploadSpeedText, false);
			}
			// The baseline moves to this sample and both floors reset to zero.
			lastSampleTime = System.currentTimeMillis();
			lastRxBytes = totalRxBytes;
			lastTxBytes = totalTxBytes;
			lastDownSpeed = 0;
			lastUpSpeed = 0;
		}
	}

	/**
	 * Builds the label from networkType. One code reads the current Wi-Fi SSID with its quotes
	 * removed. Three mobile codes add a generation label to networkName or, when networkName is
	 * empty, to a generic mobile-network label. One code shows the no-networks text, and unknown
	 * codes give an empty label.
	 */
	public void setNetworkState(int networkType, String networkName) {
		String name = "";
		switch (networkType) {
		default:
			break;
		case 4096:
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			name = WifiHelper.removeQuotedString(connectionInfo.getSSID());
			break;
		case 8196:
			name = !TextUtils.isEmpty(networkName) ? networkName + " " +
					getString(R.string.network_4g) : getString(R.string.network_4g) + " "
					+ getString(R.string.tools_bar_mobile_network);
			break;
		case 8194:
			name = !TextUtils.isEmpty(networkName) ? networkName + " " + 
					getString(R.string.network_3g2) : getString(R.string.network_3g2) + " " 
					+ getString(R.string.tools_bar_mobile_network);
			break;
		case 8193:
			name = !TextUtils.isEmpty(networkName) ? networkName + " " + 
					getString(R.string.network_2g) : getString(R.string.network_2g) + " " 
					+ getString(R.string.tools_bar_mobile_network);
			break;
		case 268435458:
			name = getString(R.string.no_networks);
		}
		networkNameText.setText(name);
	}

	/**
	 * True shows the protecting text in the download colour; false shows the not-protected text in
	 * the upload colour.
	 */
	private void updateStateText(boolean open) {
		if (open) {
			stateText.setText(R.string.tools_bar_protecting);
			stateText.setTextColor(getResources().getColor(R.color.now_speed_download));
		} else {
			stateText.setText(R.string.tools_bar_notprotected);
			stateText.setTextColor(getResources().getColor(R.color.now_speed_upload));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_PROCESS_DETAIL:
				refreshAppList(true);
				break;
			case REQ_CODE_USAGE_SETTINGS:
				// A short analytics session wraps the result logging.
				FlurryAgent.onStartSession(this.getBaseContext());
				// Protection follows the grant: a granted permission turns it on, and a denied one
				// takes the off path, which also posts a change event.
				if (AppUsageUtils.isUsageStatsPermissionGranted(NetworkSpeedActivity.this)) {
					FlurryAgent.logEvent("实时网速--授权成功");
					setNetworkProtect(true);
				} else {
					FlurryAgent.logEvent("实时网速--授权失败");
					setNetworkProtect(false);
				}
				FlurryAgent.onEndSession(this.getBaseContext());
				break;
			default:
				break;
		}
	}

	/**
	 * Saves the setting and shows the brief state, then settles to TOOLBAR or OPEN after 1000 ms
	 * (on) or 500 ms (off). The change event is posted at once, before the delay ends.
	 */
	private void setNetworkProtect(final boolean isOpen) {
		AppSettings.getInstance(this).setNetworkProtectStatus(isOpen);
		setProtectState(isOpen ? STATE_NETSPEED_OPENING : STATE_NETSPEED_CLOSING);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setProtectState(isOpen ? STATE_NETSPEED_TOOLBAR : STATE_NETSPEED_OPEN);
			}
		}, isOpen ? 1000 : 500);
		EventBus.getDefault().post(new EventNetworkProtectingChanged(isOpen));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The popup is built on the first tap and reused. Its only action turns protection
			// off, and it does nothing if the activity is finishing.
			case R.id.font_icon_menu:
				if (menuPopup == null) {
					View lockLayout = LayoutInflater.from(this).inflate(R.layout.layout_lock_setting_window, null);
					lockLayout.findViewById(R.id.tv_disable).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (!isFinishing()) {
								menuPopup.dismiss();
								FlurryAgent.logEvent("实时网速--点击关闭保护按钮");
								setNetworkProtect(false);
							}
						}
					});
					menuPopup = new PopupWindow(lockLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				    menuPopup.setTouchable(true);
				    // The interceptor returns false, so touches reach the popup as usual.
				    menuPopup.setTouchInterceptor(new OnTouchListener() {
				        @Override
						public boolean onTouch(View v, MotionEvent event) {
				            return false;
				        }
				    });
				    // A background together with outside touch lets a tap outside the popup
				    // dismiss it.
				    menuPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
				    menuPopup.setOutsideTouchable(true);
				    // Offsets place the popup 50 dp left and 20 dp up from its usual drop-down
				    // position under the icon.
				    menuXOffset = -AppUsageUtils.dp2Px(50);
				    menuYOffset = -AppUsageUtils.dp2Px(20);
				}
				if (!menuPopup.isShowing()) {
					menuPopup.showAsDropDown(v, menuXOffset, menuYOffset);
				}
				break;
		case R.id.btn_speed_protect:
			// In the off state the button turns protection on; in the on state it opens history;
			// the brief states do nothing.
			if (state == STATE_NETSPEED_OPEN) {
				Map<String, String> map = new HashMap<>();
				// Logs the manufacturer under a key that depends on whether a usage-access
				// settings screen exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (AppUsageUtils.hasUsageAccessSetting(this)) {
						map.put("支持厂商", Build.MANUFACTURER);
					} else {
						map.put("不支持厂商", Build.MANUFACTURER);
					}
				}
				FlurryAgent.logEvent("实时网速--点击打开保护按钮", map);
				boolean hasPermissionGranted = AppUsageUtils.isUsageStatsPermissionGranted(this);
				// The guide dialog appears only when access is not granted and either the API is
				// below Lollipop or a usage-access screen exists. Otherwise protection is turned
				// on directly; for example, on Lollipop with no such screen it is enabled without
				// a grant.
				if (!hasPermissionGranted
						&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || AppUsageUtils.hasUsageAccessSetting(this))) {
					if (null == usageAccessDialog) {
						usageAccessDialog = new StatisticsGuideDialog(this);
						usageAccessDialog.setListener(new StatisticsGuideListener() {
							@Override
							public void opensystemsting() {
								showUsageAccessTip();
							}
						});
					}
					usageAccessDialog.show();
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						FlurryAgent.logEvent("实时网速--已授权");
					}
					setNetworkProtect(true);
				}
				
			} else if (state == STATE_NETSPEED_TOOLBAR) {
				FlurryAgent.logEvent("实时网速--点击查看历史按钮");
				ActivityNavigator.toCleanHistory(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens usage-access settings and, only if that started, shows a tip dialog using the
	 * application context; an error while showing the tip is ignored. Returns whether settings
	 * opened.
	 */
	final boolean showUsageAccessTip() {
		boolean startSuccess = PowerAccessibilityService.showUsageAccessSettings(NetworkSpeedActivity.this);
		if (startSuccess) {
			try {
				PowerTipDialog.newInstance(NetworkSpeedActivity.this.getApplication()).show();
			} catch (Exception e) {
			}
		}
		return startSuccess;
	}

	/**
	 * The popup and its offsets are all set the first time the menu icon is tapped.
	 */
	PopupWindow menuPopup;
	int menuXOffset;
	int menuYOffset;

	/**
	 * Does not call super, so no view state is saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	/**
	 * When entered from the toolbar, the main screen is opened before this one closes.
	 */
	@Override
	public void onBackPressed() {
		if (isEnterToolsbar()) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		// Starts a new refresh thread only when there is none or the previous one has ended, so
		// repeated resumes do not stack threads.
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new SpeedRefreshThread(this);
			refreshThread.start();
		}
		nativeAd.refreshAd();
		FlurryAgent.logEvent("实时网速页面");
		if (isEnterToolsbar()) {
			FlurryAgent.logEvent("实时网速页面--工具栏");
		}
	}
	/**
	 * Ignoring an app forces a refresh so its flag is recomputed even if the process count has not
	 * changed.
	 */
	@Override
	public void onIgnoreButtonClick() {
		refreshAppList(true);
	}
}
