/*
 * Builds its view once and reuses it. That view wires a header, the scan list with per-network
 * operation dialogs, a list of connection steps, a native ad and a WifiStateReceiver whose
 * callbacks drive refreshList. A connection starts in startSteps, which sets connectingInfo.
 * onConnected or onPasswordError ends it, and the Internet check result arriving over EventBus
 * writes the last step and hides the steps after three seconds. Server key lookups run on plain
 * threads and post back through handler, so fragment state changes only on the thread that built
 * it. pendingConnect holds a one-click request until onResume.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.adapter.ConnectingAdapter;
import com.master.smartwifi.adapter.WifiListAdapter;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.WifiDataService;
import com.master.smartwifi.beans.ContentBean;
import com.master.smartwifi.beans.OperationBean;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.dialog.LocationDialog;
import com.master.smartwifi.dialog.OkListener;
import com.master.smartwifi.dialog.OperateListener;
import com.master.smartwifi.dialog.OperationDialog;
import com.master.smartwifi.dialog.WifiDetailDialog;
import com.master.smartwifi.event.message.EventCheckConnectionResult;
import com.master.smartwifi.event.message.EventCheckConnectionStart;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WifiConfigDao;
import com.master.smartwifi.state.WifiStateListener;
import com.master.smartwifi.state.WifiStateReceiver;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.CoordinateConverter;
import com.master.smartwifi.util.OnRefreshClickListener;
import com.master.smartwifi.util.WifiHeaderView;
import com.master.smartwifi.util.WifiHelper;
import com.master.smartwifi.view.AutoKeyToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Connect tab: the nearby Wi-Fi with each network's operations, the steps of a connection made
 * here, and the Internet check after it.
 */
public final class WifiConnectFragment extends Fragment implements WifiStateListener, OperateListener, OnRefreshClickListener {
	/**
	 * Indexed by WifiManager's WIFI_STATE_* value (0 disabling to 4 unknown).
	 */
	private static final ConnectionState[] RADIO_STATES = {ConnectionState.DISABLING, ConnectionState.DISABLED,
			ConnectionState.ENABLING, ConnectionState.ENABLED, ConnectionState.UNKNOWN};

