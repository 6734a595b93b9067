/*
 * Shows the devices found on the current Wi-Fi network and runs the scan that finds them. Startup
 * waits for two signals before it handles the connection state: the list view being laid out, and
 * the vendor database being built on a background thread. After that, EventBus connection events
 * switch between the device list, a no-connection view and an airplane-mode view. A scan starts in
 * startDeviceScan, takes in EventScanWifiDeviceUpdate events that add devices and move the
 * progress bar through the handler, and ends in showScanResult. Two seconds after the final event,
 * mDNS names found by ServiceDiscovery are merged into the listed devices.
 */
package com.master.smartwifi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.OnlineScanAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.DeviceScanner;
import com.master.smartwifi.ads.OnDeviceQueryListener;
import com.master.smartwifi.ads.TaskExecutor;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.database.VendorDatabaseHelper;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.event.message.EventDeviceInfoChanged;
import com.master.smartwifi.event.message.EventDeviceRefresh;
import com.master.smartwifi.event.message.EventOpenWifi;
import com.master.smartwifi.event.message.EventScanWifiDeviceUpdate;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.DeviceHeaderHolder;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.ServiceDiscovery;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.DeviceListHeaderView;
import com.master.smartwifi.view.SignalView;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jmdns.ServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesActivity extends BaseActivity implements View.OnClickListener, OnDeviceQueryListener {
	/**
	 * SSID of the connected network as returned by getDevicesSSID. It is null after resetScanState
	 * and keys the database queries, the offline footer and the per-network scan flag.
	 */
	private String  currentSsid = null;
	/**
	 * MAC address reported by WifiInfo.getMacAddress for this device. It is passed to the database
	 * and the header with the SSID.
	 */
	String currentMac = null;
    OnlineScanAdapter adapter;
	private DeviceListHeaderView headerView;
	DeviceHeaderHolder headerController;
	private View offlineFooter;
	private ListView listView;
    private TextView detectButton;
    private AdManager2 adConfig;
    private DeviceScanner queryManager;
    private ActionBar actionBar;
	//internet state
    private View flightView;
    private LinearLayout notConnectionLayout;
    private LinearLayout devicesInfoLayout;
	private RelativeLayout openWifiButton;
	private SignalView signalView;
	//first connection state handling once the list view and the database are ready
    boolean connectionHandled = false;
    /**
     * Set by the delayed list-view callback; onEventMainThread(EventConnectionTypeChanged) ignores
     * events until this and databaseReady are both true.
     */
    boolean viewReady = false;
	//pauses the automatic scan
    boolean autoScanPending = false,databaseReady=false;
    /**
     * True only while on Wi-Fi. The first Wi-Fi connection event sets it, and resetScanState
     * clears it, so the next Wi-Fi event reloads the network's data.
     */
    private boolean wifiScanEnabled=false;
    /**
     * Posted by maybeAutoScan with a 500ms delay. Because it only clears the flag, the next
     * maybeAutoScan call may scan again.
     */
    private Runnable clearAutoScanFlag=new Runnable() {

		@Override
		public void run() {
			autoScanPending=false;
		}
	};
	View loadingLayout;
	private TaskExecutor scanExecutor;
	/**
	 * Runs 2 seconds after a scan's final event. It matches each mDNS service's first IPv4 address
	 * against the listed devices by IP string and stores the first label of the server name, so
	 * "printer.local." gives "printer". Only devices that got a name are saved.
	 */
	Runnable scanCompleteTask=new Runnable() {
		@Override
		public void run() {
			List<EventScanWifiDeviceUpdate.DeviceInfo> datas = adapter.getData();
			List<EventScanWifiDeviceUpdate.DeviceInfo> updatedDevices=new ArrayList<EventScanWifiDeviceUpdate.DeviceInfo>();
			List<ServiceEvent> serviceEvent = scanner.getCurrentServiceEvents();
			// A service whose info or server name fails is skipped by the catch, and the other
			// services are still matched.
			for(ServiceEvent eventItem:serviceEvent){
				try {
					Inet4Address[] ips = eventItem.getInfo().getInet4Addresses();
					if(ips!=null&&ips.length!=0){
						// getHostAddress gives the bare address text, with no hostname part.
						String ip=ips[0].getHostAddress();
						String mDns=eventItem.getInfo().getServer().split("\\.")[0];
						for(EventScanWifiDeviceUpdate.DeviceInfo item:datas){
							if(ip.equals(item.ip)){
								item.mdnsName=mDns;
								updatedDevices.add(item);
								// Stops at the first device with that IP, so each service names at
								// most one device.
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			DeviceDatabase.getInstance(DevicesActivity.this).saveMDnsName(updatedDevices, currentMac);
			serviceEvent.size();
			adapter.notifyDataSetChanged();
			// The mDNS scanner is left running if a new device scan started during the 2 second
			// delay.
			if (scanState!=SCAN_STATE_SCANNING) {
				scanner.stopScan();
			}
		}
	};
	ServiceDiscovery scanner;
	int maxProgress = 100;
	int progress = 0;
	/**
	 * Builds the SharedPreferences key that marks a network as scanned at least once. Each
	 * character in the class is replaced by "_", so SSIDs that differ only in those characters
	 * share a key. A null SSID gives "".
	 */
	private static String getScanInitKey(String SSID){
		if(SSID != null)
		return "wifi_scan_init_"+SSID.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\"\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]", "_");
		return "";
	}
	/**
	 * Does nothing unless on Wi-Fi and idle. It cancels a pending mDNS merge so it cannot stop the
	 * scanner just started. It then clears the list, zeroes the bar and resets retryCount to 10,
	 * so only a first event with code 0 is accepted.
	 */
	private void startDeviceScan(){
		if(wifiScanEnabled&&scanState == SCAN_STATE_NONE){
			scanState = SCAN_STATE_SCANNING;
			handler.removeCallbacks(scanCompleteTask);
			scanner.startScan();
			headerController.setHeaderProgressMode();
			headerView.setStatus(true);
			offlineFooter.setVisibility(View.GONE);
			detectButton.setVisibility(View.GONE);
			adapter.setData(null);
	        adapter.notifyDataSetChanged();
			headerController.progressBar.setProgress(0);
			retryCount=10;
			// The sticky refresh event uses type 37, the same type the scan-update handler
			// requires.
			EventDeviceRefresh refresh=new EventDeviceRefresh(37);
			EventBus.getDefault().postSticky(refresh);
		}
	}
	/**
	 * Returns the flag written at the end of a completed scan for this SSID. Empty or null SSIDs
	 * always give false.
	 */
	public static boolean isWifiScanInited(Context context,String ssid){
		if(!TextUtils.isEmpty(ssid))
			return AppSettings.getInstance(context).getSp().getBoolean(getScanInitKey(ssid), false);
		else return false;
	}
    private static final int SCAN_STATE_NONE = 0;
    private static final int SCAN_STATE_SCANNING=1;
	/**
	 * Only the SCAN_STATE_NONE and SCAN_STATE_SCANNING values are used. Scan events are accepted
	 * only while this is not NONE.
	 */
	int scanState=SCAN_STATE_NONE;
	/**
	 * Shows the footer that links to offline devices only when the database counts at least one
	 * for the current SSID.
	 */
	private void updateOfflineFooter(){
		long count=DeviceDatabase.getInstance(this).queryOfflineDeviceCount(currentSsid);
		if(count>0)
			offlineFooter.setVisibility(View.VISIBLE);
		else offlineFooter.setVisibility(View.GONE);
	}
	/**
	 * Ends the scan state and switches the header to the result view. Setting retryCount back to
	 * 10 makes late events from the finished scan fail the code check in the scan-update handler.
	 * The VPN hint shows only while on Wi-Fi.
	 */
	final void showScanResult() { 
		scanState=SCAN_STATE_NONE;
		headerController.setHeaderResultMode();
		headerView.setStatus(false);
		headerView.reloadResultTime(currentMac,currentSsid);
		updateOfflineFooter();
		detectButton.setVisibility(View.VISIBLE);
		retryCount = 10;
		if (wifiScanEnabled && SystemUtils.isVpnConnecting(this))
			headerController.showVpnHint();
	}
    /**
     * Maps a null WifiInfo and the "<unknown ssid>" placeholder to "". If getSSID returns null,
     * null is returned.
     */
    public static String getDevicesSSID(WifiInfo currentWifi) {
        String SSID = "";
        if(currentWifi == null){
            SSID = "";
        }else{
            SSID = currentWifi.getSSID();
            if(SSID != null && SSID.equals("<unknown ssid>")){
                SSID = "";
            }
        }
        return SSID;
    }
    /**
     * wifiScanEnabled is cleared before showScanResult runs, so no VPN hint is shown. That call
     * also returns scanState to NONE before the scanner and both executors are stopped.
     */
    private void resetScanState(){
		wifiScanEnabled = false;
		showScanResult();
		scanner.stopScan();
		queryManager.shutdown();
		scanExecutor.shutdown();
		currentSsid = null;
		headerController.setSSID(currentSsid);
        adapter.setData(null);
		offlineFooter.setVisibility(View.GONE);
        adapter.closeInfoDialog();
        detectButton.setVisibility(View.GONE);
    }
    /**
     * Starts a scan only when idle on Wi-Fi, not paused, and the database says this SSID and MAC
     * need one. Otherwise it just shows the last result.
     */
    private void maybeAutoScan(){
		if (wifiScanEnabled && scanState == SCAN_STATE_NONE) {
			if (!autoScanPending&&DeviceDatabase.getInstance(this).needAutoScan(currentSsid, currentMac)) {
				startDeviceScan();
			}else{
				headerController.setHeaderResultMode();
				//clear the pause flag after 500ms
				if(autoScanPending){
					handler.removeCallbacks(clearAutoScanFlag);
					handler.postDelayed(clearAutoScanFlag, 500);
				}
			}
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 39 is the request code used by toSpyProtect. On return, the protection switch and unread
		// count are reloaded and any open dialogs are closed.
		if(requestCode==39){
			boolean needShow=AppSettings.getInstance(this).isDeviceProtectEnabled();
			headerController.setDeviceProtectView(needShow	);
			headerController.updateRecordUnreadDisplay();
			adapter.closeInfoDialog();
			headerController.closeProtectDialog();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    public void onBackPressed() {
    	// The "from" extra is the launch source; onNewIntent overwrites it, so the latest value
    	// counts here.
    	int from = getIntent().getIntExtra("from", -1);
		boolean toMain=from== 1
				||from== 2
				||from== 3
				||from==5
				||from== 7;
		// For sources 1, 2, 3, 5 and 7 the main screen is opened before this screen finishes.
		if(toMain)
			ActivityNavigator.toMain(this, -1);
    	finish();
        super.onBackPressed();
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_detect:
			startDeviceScan();
			break;
		case R.id.open_wifi_button:
			// Reads the airplane-mode setting through Settings.System with the Global key name; a
			// nonzero value means airplane mode is on.
			if(Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)!=0){
				//in airplane mode
				try {
					Intent intent =new Intent(Settings.ACTION_SETTINGS );
					// Any failure to open system settings is swallowed, so the tap does nothing.
					startActivityForResult(intent, 0);
				} catch (Exception e) {
				}
			}	else{
				// Outside airplane mode it returns to the main screen and posts EventOpenWifi.
				ActivityNavigator.toMain(this, 0);
				EventBus.getDefault().post(new EventOpenWifi());
			}
			break;
		case R.id.btn_device_offline:
			ActivityNavigator.toDeviceOffline(this, currentSsid);
			break;
		default:
			break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //start from splash until the terms are accepted
        if(!AppSettings.getInstance(this).isTermsPrivacyAccepted()){
            // Setup continues after this call, so the rest of onCreate still runs.
            ActivityNavigator.toSplash(this);
        }
        setContentView(R.layout.activity_devices);
        SystemUtils.translucentStatusBar(this);

        listView = (ListView)findViewById(R.id.list_view);
        detectButton=(TextView)findViewById(R.id.tv_detect);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_actionbar_detect);
		// In right-to-left layouts the detect button is aligned left; otherwise it is aligned
		// right.
		if(LanguageManager.isLayoutReverse(this)){
			detectButton.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
			layout.setGravity(Gravity.LEFT);
		}
		else {
			detectButton.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
			layout.setGravity(Gravity.RIGHT);
		}
        detectButton.setVisibility(View.GONE);
        //actionbar
        actionBar = (ActionBar)findViewById(R.id.actionbar);

		loadingLayout=findViewById(R.id.loading_layout);
		notConnectionLayout=(LinearLayout)findViewById(R.id.ll_not_connection_wifi);
		devicesInfoLayout=(LinearLayout)findViewById(R.id.ll_wifi_devices_info);
		openWifiButton=(RelativeLayout)findViewById(R.id.open_wifi_button);
		signalView=(SignalView)findViewById(R.id.signalView);
		signalView.setFillColor(getResources().getColor(R.color.icon_them_color));
		signalView.setBackColor(getResources().getColor(R.color.icon_them_color_50));
		signalView.setNUMBER(3);
		signalView.setState(0);
		flightView=findViewById(R.id.flightView);
		// The header view is also the ad's root view and holds the progress bar that the handler
		// updates through headerController.
		headerView = new DeviceListHeaderView(this);
		headerController=new DeviceHeaderHolder(this, headerView.findViewById(R.id.ll_device_prompt_info));

		listView.addHeaderView(headerView);
        offlineFooter=LayoutInflater.from(this).inflate(R.layout.layout_devices_list_footer, null);
        offlineFooter.setVisibility(View.GONE);
        listView.addFooterView(offlineFooter);

        adapter = new OnlineScanAdapter(this,headerController);
        listView.setAdapter(adapter);

		// Marks the list view ready 100ms after it is posted. If the vendor database is already
		// built, it runs the first connection check with the current network info.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewReady = true;
				if (databaseReady && !connectionHandled) {
					connectionHandled = true;
					headerController.rootView.setVisibility(View.VISIBLE);
					ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					onEventMainThread(new EventConnectionTypeChanged(manager
							.getActiveNetworkInfo()));
				}

			}
		}, 100);

        openWifiButton.setOnClickListener(this);
        detectButton.setOnClickListener(this);
        offlineFooter.findViewById(R.id.btn_device_offline).setOnClickListener(this);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        scanner=new ServiceDiscovery(this);
		//ad setup
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthPix = dm.widthPixels;

        // The banner loads into the header view with its container hidden. Of the callback
        // methods, only the Facebook click one does anything: it logs the click.
        adConfig = new AdManager2();
		adConfig.context = this;
        adConfig.activity = this;
        adConfig.keepContainerHidden = true;
		AdConfigurator.setAdId(adConfig,"DEV_SCAN",screenWidthPix,true);
		adConfig.fbLayoutId = R.layout.facebook_listview_2lines_ad;
		adConfig.contentAdLayoutId = R.layout.admob_listview_ad_content;
		adConfig.installAdLayoutId = R.layout.admob_listview_ad_install;
        adConfig.rootView = headerView;
        adConfig.setCallback(new AdCallback() {
            @Override
            public void onAdmobLoaded() {

            }

            @Override
            public void onAdmobFailed(int error) {

            }

            @Override
            public void onFbLoaded() {

            }

            @Override
            public void onFbFailed(int error) {

            }

            @Override
            public void onFbClicked() {
                fbAdLog();
            }
        });
		adConfig.initAd();

        queryManager = new DeviceScanner(this);
        queryManager.setOnDevicesQueryListener(this);
		scanExecutor=new TaskExecutor();
        WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo currentWifi = manager.getConnectionInfo();
		// Loads this device's MAC early so the database can set up its own-device record before
		// the first scan.
		if (currentWifi != null) {
			currentMac = currentWifi.getMacAddress();
			DeviceDatabase.getInstance(this).checkMyDeviceInit(currentMac);
		}
        registerEvent();
		// Builds the vendor database off the UI thread. The loading overlay is hidden on the UI
		// thread once it is done. The first connection check runs here if the list view became
		// ready first.
		new Thread() {

			@Override
			public void run() {
				VendorDatabaseHelper.getInstance(getApplicationContext())
						.initDatabsee();
				databaseReady = true;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						if (viewReady && !connectionHandled) {
							connectionHandled = true;
							headerController.rootView.setVisibility(View.VISIBLE);
							ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							onEventMainThread(new EventConnectionTypeChanged(
									manager.getActiveNetworkInfo()));
						}
					}
				});
			}

		}.start();
		currentSsid = getDevicesSSID(currentWifi);
		// Takes the new devices the database has pending for this SSID and saves them, passing
		// whether this network was scanned before.
		Map<String, EventScanWifiDeviceUpdate.DeviceInfo> po= DeviceDatabase.getInstance(this).popNewDevices(currentSsid);
		DeviceDatabase.getInstance(this).saveScanNewDevices(this, po,currentSsid, isWifiScanInited(this, currentSsid));
		int from = getIntent().getIntExtra("from", -1);
		// From source 2 it opens the protection screen if protection is on and there are unread
		// records. From source 5 it offers the protection dialog on a known network when
		// protection is off.
		if(from==2){
			boolean needShow = AppSettings.getInstance(this).isDeviceProtectEnabled();
			int unRead=DeviceDatabase.getInstance(this).getProtectRecordUnreadCount(currentSsid,1);
			if (needShow&&unRead>0)
			toSpyProtect();
		}
		else if(from==5&&!TextUtils.isEmpty(currentSsid)
				&&scanState== SCAN_STATE_NONE
				&&! AppSettings.getInstance(this).isDeviceProtectEnabled()){
			headerController.showProtectDialog(true);
		}

    }
	/**
	 * Deliberately left empty, so super is not called.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		//state is not saved
    }

	@Override
    protected void onStart() {
		super.onStart();
    }
	/**
	 * Message 0 shows the stored progress, capped just below full: with max 100 and progress 100
	 * the bar shows 99. Message 1 fills the bar, and message 6 ends the scan through
	 * showScanResult.
	 */
	private Handler handler=new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			switch (msg.what) {
				case 0:

					headerController.progressBar.setMax(maxProgress);
					if(progress<maxProgress)
						headerController.progressBar.setProgress(progress);
					else headerController.progressBar.setProgress((int) (maxProgress*0.99f));
					break;
				case 1:
					headerController.progressBar.setProgress(maxProgress);
					break;
				
				case 6:
					showScanResult();
					break;

				default:
					break;
				}
    	}
    };
	@Override
	protected void onNewIntent(Intent intent) {
		int from = intent.getIntExtra("from", -1);
		// Copies the new source into the stored intent so onResume and onBackPressed read it.
		getIntent().putExtra("from", from);
		if(from==1){

		}else if(from == 2){
			headerController.updateRecordUnreadDisplay();
			if (headerController.protectEnabled&&headerController.unreadCount>0)
				toSpyProtect();
		}
		else if(from==3){
			boolean needShow = AppSettings.getInstance(this).isDeviceProtectEnabled();
			headerController.setDeviceProtectView(needShow);
			headerController.updateRecordUnreadDisplay();
			// From source 3, an automatic scan is tried only once the vendor database is built.
			if(databaseReady)
				maybeAutoScan();
		}
		else if(from==5&&wifiScanEnabled
				&&scanState== SCAN_STATE_NONE
				&&! AppSettings.getInstance(this).isDeviceProtectEnabled()){
			headerController.showProtectDialog(true);
		}
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		adConfig.refreshAd();
		headerView.updateResultTime();
		// Logs a page event on every resume, plus a source-specific event for sources 2, 5 and 3.
		FlurryAgent.logEvent("\u8e6d\u7f51\u68c0\u6d4b\u9875\u9762");
		int from = getIntent().getIntExtra("from", -1);

		switch (from) {
		case 2:
			FlurryAgent.logEvent("\u8e6d\u7f51\u68c0\u6d4b\u9875\u9762--\u5de5\u5177\u680f");
			break;
		case 5:
			FlurryAgent.logEvent("\u8e6d\u7f51\u68c0\u6d4b\u9875\u9762--\u4fdd\u62a4\u672a\u5f00\u542f\u901a\u77e5");
			break;
		case 3:
			FlurryAgent.logEvent("\u8e6d\u7f51\u68c0\u6d4b\u9875\u9762--\u4fdd\u62a4\u8bb0\u5f55");
			break;
		default:
			break;
		}
	}


    /**
     * Called when a queued device query finishes. During a scan the list is left alone, because
     * scan events already refresh it.
     */
    @Override
    public void onDeviceQueryFinish(EventScanWifiDeviceUpdate.DeviceInfo info){
        //notify ui unscanning
        if(scanState== SCAN_STATE_NONE){
		    adapter.notifyDataSetChanged();
        }

    }
    /**
     * Unregisters events before stopping the query manager, mDNS scanner and executor, so no
     * handler touches stopped components.
     */
    @Override
    protected void onDestroy() {
		unregisterEvent();
		queryManager.shutdown();
		scanner.stopScan();
		scanExecutor.shutdown();
		super.onDestroy();
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(EventConnectionTypeChanged info){
		//wait until the database and the list view are ready
		if(!databaseReady||!viewReady) return;
		// The numeric cases follow the labels in the comments below; any other type leaves the
		// views unchanged.
		switch (info.networkType) {
			//wifi
			case 4096:
				devicesInfoLayout.setVisibility(View.VISIBLE);
				notConnectionLayout.setVisibility(View.GONE);
				flightView.setVisibility(View.GONE);
				signalView.setVisibility(View.GONE);
				// Only the first Wi-Fi event after start or a reset reloads the SSID, MAC, stored
				// devices and footer. Later Wi-Fi events just keep the list visible.
				if (!wifiScanEnabled) {
					wifiScanEnabled=true;
					WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
					WifiInfo currentWifi = manager.getConnectionInfo();
					currentSsid = getDevicesSSID(currentWifi);
					if (currentWifi != null) {
						currentMac = currentWifi.getMacAddress();
					}
					headerController.setSSID(currentSsid);
					headerView.setStatus(false);
					headerView.reloadResultTime(currentMac, currentSsid);
					List<EventScanWifiDeviceUpdate.DeviceInfo> offlines = DeviceDatabase.getInstance(this).queryDeviceInfoList(currentSsid,true);
					adapter.setData(offlines);
					updateOfflineFooter();
					adapter.notifyDataSetChanged();
					// 检测该wifi是否已经扫描过
					if (databaseReady) {
						detectButton.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						maybeAutoScan();
					} else {
						loadingLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			//not on wifi
			case 8193:
			case 8194:
			case 8196:
				loadingLayout.setVisibility(View.GONE);
				devicesInfoLayout.setVisibility(View.GONE);
				notConnectionLayout.setVisibility(View.VISIBLE);
				flightView.setVisibility(View.GONE);
				signalView.setVisibility(View.VISIBLE);
				// Leaving Wi-Fi stops every scan component and clears the list and SSID.
				resetScanState();
				break;
			//airplane mode
			case 268435457:
			case 268435458:
				loadingLayout.setVisibility(View.GONE);
				devicesInfoLayout.setVisibility(View.GONE);
				notConnectionLayout.setVisibility(View.VISIBLE);
				flightView.setVisibility(View.VISIBLE);
				signalView.setVisibility(View.GONE);
				resetScanState();
				break;
			default:
				break;
		}
	}

	@Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(EventDeviceInfoChanged info){
		// Passes the changed device list to the adapter to merge.
		if(info!=null)
		adapter.synchronData(info.list);
    }
	
	@Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(EventScanWifiDeviceUpdate event){
		// Only type 37 events are handled, and only during a scan with the vendor database ready.
		if(event!=null
				&&event.type==37
				&&scanState!= SCAN_STATE_NONE
				&& databaseReady){
			int progress =event.code;
			// retryCount tracks the event sequence. After startDeviceScan it is 10 and only code 0
			// is accepted. At 0, codes 0 and -1 are accepted. After -1 nothing is accepted until a
			// reset. For example 0, 0, 0, -1 is fully handled, but a first event of -1 is dropped.
			if((retryCount==10&&progress==0) || (retryCount==0&&(progress==0||progress==-1))){
				retryCount=progress;
				//check ssid match
				if((!TextUtils.isEmpty(currentSsid)&&currentSsid.equals(event.ssid))){
					//incremental update
					DeviceDatabase database = DeviceDatabase.getInstance(this);
					if(event.devices!=null) {
						Set<String> keys = event.devices.keySet();
						List<EventScanWifiDeviceUpdate.DeviceInfo> list = new ArrayList<EventScanWifiDeviceUpdate.DeviceInfo>();
						for (String macItem : keys) {
							EventScanWifiDeviceUpdate.DeviceInfo infoItem = event.devices.get(macItem);
							// Fills each reported device from stored data. A device with no stored
							// name takes its vendor name from the MAC, and a category derived from
							// it.
							database.queryDeviceInfo(macItem, infoItem);
							if(TextUtils.isEmpty(infoItem.name)){
								//不使用默认名称
								infoItem.name = VendorDatabaseHelper.getInstance(this).queryName(macItem);
								infoItem.category = DeviceScanner.deviceClassify(infoItem);
							}
							list.add(infoItem);
							// Queues a detail query per device; results come back through
							// onDeviceQueryFinish.
							queryManager.addQuery(infoItem, currentMac, event.channel);
						}
						adapter.addData(list);
						adapter.notifyDataSetChanged();
					}

					//save all wifi scan results
					if (progress==-1) {
						DeviceDatabase.getInstance(this).saveWifiScanResult(
								event.results, currentSsid, currentMac, this,isWifiScanInited(this, currentSsid));
						headerController.updateRecordUnreadDisplay();
						String SSID=currentSsid;
						if(!TextUtils.isEmpty(SSID))
							AppSettings.getInstance(this).getSp().edit().putBoolean(getScanInitKey(SSID), true).apply();
						handler.postDelayed(scanCompleteTask, 2000);
						handler.sendEmptyMessage(6);
					}
				}
				if(progress!=-2){
					// Stores the event's progress values in the fields the handler reads for
					// message 0.
					maxProgress=event.maxProgress;
				this.progress=event.progress;
				handler.sendEmptyMessage(0);
				}
			}
		}
	}
    /**
     * Opens the protection screen with request code 39, which onActivityResult handles. It is
     * skipped while the activity is finishing.
     */
    public void toSpyProtect() {
		if (!isFinishing())
			startActivityForResult(ActivityNavigator.getSpyProtect(this,currentSsid,-1), 39);
	}
    /**
     * Starts at 10 so the first event of a scan must carry code 0. startDeviceScan and
     * showScanResult set it back to 10.
     */
    int retryCount=10;

}