	/**
	 * Kept across onCreateView calls so setup and registration happen once per fragment. onDestroy
	 * also tests it to know whether there is anything to unregister.
	 */
	private View rootView;
	private WifiHeaderView header;
	private WifiListAdapter adapter;
	private ListView connectingList;
	/**
	 * Steps of the connection in progress; null once its last step is shown.
	 */
	private ConnectingAdapter connectingAdapter;
	private WifiHelper wifiHelper;
	private WifiStateReceiver stateReceiver;
	private AdManager2 nativeAd;
	/**
	 * Shared by the check task, the step hiding and the results posted back from worker threads;
	 * onDestroy clears them all in one call.
	 */
	private final Handler handler = new Handler();
	/**
	 * checkConnection sets its retryCount and pending flag. While pending is set,
	 * unforceCheckConnection schedules no second check.
	 */
	private final ConnectionCheckTask checkTask = new ConnectionCheckTask(this);
	/**
	 * BSSIDs of the nearby networks the server holds a key for.
	 */
	private final Set<String> keyBssids = new HashSet<String>();
	/**
	 * The network being connected from this tab, until it connects or its password fails.
	 */
	private WifiInfo2 connectingInfo;
	/**
	 * One-click target saved while the tab is not resumed; onResume takes it and clears it before
	 * connecting, so it runs once.
	 */
	private WifiInfo2 pendingConnect;
	/**
	 * Only ENABLED lets refreshList list networks; the other states only choose the header text.
	 */
	private ConnectionState wifiState = ConnectionState.UNKNOWN;
	/**
	 * The last Internet check's code: 1 online, 0 login page, -1 no Internet.
	 */
	private int checkResult = -1;
	/**
	 * True between onResume and onPause; it gates one-click connects and opening the login page.
	 */
	boolean resumed = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast goes to the WifiStateReceiver, which calls back into this fragment
			// as its WifiStateListener.
			stateReceiver.handleEvent(intent);
		}
	};

	private final Runnable hideSteps = new Runnable() {
		@Override
		public void run() {
			// Posted three seconds after finishSteps; startSteps removes it so a new attempt's
			// steps are not hidden early.
			connectingList.setVisibility(View.GONE);
		}
	};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A recreated view hierarchy gets the first root back, so receivers and EventBus are not
		// registered twice.
		if (rootView != null) {
			return rootView;
		}
		Activity activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_wifi_connect, null);
		wifiHelper = new WifiHelper(activity);
		header = new WifiHeaderView(activity);
		((ViewGroup) rootView).addView(header.root, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setOnSearchViewClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryKeys();
			}
		});
		header.root.findViewById(R.id.status_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshClick();
			}
		});
		connectingList = (ListView) rootView.findViewById(R.id.lv_connecting);
		ListView listView = (ListView) rootView.findViewById(R.id.lv_wifi);
		TextView showMoreView = (TextView) inflater.inflate(R.layout.item_show_more, listView, false);
		listView.addFooterView(showMoreView, null, false);
		adapter = new WifiListAdapter(activity, this, showMoreView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WifiInfo2 info = adapter.getItem(position);
				if (info != null) {
					OperationDialog dialog = new OperationDialog(getActivity(), WifiConnectFragment.this);
					dialog.setData(getActivity(), info);
					dialog.show();
				}
			}
		});

		stateReceiver = new WifiStateReceiver(activity);
		stateReceiver.setWifiStateListener(this);
		IntentFilter filter = new IntentFilter();
		// The WifiStateReceiver adds the actions it handles to the filter; that same filter then
		// registers the forwarding receiver.
		stateReceiver.registerBroadcast(filter);
		activity.registerReceiver(receiver, filter);
		EventBus.getDefault().register(this);

		nativeAd = new AdManager2();
		nativeAd.context = activity;
		nativeAd.activity = activity;
		nativeAd.rootView = rootView;
		AdConfigurator.setAdId(nativeAd, "WIFI_CONNECT", activity.getResources().getDisplayMetrics().widthPixels, true);
		nativeAd.fbLayoutId = R.layout.facebook_listview_ad;
		nativeAd.contentAdLayoutId = R.layout.admob_listview_ad_content;
		nativeAd.installAdLayoutId = R.layout.admob_listview_ad_install;
		nativeAd.initAd();

		// RADIO_STATES covers WIFI_STATE values 0 to 4, so the index must stay in that range.
		wifiState = RADIO_STATES[wifiHelper.getWifiState()];
		((MainActivity) activity).onFirstEnterGuide();
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		resumed = true;
		// The radio state is read again on every resume, which also refreshes the list through
		// setWifiState.
		setWifiState(RADIO_STATES[wifiHelper.getWifiState()]);
		updateAD();
		// The check is skipped when the tab is already online, off Wi-Fi, or has a check pending.
		unforceCheckConnection(2);
		if (pendingConnect != null) {
			WifiInfo2 info = pendingConnect;
			// Cleared before connecting, so a later resume does not repeat the connect.
			pendingConnect = null;
			keyConnect(info);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Drops the pending check, the step hiding and any posted worker results, so none of them
		// runs after destroy.
		handler.removeCallbacksAndMessages(null);
		if (rootView != null) {
			EventBus.getDefault().unregister(this);
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Asks for an Internet check shortly, once the tab is resumed again (after the login page it
	 * is called before onResume).
	 */
	public final void checkConnection(int retryCount) {
		checkTask.retryCount = retryCount;
		checkTask.pending = true;
		// Re-posting replaces a check still waiting, so quick repeated calls give one check 500 ms
		// after the last call, with the last retryCount.
		handler.removeCallbacks(checkTask);
		handler.postDelayed(checkTask, 500);
	}

	/**
	 * Checks only while on Wi-Fi, not already known to be online and with no check pending, whose
	 * type (-1 on the return from the login page) it would replace.
	 */
	public final void unforceCheckConnection(int retryCount) {
		// wifiHelper is null until the view is built, and an empty connected SSID means there is
		// no Wi-Fi connection to check.
		if (wifiHelper != null && checkResult != 1 && !connectedSsid().isEmpty() && !checkTask.pending) {
			checkConnection(retryCount);
		}
	}

	/**
	 * Connects to the network that the "free Wi-Fi nearby" toast offered, with the server's key;
	 * before the tab is resumed it waits for onResume.
	 */
	public final void oneClickConnect(WifiInfo2 wifiInfo) {
		if (resumed) {
			keyConnect(wifiInfo);
		} else {
			pendingConnect = wifiInfo;
		}
	}

	public final void updateAD() {
		// The ad refreshes only while the main activity shows page 0.
		if (nativeAd != null && getActivity() != null && ((MainActivity) getActivity()).currentPage == 0) {
			nativeAd.refreshAd();
		}
	}

	@Override
	public final void onRefreshClick() {
		// Only the DISABLED state turns Wi-Fi on; ENABLING, DISABLING and UNKNOWN start a scan
		// like ENABLED.
		if (wifiState == ConnectionState.DISABLED) {
			wifiHelper.openWifi();
		} else {
			wifiHelper.startScan();
		}
	}

	@Override
	public final void onOperateClick(OperationBean operationBean, WifiInfo2 info) {
		// The types are the positions in OperationFactory's tables.
		switch (operationBean.getType()) {
			case 0: // connect to the saved network
				WifiConfiguration config = new WifiConfiguration();
				config.SSID = WifiHelper.convertToQuotedString(info.getSsid());
				// startSteps runs before the connect call, so connectingInfo is already set when
				// onConnected arrives.
				startSteps(info);
				wifiHelper.connectNetwork(config);
				break;
			case 1:
				ActivityNavigator.toCheckAll(getActivity(), 1, 2);
				break;
			case 2:
				ActivityNavigator.toDevices(getActivity());
				break;
			case 3:
				ActivityNavigator.toCheckAll(getActivity(), 1, 1);
				break;
			case 4: // direct connect
			case 10: // public connect
				// Mode 1 is treated as open and connects with an empty password; any other mode
				// asks for a password first.
				if (info.getEncryptionMode() == 1) {
					connect(info, "");
				} else {
					showPasswordDialog(info);
				}
				break;
			case 5:
			case 6:
				keyConnect(info);
				break;
			case 7:
				showPasswordDialog(info);
				break;
			case 8:
				wifiHelper.deleteNetWork(info.getSsid());
				// The list is rebuilt at once because the saved set decides each row's type.
				refreshList();
				break;
			case 9:
				wifiHelper.disConnectionWifi(info.getSsid());
				break;
			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCheckConnectionStart event) {
		// getString needs an attached activity, hence the check.
		if (getActivity() != null) {
			header.setWifiDetailNetStatus(getString(R.string.connect_checking));
		}
	}

	/**
	 * A login page opens CaptivePortalActivity while the tab shows, except for the check made on
	 * return from it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCheckConnectionResult event) {
		if (getActivity() == null) {
			return;
		}
		// Kept so unforceCheckConnection skips checks while online and onConnected can reset it.
		checkResult = event.errorCode;
		// errorCode 1 shows online, 0 shows login, and any other value shows offline.
		int text = checkResult == 1 ? R.string.connect_online : checkResult == 0 ? R.string.connect_login : R.string.connect_offline;
		header.setWifiDetailNetStatus(getString(text));
		if (connectingAdapter != null) {
			// The checking step added in onConnected is rewritten as done when online and failed
			// otherwise, and then the steps close.
			step(false, checkResult == 1 ? 1 : 2, getString(text));
			finishSteps();
		}
		// The check made on return from the login page carries type -1, so a portal that is still
		// present does not reopen the page again and again.
		if (checkResult == 0 && event.type != -1 && resumed) {
			((MainActivity) getActivity()).openWebLoginPage();
		}
	}

	@Override
	public final void onConnected(NetworkInfo networkInfo) {
		String ssid = connectedSsid();
		MainActivity activity = (MainActivity) getActivity();
		// Ignored when the fragment is detached or the connection info gives no SSID yet.
		if (activity == null || ssid.isEmpty()) {
			return;
		}
		activity.onWifiConnected(ssid);
		// Reset so the next unforceCheckConnection checks the new network.
		checkResult = -1;
		if (connectingInfo != null && WifiHelper.isSameSSID(ssid, connectingInfo.getSsid())) {
			// The BSSID comes from the live connection because it is the key of the WIFI_CONFIG
			// record.
			saveRecord(connectingInfo, wifiHelper.getConnectionInfo().getBSSID());
			step(false, 1, getString(R.string.connect_connected, ssid));
			// This running step is the one that onEvent(EventCheckConnectionResult) later
			// rewrites.
			step(true, 0, getString(R.string.connect_checking));
			connectingInfo = null;
		}
		refreshList();
	}

	@Override
	public final void onDisconnected() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).onWifiDisconnected();
			refreshList();
		}
	}

	/**
	 * The wrong password is dropped and asked for again.
	 */
	@Override
	public final void onPasswordError() {
		if (connectingInfo != null && getActivity() != null) {
			WifiInfo2 info = connectingInfo;
			// Cleared first, so a second error callback for the same attempt does nothing.
			connectingInfo = null;
			wifiHelper.deleteNetWork(info.getSsid());
			step(false, 2, getString(R.string.connect_wrong_password));
			finishSteps();
			// Marked unsaved before the dialog is shown again, as the revise action in
			// showPasswordDialog also does.
			info.setSavePassword(false);
			showPasswordDialog(info);
		}
	}

	@Override
	public final void onScanResultAvailable() {
		refreshList();
	}

	@Override
	public final void onEnabled() {
		setWifiState(ConnectionState.ENABLED);
		// A fresh scan once Wi-Fi is on; its results reach the list through onScanResultAvailable.
		wifiHelper.startScan();
	}

	@Override
	public final void onEnabling() {
		setWifiState(ConnectionState.ENABLING);
	}

	@Override
	public final void onDisabled() {
		setWifiState(ConnectionState.DISABLED);
	}

	@Override
	public final void onDisabling() {
		setWifiState(ConnectionState.DISABLING);
	}

	@Override
	public final void onUnknown() {
		setWifiState(ConnectionState.UNKNOWN);
	}

	/**
	 * These intermediate states change nothing on this tab.
	 */
	@Override
	public final void onScanning() {
	}

	@Override
	public final void onConnecting() {
	}

	@Override
	public final void onObtainAddress() {
	}

	private void setWifiState(ConnectionState state) {
		wifiState = state;
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			// Only ENABLED and DISABLED are reported to the activity, but the list is refreshed
			// for every state.
			if (state == ConnectionState.ENABLED) {
				activity.onWifiEnaled();
			} else if (state == ConnectionState.DISABLED) {
				activity.onWifiDisabled();
			}
			refreshList();
		}
	}

	/**
	 * The connected SSID without quotes, or "" off Wi-Fi.
	 */
	private String connectedSsid() {
		WifiInfo info = wifiHelper.getConnectionInfo();
		return info == null ? "" : WifiHelper.convertValidString(info.getSSID());
	}

	/**
	 * Lists the scan one row per SSID (the strongest), the connected network first, each with its
	 * state, server key and stored history, and shows the connection in the header.
	 */
	final void refreshList() {
		if (adapter == null || getActivity() == null) {
			return;
		}
		// Stays empty unless Wi-Fi is enabled, which clears the list in every other state.
		List<WifiInfo2> list = new ArrayList<WifiInfo2>();
		String connected = "";
		WifiInfo2 current = null;
		if (wifiState == ConnectionState.ENABLED) {
			connected = connectedSsid();
			Set<String> saved = new HashSet<String>();
			for (WifiConfiguration config : wifiHelper.getConfiguration()) {
				// Saved configurations hold quoted SSIDs, so the quotes are removed before
				// matching against scan SSIDs.
				saved.add(WifiHelper.removeQuotedString(config.SSID));
			}
			Map<String, com.master.smartwifi.greendao.entity.WifiInfo2> records = new HashMap<String, com.master.smartwifi.greendao.entity.WifiInfo2>();
			// History is keyed by SSID here, so when two records share an SSID the one loaded
			// later wins. A null session just leaves history out.
			DaoSession session = DaoManager.createDaoSession(getActivity(), false);
			if (session != null) {
				for (com.master.smartwifi.greendao.entity.WifiInfo2 record : session.getWifiConfigDao().loadAll()) {
					records.put(record.getSsid(), record);
				}
			}
			Map<String, WifiInfo2> bySsid = new HashMap<String, WifiInfo2>();
			for (ScanResult result : wifiHelper.getWifiList()) {
				WifiInfo2 old = bySsid.get(result.SSID);
				// Hidden SSIDs are skipped, and a result replaces an earlier one only if its level
				// is strictly higher. For example, -70 then -60 keeps -60, but -60 then -60 keeps
				// the first.
				if (TextUtils.isEmpty(result.SSID) || old != null && old.getLevel() >= result.level) {
					continue;
				}
				WifiInfo2 info = AutoKeyToastView.fillWifiInfoBean(result);
				info.setSavePassword(saved.contains(result.SSID));
				// Connected takes precedence over saved; otherwise the type set by
				// fillWifiInfoBean stays.
				if (result.SSID.equals(connected)) {
					info.setType(3);
				} else if (info.isSavePassword()) {
					info.setType(4);
				}
				// 1 open and 2 secured show plainly, 3 connected and 4 saved with a tick, 5 connecting.
				info.setStatus(connectingInfo != null && result.SSID.equals(connectingInfo.getSsid()) ? 5 : info.getType());
				// keyBssids only grows, so a BSSID whose key was found once stays marked until the
				// fragment is gone.
				info.setKeystatus(keyBssids.contains(result.BSSID) ? 2 : 0);
				com.master.smartwifi.greendao.entity.WifiInfo2 record = records.get(result.SSID);
				if (record != null) {
					// Null columns in the record read as zero.
					info.setHistorySpeed(record.getHistorySpeed() == null ? 0L : record.getHistorySpeed());
					info.setSafeTestResult(record.getSafeTestResult() == null ? 0 : record.getSafeTestResult());
					info.setConnectTimes(record.getConnectTimes() == null ? 0 : record.getConnectTimes());
				}
				bySsid.put(result.SSID, info);
			}
			list.addAll(bySsid.values());
			// Sorted by WifiInfo2's natural order, then the connected row is moved to the top.
			Collections.sort(list);
			// Null when the connected SSID is missing from the scan.
			current = bySsid.get(connected);
			if (current != null) {
				list.remove(current);
				list.add(0, current);
			}
		}
		adapter.setData(list);
		adapter.notifyDataSetChanged();

		if (wifiState != ConnectionState.ENABLED) {
			// DISABLED and UNKNOWN both show the Wi-Fi off text.
			header.setTitleStateContent(getString(wifiState == ConnectionState.ENABLING ? R.string.connect_wifi_enabling
					: wifiState == ConnectionState.DISABLING ? R.string.connect_wifi_disabling : R.string.connect_wifi_off), false);
		} else if (connected.isEmpty()) {
			header.setTitleStateContent(getString(R.string.connect_not_connected), true);
		} else {
			if (current == null) {
				// Connected but not in the scan: a bare WifiInfo2 holding only the SSID still
				// fills the header.
				current = new WifiInfo2();
				current.setSsid(connected);
			}
			header.setTitleStateDetail(current);
		}
	}

	/**
	 * Asks the server which nearby networks it holds a key for, the way its setting says (as
	 * WifiScanTask does); with none, the map of shared Wi-Fi is offered.
	 */
	private void queryKeys() {
		// The adapter data is copied on the main thread, so the worker never reads the live list.
		final List<WifiInfo2> scan = new ArrayList<WifiInfo2>(adapter.getData());
		// Requires an attached activity; the application context is used so the worker does not
		// hold the activity.
		final Context context = getActivity().getApplicationContext();
		header.setSearchBtnStyle(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				WifiDataService service = WifiDataService.getInstance(context);
				int way = AppSettings.getInstance(context).getWifiQueryWay();
				// Way 1 uses only the per-network key query. Way 2 tries the bulk query and falls
				// back to the per-network one when the bulk query finds nothing. Any other value
				// uses the bulk query alone.
				Map<String, String> found = way == 1 ? null : service.getNearByWifiFromWifiMaster(scan);
				if (found == null || way == 2 && found.isEmpty()) {
					found = service.getNearByWifiFromWifiKey(scan);
				}
				// Copied into a new set before posting, so the UI thread works on its own set.
				final Set<String> bssids = new HashSet<String>(found.keySet());
				handler.post(new Runnable() {
					@Override
					public void run() {
						header.setSearchBtnStyle(false);
						keyBssids.addAll(bssids);
						refreshList();
						if (bssids.isEmpty() && getActivity() != null) {
							Toast.makeText(getActivity(), R.string.connect_no_key, Toast.LENGTH_SHORT).show();
							// The map offer needs Google services; without them only the toast
							// shows.
							if (CoordinateConverter.isSupportGoogleService(getActivity())) {
								LocationDialog dialog = new LocationDialog(getActivity(), 2);
								dialog.setOnOkListener(new OkListener() {
									@Override
									public void onOkClick() {
										ActivityNavigator.toMap(getActivity());
									}
								});
								dialog.show();
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Connects with the password the server holds; without one an open network connects as it
	 * is and a secured one asks for its password.
	 */
	private void keyConnect(final WifiInfo2 info) {
		final Context context = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null reply or a missing key leaves password null here.
				final String password = WifiDataService.getInstance(context)
						.getNearByWifiFromWifiKey(Collections.singletonList(info)).get(info.getBssid());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached while the request ran.
						if (getActivity() == null) {
							return;
						}
						// An open network (mode 1) connects even with no key, using an empty
						// password in place of null.
						if (!TextUtils.isEmpty(password) || info.getEncryptionMode() == 1) {
							connect(info, password == null ? "" : password);
						} else {
							Toast.makeText(getActivity(), R.string.connect_no_key, Toast.LENGTH_SHORT).show();
							showPasswordDialog(info);
						}
					}
				});
			}
		}).start();
	}

	private void showPasswordDialog(WifiInfo2 info) {
		new WifiDetailDialog(getActivity(), info) {
			@Override
			public void onclick(WifiInfo2 network, String password, int action, boolean sharePwd) {
				// Action 3 connects with the typed password and the share choice; any other action
				// value does nothing.
				switch (action) {
					case 1: // discard the saved network
						wifiHelper.deleteNetWork(network.getSsid());
						refreshList();
						break;
					case 2: // revise the password
						network.setSavePassword(false);
						showPasswordDialog(network);
						break;
					case 3:
						network.setAllowSharePwd(sharePwd);
						connect(network, password);
						break;
				}
			}
		}.show();
	}

	/**
	 * Replaces any saved entry of the network with one holding this password, and connects.
	 */
	private void connect(WifiInfo2 info, String password) {
		// The password stays on the info so saveRecord can store it once the connection succeeds.
		info.setPassWord(password);
		// Called before the connect call, so connectingInfo is set for the callbacks.
		startSteps(info);
		wifiHelper.connectNetworkAndDeleteOldConfi(wifiHelper.createWifiInfo(info.getSsid(), password, info.getEncryptionMode()));
	}

	private void startSteps(WifiInfo2 info) {
		connectingInfo = info;
		// A hide still scheduled from the previous attempt is cancelled, so it cannot hide these
		// new steps.
		handler.removeCallbacks(hideSteps);
		// A fresh adapter each time drops the previous attempt's steps.
		connectingAdapter = new ConnectingAdapter(getActivity());
		connectingList.setAdapter(connectingAdapter);
		connectingList.setVisibility(View.VISIBLE);
		step(true, 0, getString(R.string.connect_connecting, info.getSsid()));
		refreshList();
	}

	/**
	 * Adds a step, or with add false rewrites the last one; type 0 running, 1 done, 2 failed.
	 */
	private void step(boolean add, int type, String text) {
		// After finishSteps the adapter is null, so steps from late callbacks are dropped.
		if (connectingAdapter == null) {
			return;
		}
		ContentBean bean = new ContentBean();
		bean.setType(type);
		bean.setContent(text);
		if (add) {
			connectingAdapter.addProgress(bean);
		} else {
			connectingAdapter.refreshProgress(bean);
		}
		connectingAdapter.notifyDataSetChanged();
	}

	private void finishSteps() {
		// Nulling the adapter ends the attempt for step and onEvent, while the list stays visible
		// for three more seconds.
		connectingAdapter = null;
		handler.postDelayed(hideSteps, 3000);
	}

	/**
	 * Keeps the connection in WIFI_CONFIG; the password only when the user shares it, which marks
	 * the record for AdManager's upload.
	 */
	private void saveRecord(WifiInfo2 info, String bssid) {
		DaoSession session = DaoManager.createDaoSession(getActivity(), true);
		// Nothing is saved without a session or a BSSID.
		if (session == null || bssid == null) {
			return;
		}
		WifiConfigDao dao = session.getWifiConfigDao();
		// Keyed by BSSID, so reconnecting to the same access point updates its row instead of
		// adding one.
		com.master.smartwifi.greendao.entity.WifiInfo2 record = dao.load(bssid);
		if (record == null) {
			record = new com.master.smartwifi.greendao.entity.WifiInfo2();
			record.setRssid(bssid);
		}
		record.setSsid(WifiHelper.removeQuotedString(info.getSsid()));
		// A new record starts from 0, so its first save stores 1.
		record.setConnectTimes((record.getConnectTimes() == null ? 0 : record.getConnectTimes()) + 1);
		record.setLastConnectTime(System.currentTimeMillis());
		record.setLastEncryptionMode(info.getEncryptionMode());
		// Security level is the encryption mode minus one; for example, mode 1 gives 0.
		record.setSecurityLevel(info.getEncryptionMode() - 1);
		// Without sharing, any password and upload flag already stored on the record are left as
		// they were.
		if (info.allowSharePwd() && !TextUtils.isEmpty(info.getPassWord())) {
			record.setPassword(info.getPassWord());
			record.setUploadFlag(1);
		}
		// Writes a new row or overwrites the one with this BSSID.
		dao.insertOrReplace(record);
	}
}
