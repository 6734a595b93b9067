/*
 * Runs as a long-lived background service that watches Wi-Fi, connectivity, hotspot, screen and
 * dream broadcasts through one BroadcastReceiver, re-posts most of them as sticky EventBus events,
 * and keeps the toolbar notification in step with the Wi-Fi state. Three repeating AlarmManager
 * alarms restart the service with distinct actions, and onStartCommand dispatches on them: a Wi-Fi
 * scan, a key-setting request, and a periodic check that refreshes devices, weighs CPU load and
 * rotates the toolbar product. Screen changes move scanMode between three alarm periods and start
 * or stop a 2 s Timer that calls network blocking on every fifth tick. A separate thread sleeps on
 * the service's monitor until the receiver reports an active hotspot, then counts ARP clients
 * every 5 s. onCreate must build every helper before it registers the receiver and EventBus, and
 * onDestroy undoes each of these.
 */
package com.master.smartwifi.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.beans.CpuSummary;
import com.master.smartwifi.database.YysDatabaseHelper;
import com.master.smartwifi.event.message.EventCheckConnection;
import com.master.smartwifi.event.message.EventConnectionTypeChanged;
import com.master.smartwifi.event.message.EventDeviceRefresh;
import com.master.smartwifi.event.message.EventHighFrequencyScan;
import com.master.smartwifi.event.message.EventOpenWifi;
import com.master.smartwifi.event.message.EventPeriodicCheck;
import com.master.smartwifi.event.message.EventNetworkStateChanged;
import com.master.smartwifi.event.message.EventNotificationCpuInfo;
import com.master.smartwifi.event.message.EventText;
import com.master.smartwifi.event.message.EventWifiApClientsChanged;
import com.master.smartwifi.event.message.EventWifiApStateChanged;
import com.master.smartwifi.event.message.EventWifiStateChanged;
import com.master.smartwifi.ads.AdManager;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.AppStoreLauncher;
import com.master.smartwifi.ads.ConnectionChecker;
import com.master.smartwifi.ads.ConnectionMonitor;
import com.master.smartwifi.ads.NetworkBlocker;
import com.master.smartwifi.ads.NetworkDeviceScanner;
import com.master.smartwifi.ads.ProductRepository;
import com.master.smartwifi.ads.PushNotifier;
import com.master.smartwifi.ads.QuickChargeMonitor;
import com.master.smartwifi.ads.QuickChargeMonitor2;
import com.master.smartwifi.ads.ToolBarNotifier;
import com.master.smartwifi.util.ConfigPrefs;
import com.master.smartwifi.util.DataUploader;
import com.master.smartwifi.util.FileUtils;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.SystemStats;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.util.TrafficStatsUtils;
import com.master.smartwifi.util.WifiHelper;
import com.master.smartwifi.view.AutoKeyToastView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainService extends Service {
    /**
     * Written on each refresh-timer tick; the tick's work runs only when the current time differs
     * from this value.
     */
    long lastSpeedRefreshTime;
    /**
     * Created and started only while this field is null, so the receiver does not start a second
     * task while one is held here.
     */
    WifiScanTask autoKeyThread;
    /**
     * Built lazily on the first showAutoKeyToast call and reused afterwards.
     */
    AutoKeyToastView autoKeyToast;
    public long createTime;
    AlarmManager systemAlarm;
    PendingIntent systemIntent;
    AlarmManager wifiCheckAlarm;
    PendingIntent wifiCheckIntent;
    /**
     * Volatile because the receiver writes it on the main thread while apClientThread reads it in
     * its loop.
     */
    volatile boolean apActive;
    /**
     * Last Wi-Fi DetailedState seen, so repeated NETWORK_STATE_CHANGED broadcasts with the same
     * state leave the toolbar alone.
     */
    DetailedState lastDetailedState;
    WifiManager wifiManager;
    ConnectivityManager connectivityManager;
    private AlarmManager repeatAlarm;
    private PendingIntent repeatIntent;
    /**
     * Last known Wi-Fi on/off state; seeded in onCreate and changed only when a WIFI_STATE_CHANGED
     * broadcast differs from it.
     */
    boolean wifiEnabled;
    String connectedSsid;
    ToolBarNotifier toolbarManager;
    private ConnectionMonitor connectionMonitor;
    private PushNotifier speedProtector;
    private QuickChargeMonitor2 screenMonitor;
    private QuickChargeMonitor batteryMonitor;
    ConfigPrefs preferences;
    ConnectionChecker connectionChecker;
    NetworkDeviceScanner deviceScanner;
    /**
     * Static, so it survives a service restart; CONNECTIVITY_ACTION is acted on only when a new
     * event is not equal to this one.
     */
    static EventConnectionTypeChanged lastConnectionEvent;
    private Thread apClientThread;
    private WifiHelper wifiHelper;
    private Timer refreshTimer;
    YysDatabaseHelper operatorDatabase;
    /**
     * Counts refresh-timer ticks; at 5 it triggers a network block and is reset to 0.
     */
    int checkCount;

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Reports false until onCreate has created the battery monitor.
     */
    public boolean isCharging() {
        if (batteryMonitor != null) {
            return batteryMonitor.isCharging();
        }
        return false;
    }

    /**
     * Reports true until onCreate has created the screen monitor.
     */
    public boolean isCoverOpen() {
        if (screenMonitor != null) {
            return screenMonitor.isCoverOpen();
        }
        return true;
    }

    /**
     * Fills in the fields declared at the end of the class and builds the receiver. The receiver
     * uses preferences, managers and toolbarManager, which are only set in onCreate; it is
     * registered at the end of onCreate, so those fields are in place before any broadcast
     * arrives.
     */
    public MainService() {
        scanMode = 0;
        connectedSsid = null;
        checkCount = 0;
        handler = new Handler();
        networkBlockTag = "NETWORKBLOCK";
        pendingAutoKeyRequest = false;
        dayStatisticsRunning = false;
        lastCpuCheckTime = 0;
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Broadcasts without an action are ignored.
                String action = intent.getAction();
                if (action != null) {
                    // Built for every action from the current active network. Only the
                    // connectivity, screen-on and dreaming-stopped cases use it, for its
                    // networkType.
                    final EventConnectionTypeChanged eventConnectionTypeChanged = new EventConnectionTypeChanged(MainService.this.connectivityManager.getActiveNetworkInfo());
                    switch (action) {
                        case WifiManager.WIFI_STATE_CHANGED_ACTION:
                            // Posted sticky so that a subscriber registering later still gets the
                            // latest Wi-Fi state; a missing extra reads as 0.
                            EventBus.getDefault().postSticky(new EventWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)));
                            // A scan starts as soon as Wi-Fi
                            // comes on, and the flag below lets the next scan result skip the
                            // auto-key throttle.
                            final boolean enabled = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED;
                            if (enabled && wifiManager != null) {
                                try {
                                    wifiManager.startScan();
                                } catch (Exception e) {
                                }
                            }
                            // Only a real on/off transition touches the toolbar; a repeated
                            // broadcast with the same state stops after the scan and the event.
                            if (wifiEnabled != enabled) {
                                if (enabled) {
                                    pendingAutoKeyRequest = true;
                                    toolbarManager.onWifiDisconnected();
                                } else {
                                    toolbarManager.onWifiClosed();
                                }
                                wifiEnabled = enabled;
                                return;
                            }
                            return;
                        case Intent.ACTION_SCREEN_OFF:
                            // Screen off stops the speed-refresh timer. The type argument is not
                            // read when start is false.
                            MainService.this.setRefreshSpeedTimer(false, 268435458);
                            try {
                                // The isStopHighStat check picks slow mode 2 (2.5 h period,
                                // multiplier 30); otherwise mode 1 is used (25 min, multiplier 5).
                                // Re-arming is skipped when the service is already in that mode.
                                // In mode 2 the early return also skips re-arming the Wi-Fi check
                                // alarm.
                                if (SystemUtils.isStopHighStat(1, 6)) {
                                    if (scanMode == 2) {
                                        return;
                                    }
                                    scanMode = 2;
                                    systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 9000000, systemIntent);
                                    if (preferences != null) {
                                        preferences.setCheckSmulti(30);
                                    }
                                } else if (scanMode != 1) {
                                    scanMode = 1;
                                    systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1500000, systemIntent);
                                    if (preferences != null) {
                                        preferences.setCheckSmulti(5);
                                    }
                                }
                                // Re-arming with the same PendingIntent replaces the earlier Wi-Fi
                                // check alarm. The period is 30 × 5 min = 150 min when the same
                                // check holds, and 5 min otherwise.
                                wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), (SystemUtils.isStopHighStat(1, 6) ? 30 : 1) * 300000, wifiCheckIntent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        case ConnectivityManager.CONNECTIVITY_ACTION:
                            // The static field starts out null, so the first broadcast after the
                            // class loads always passes this check.
                            if (!eventConnectionTypeChanged.equals(MainService.lastConnectionEvent)) {
                                MainService.lastConnectionEvent = eventConnectionTypeChanged;
                                // The speed timer is restarted only while the screen is on; with
                                // the screen off, the screen-on broadcast restarts it later.
                                if (!QuickChargeMonitor2.isScreenOff(MainService.this.getApplicationContext())) {
                                    MainService.this.setRefreshSpeedTimer(true, eventConnectionTypeChanged.networkType);
                                }
                                // The operator name is added only once the background database
                                // thread has finished initDatabase. Before that, the event goes
                                // out without it, and that thread fills it in later.
                                if (MainService.this.operatorDatabase != null && MainService.this.operatorDatabase.isMbInited()) {
                                    eventConnectionTypeChanged.extraInfo = MainService.this.operatorDatabase.getOperator();
                                }
                                EventBus.getDefault().postSticky(eventConnectionTypeChanged);
                                return;
                            }
                            return;
                        case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                            int apState = intent.getIntExtra("wifi_state", -1);
                            // Hotspot states of 12 and above count as active. notifyAll must run
                            // while holding the service's monitor, which is the object
                            // apClientThread waits on, so it wakes that thread.
                            apActive = apState >= 12;
                            if (apActive) {
                                synchronized (MainService.this) {
                                    MainService.this.notifyAll();
                                }
                            }
                            EventBus.getDefault().postSticky(new EventWifiApStateChanged(apState));
                            return;
                        case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                            // Without the pending flag, a scan result starts the task only if the
                            // toast was last shown at least 2 h ago and the last request was at
                            // least 5 min ago. For example, a toast 3 h ago and a request 4 min
                            // ago means nothing happens.
                            if (!MainService.this.pendingAutoKeyRequest) {
                                if (System.currentTimeMillis() - MainService.this.preferences.getLastAutoKeyToastShow() >= 7200000 && System.currentTimeMillis() - MainService.this.preferences.getLastAutoKeyRequest() >= 300000) {
                                    // The request time is stored before the terms and mobile
                                    // checks, so an attempt rejected by those checks still starts
                                    // a fresh 5 min wait.
                                    MainService.this.preferences.setLastAutoKeyRequest(System.currentTimeMillis());
                                    // The task starts only when terms are accepted, the active
                                    // network is mobile, and no task is held in autoKeyThread.
                                    if (AppSettings.getInstance(MainService.this).isTermsPrivacyAccepted() && new EventConnectionTypeChanged(MainService.this.connectivityManager.getActiveNetworkInfo()).isMobile() && MainService.this.autoKeyThread == null) {
                                        MainService.this.autoKeyThread = new WifiScanTask(MainService.this);
                                        MainService.this.autoKeyThread.start();
                                    }
                                }
                            } else {
                                // The pending path, set when Wi-Fi has just been turned on, skips
                                // both time checks but still records the request time.
                                MainService.this.preferences.setLastAutoKeyRequest(System.currentTimeMillis());
                                if (AppSettings.getInstance(MainService.this).isTermsPrivacyAccepted() && new EventConnectionTypeChanged(MainService.this.connectivityManager.getActiveNetworkInfo()).isMobile() && MainService.this.autoKeyThread == null) {
                                    MainService.this.autoKeyThread = new WifiScanTask(MainService.this);
                                    MainService.this.autoKeyThread.start();
                                }
                                // Cleared so that only the first scan result after Wi-Fi comes on
                                // bypasses the throttle.
                                MainService.this.pendingAutoKeyRequest = false;
                                return;
                            }
                            return;
                        case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                            EventBus.getDefault().post(new EventNetworkStateChanged(intent));
                            final DetailedState detailedState = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState();
                            // Only a change of detailed state updates the toolbar. The
                            // EventNetworkStateChanged above is posted for every broadcast,
                            // including repeats.
                            if (detailedState != lastDetailedState) {
                                if (detailedState == DetailedState.CONNECTED) {
                                    // A connection whose SSID converts to null or empty is shown
                                    // as disconnected rather than connected.
                                    connectedSsid = MainService.this.getCurrentSsid();
                                    if (!TextUtils.isEmpty(connectedSsid)) {
                                        connectionChecker.onEvent(new EventCheckConnection(true, 3));
                                        toolbarManager.onWifiConnected(connectedSsid);
                                    } else {
                                        toolbarManager.onWifiDisconnected();
                                    }
                                } else {
                                    // Every state other than CONNECTED clears the SSID. The
                                    // toolbar then shows disconnected if Wi-Fi is still on, or
                                    // closed if it is off.
                                    connectedSsid = null;
                                    if (wifiEnabled) {
                                        toolbarManager.onWifiDisconnected();
                                    } else {
                                        toolbarManager.onWifiClosed();
                                    }
                                }
                                lastDetailedState = detailedState;
                                return;
                            }
                            return;
                        case Intent.ACTION_DREAMING_STOPPED:
                            MainService.this.setRefreshSpeedTimer(true, eventConnectionTypeChanged.networkType);
                            return;
                        case Intent.ACTION_SCREEN_ON:
                            // Screen on restarts the speed timer for the current network type. It
                            // also returns the periodic alarm to mode 0 (5 min, multiplier 1) and
                            // sets the Wi-Fi check to the stored high-frequency choice.
                            MainService.this.setRefreshSpeedTimer(true, eventConnectionTypeChanged.networkType);
                            try {
                                if (scanMode != 0) {
                                    scanMode = 0;
                                    systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 300000, systemIntent);
                                    if (preferences != null) {
                                        preferences.setCheckSmulti(1);
                                    }
                                }
                                // updateWifiCheckInterval writes the same setting back before
                                // re-arming, so this call changes only the alarm.
                                updateWifiCheckInterval(AppSettings.getInstance(MainService.this).isHighFrequencyWifiCheck());
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        case "com.master.smartwifi.ACTION_LAUNCH":
                            if (toolbarManager != null) {
                                // An app-specific broadcast; it opens the app through the toolbar
                                // notifier when that exists.
                                toolbarManager.launchSelf();
                                return;
                            }
                            return;
                        case Intent.ACTION_DREAMING_STARTED:
                            // A dream starting stops only the speed timer. Unlike screen off, it
                            // leaves the alarm periods unchanged.
                            MainService.this.setRefreshSpeedTimer(false, 268435458);
                            return;
                        default:
                            return;
                    }
                }
            }
        };
    }

    /**
     * Stores the flag first, then re-arms the Wi-Fi check alarm. True gives a 30 s period and
     * false gives 5 min; each call replaces the earlier alarm because it uses the same
     * PendingIntent.
     */
    final void updateWifiCheckInterval(boolean gps) {
        AppSettings.getInstance(this).setHighFrequencyWifiCheck(gps);
        if (gps) {
            wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 30000, wifiCheckIntent);
        } else {
            wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 300000, wifiCheckIntent);
        }
    }

    /**
     * Creates the helper lazily if onCreate has not run yet. It returns null when there is no
     * connection info; otherwise the SSID passes through WifiHelper.convertValidString.
     */
    final String getCurrentSsid() {
        if (wifiHelper == null) {
            wifiHelper = new WifiHelper(this);
        }
        WifiInfo connectionInfo = wifiHelper.getConnectionInfo();
        if (connectionInfo == null) {
            return null;
        }
        return WifiHelper.convertValidString(connectionInfo.getSSID());
    }

    /**
     * Looks up the status bar service by name and calls its collapse method by reflection:
     * collapse on API 16 and below, collapsePanels above that. Any failure, such as a missing
     * method or a refused call, is caught and printed, so callers carry on regardless.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object systemService = context.getSystemService("statusbar");
            (Build.VERSION.SDK_INT <= 16 ? systemService.getClass().getMethod("collapse") : systemService.getClass().getMethod("collapsePanels")).invoke(systemService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the one-tap connect toast and records when it was shown
    void showAutoKeyToast(WifiInfo2 data) {
        // A null argument returns without showing anything or updating the show time. The
        // scan-results branch reads that time to hold the next toast back for 2 h.
        if (autoKeyToast == null) {
            autoKeyToast = new AutoKeyToastView(getApplicationContext(), getBaseContext());
        }
        if (data != null) {
            autoKeyToast.setData(data);
            autoKeyToast.show();
            FlurryAgent.onStartSession(getBaseContext());
            FlurryAgent.logEvent("一键连接Toast——弹出");
            FlurryAgent.onEndSession(getBaseContext());
            preferences.setLastAutoKeyToastShow(System.currentTimeMillis());
        }
    }

    /**
     * Binding is not supported; the service is driven only by start intents, alarms, broadcasts
     * and EventBus.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The order of steps matters: helpers and preferences come first, then the alarms, threads and
     * initial toolbar state, and the receiver and EventBus registration come last so no callback
     * sees an unset field.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createTime = System.currentTimeMillis();
        connectionMonitor = new ConnectionMonitor();
        connectionMonitor.onCreate(this);
        speedProtector = new PushNotifier();
        speedProtector.onCreate(this);
        screenMonitor = QuickChargeMonitor2.initInstance(this);
        batteryMonitor = QuickChargeMonitor.initInstance(this);

        preferences = ConfigPrefs.getInstance(this);
        connectionChecker = new ConnectionChecker(this);
        deviceScanner = new NetworkDeviceScanner(this);
        AppSettings appSettings = AppSettings.getInstance(this);
        long lastSwitchTime = appSettings.getLionToolbarSwitchTime();
        String currentPkg = appSettings.getLionToolbarLastPkg();

        // 判断是否需要切换
        if (System.currentTimeMillis() - lastSwitchTime >= 2 * 3600 * 1000) {
            // When at least 2 h have passed since the last switch, the next product after the
            // stored one is picked and saved; otherwise the stored product is kept. The notifier
            // is then created with whichever one results.
            currentPkg = ProductRepository.getInstance().getNextToolbarProduct(currentPkg);
            appSettings.switchLionToolbarLastPkg(currentPkg);
        }
        toolbarManager = new ToolBarNotifier(this, currentPkg);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiHelper = new WifiHelper(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Intent intent = new Intent("com.master.smartwifi.action.SystemREPEATING");
        intent.setClass(getApplicationContext(), MainService.class);
        // All three PendingIntents use request code 0
        // but different actions, so they stay distinct and each alarm can be cancelled on its own.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per action across restarts, so setRepeating
        // replaces an existing alarm instead of adding one.
        systemIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        systemAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm does not wake the device. The first run is
        // immediate and then repeats every 5 min.
        systemAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 300000, systemIntent);
        intent = new Intent("com.master.smartwifi.action.REPEATING");
        intent.setClass(getApplicationContext(), MainService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        repeatIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        repeatAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires right away and then every 2 h, which drives the REPEATING branch of
        // onStartCommand.
        repeatAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 7200000, repeatIntent);
// 定期扫描wifi
        intent = new Intent("com.master.smartwifi.action.CHECKINGWIFI");
        intent.setClass(getApplicationContext(), MainService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        wifiCheckIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        wifiCheckAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Starts at 5 min whatever the stored high-frequency setting is; the setting is applied
        // only on screen on or through EventHighFrequencyScan.
        wifiCheckAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 300000, wifiCheckIntent);

        // The speed timer starts at creation only if the screen is on; otherwise the screen-on
        // broadcast starts it.
        if (!QuickChargeMonitor2.isScreenOff(getApplicationContext())) {
            setRefreshSpeedTimer(true,
                    new EventConnectionTypeChanged(connectivityManager.getActiveNetworkInfo()).networkType);
        }
        // The database is initialized off the main thread. Afterwards the sticky connection event,
        // if it has no operator name yet, gets one and is posted again so subscribers see the
        // name.
        new Thread() {
            public final void run() {
                operatorDatabase = YysDatabaseHelper.getInstance(MainService.this);
                operatorDatabase.initDatabase();
                EventConnectionTypeChanged eventConnectionTypeChanged = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
                if (eventConnectionTypeChanged != null && eventConnectionTypeChanged.extraInfo.equals("")) {
                    eventConnectionTypeChanged.extraInfo = operatorDatabase.getOperator();
                    EventBus.getDefault().postSticky(eventConnectionTypeChanged);
                }
            }
        }.start();
        // While the hotspot is on, probes each ARP client every 5 s and reports the client count
        apClientThread = new Thread() {
            public final void run() {
                DatagramSocket datagramSocket = null;
                // A fixed 32-byte buffer, sent unchanged to port 137 of each counted address.
                byte[] probe = new byte[32];
                while (true) {
                    // An `if`, not a loop: after the receiver's notifyAll the thread carries on
                    // for one round, and the next round checks apActive again. An interrupt while
                    // waiting ends the thread.
                    if (!apActive) {
                        try {
                            synchronized (MainService.this) {
                                MainService.this.wait();
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    // The socket is created once and kept. If creation fails, the next round
                    // retries and this round skips the scan.
                    if (datagramSocket == null) {
                        try {
                            datagramSocket = new DatagramSocket();
                        } catch (IOException ignored) {
                        }
                    }
                    if (datagramSocket != null) {
                        try {
                            // Each line is split on whitespace and the third field is taken as the
                            // flags column. The header line splits to "IP", "address", "HW", so
                            // its third field is "HW" and it is skipped. Only rows whose flags
                            // read 0x2 are probed and counted.
                            byte[] readFile = FileUtils.readFile("/proc/net/arp");
                            int clients = 0;
                            Scanner scanner = new Scanner(new String(readFile));
                            while (scanner.hasNextLine()) {
                                String nextLine = scanner.nextLine();
                                String[] fields = nextLine.split("\\s+");
                                if (fields.length > 2 && "0x2".equals(fields[2])) {
                                    InetAddress host = InetAddress.getByName(fields[0]);
                                    datagramSocket.send(new DatagramPacket(probe, 32, host, 137));
                                    clients++;
                                }
                            }
                            // Posted sticky even when the count is 0. An IOException from the read
                            // or from any send drops the rest of that round without posting.
                            EventBus.getDefault().postSticky(new EventWifiApClientsChanged(clients));
                        } catch (IOException ignored) {
                        }
                    }
                    try {
                        // An interrupt during the 5 s pause also ends the loop, so onDestroy can
                        // stop the thread whether it is waiting or sleeping.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Interrupted by onDestroy
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
            }
        };
        apClientThread.start();
        // Sets the initial toolbar state, since no state broadcast has arrived yet. When connected
        // with an empty SSID, the toolbar is left as it is.
        wifiEnabled = wifiManager.isWifiEnabled();
        if (wifiEnabled) {
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getDetailedState() == DetailedState.CONNECTED) {
                    connectedSsid = getCurrentSsid();
                    if (!TextUtils.isEmpty(connectedSsid)) {
                        toolbarManager.onWifiConnected(connectedSsid);
                    }
                } else {
                    connectedSsid = null;
                    toolbarManager.onWifiDisconnected();
                }
            } else {
                connectedSsid = null;
                toolbarManager.onWifiDisconnected();
            }
        } else {
            toolbarManager.onWifiClosed();
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction("com.master.smartwifi.ACTION_LAUNCH");
        // The dreaming actions are added only above API 16.
        if (Build.VERSION.SDK_INT > 16) {
            intentFilter.addAction(Intent.ACTION_DREAMING_STARTED);
            intentFilter.addAction(Intent.ACTION_DREAMING_STOPPED);
        }
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered only after every field the receiver reads has been set above.
        registerReceiver(wifiReceiver, intentFilter);
        // The isRegistered check keeps EventBus from throwing on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppSettings.getInstance(this).setIsSupport(TrafficStatsUtils.isSupportTrafficStats(this));
    }

    @Override
    public void onDestroy() {
        // Teardown cancels the alarms, stops the timer and apClientThread, and unregisters the
        // receiver and EventBus. The database thread is not stopped here.
        connectionMonitor.onDestroy();
        // The helpers are stopped before the alarms and the receiver. Cancelling an alarm needs
        // the same PendingIntent that set it, which is why they are kept in fields.
        speedProtector.onDestroy();
        connectionChecker.onDestory();
        deviceScanner.onDestroy();
        toolbarManager.onDestory();
        wifiCheckAlarm.cancel(wifiCheckIntent);
        repeatAlarm.cancel(repeatIntent);
        systemAlarm.cancel(systemIntent);
        apClientThread.interrupt();
        // Stops the speed timer; the type argument is ignored when stopping.
        setRefreshSpeedTimer(false, 268435458);
        unregisterReceiver(wifiReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (screenMonitor != null) {
            screenMonitor.unregister();
        }
        if (batteryMonitor != null) {
            batteryMonitor.unregister();
        }
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus runs this on the posting thread.
     */
    @Subscribe
    public void onEvent(EventOpenWifi eventWifiOperation) {
        if (wifiHelper != null) {
            wifiHelper.openWifi();
        }
    }

    @Subscribe
    public void onEvent(EventHighFrequencyScan event) {
        updateWifiCheckInterval(event.isHighFrequencyScanWifi());
    }

    /**
     * Runs on the main thread, so the notification code is not called from a background poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventText event) {
        NetworkBlocker.getInstance(getApplicationContext()).showProtectNotification(event.text);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // Any exception from startForeground is swallowed, and start-up continues without a
            // foreground state.
            startForeground(0, new Notification(R.mipmap.ic_launcher, "Foreground Service Started.", System.currentTimeMillis()));
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is passed straight to the superclass, so none of the branches below run.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        // Uploads start when the stored statistics day differs from today's GMT+8 day of year. The
        // volatile flag keeps a second upload thread from starting while one runs; whether the
        // stored day moves forward depends on the called uploaders.
        if (AppSettings.getInstance(this).getStatisticUsedDay() != FormatUtils.getTodayDayInYearGMT8() && !dayStatisticsRunning) {
            dayStatisticsRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataUploader.sendMainData(MainService.this);
                    DataUploader.uploadNotifyCation(MainService.this);
                    AdManager.getInstance(MainService.this).uploadNeedUpWifiInfo(MainService.this);
                    dayStatisticsRunning = false;
                }
            }).start();
        }
        // The open_app extra comes from a toolbar click: it logs the click, opens the app and
        // collapses the status bar, then skips the action switch.
        if (intent.getBooleanExtra("open_app", false)) {
            FlurryAgent.onStartSession(getBaseContext());
            FlurryAgent.logEvent("工具栏——点击");
            FlurryAgent.onEndSession(getBaseContext());

            toolbarManager.launchSelf();
            collapseStatusBar(this);
            return super.onStartCommand(intent, 1, startId);
        }
        final String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.master.smartwifi.action.CHECKINGWIFI":
                    // Each alarm action locks its own PendingIntent, so runs of the same action do
                    // not overlap; different actions do not block each other.
                    synchronized (wifiCheckIntent) {
                        if (wifiManager != null) {
                            try {
                                wifiManager.startScan();
                            } catch (Exception localException) {
                            }
                        }
                    }
                    return super.onStartCommand(intent, 1, startId);
                case "com.master.smartwifi.action.OpenLionFamily":
                    // An empty or missing package name does nothing. Otherwise an installed app is
                    // opened, and one that is not installed is sent to the store download.
                    String app = intent.getStringExtra("open_lion");
                    if (!TextUtils.isEmpty(app)) {
                        FlurryAgent.onStartSession(getBaseContext());
                        FlurryAgent.logEvent("工具栏\u2014点击" + app);
                        FlurryAgent.onEndSession(getBaseContext());

                        if (SystemUtils.isAppInstalled(getApplicationContext(), app))
                            AppStoreLauncher.goToApp(app);
                        else AppStoreLauncher.downApp(app, "LION_FAMILY");
                        collapseStatusBar(this);
                    }
                    return super.onStartCommand(intent, 1, startId);
                case "com.master.smartwifi.action.REPEATING":
                    synchronized (repeatIntent) {
                        // Runs on the 2 h alarm. The key settings are requested only when the
                        // stored server day is not today's day of year.
                        int serverDay = AppSettings.getInstance(this).getServerWifiEnableDay();
                        if (serverDay != FormatUtils.getTodayDayInYear()) {
                            AdManager.requestKeySetting(this);
                        }
                    }
                    return super.onStartCommand(intent, 1, startId);
                case "com.master.smartwifi.action.SystemREPEATING":
                    synchronized (systemIntent) {
                        EventBus.getDefault().post(new EventPeriodicCheck());
                        // On Wi-Fi the device screen's scan runs here too, so that the device
                        // alerts come while the app is in the background.
                        if (WifiHelper.getType(connectivityManager.getActiveNetworkInfo()) == 4096) {
                            EventBus.getDefault().post(new EventDeviceRefresh(37));
                        }
                        // The CPU threshold is 80 plus extraRate, where extraRate depends on the
                        // time since the last CPU notice: under 12 h gives 90, 12–24 h gives 80,
                        // 24–48 h gives 70, and 48 h or more gives 60. For example, 30 h since the
                        // last notice and 75% load gives 75 > 70, so the event is posted.
                        if (PushNotifier.checkShowCondition("last_cpu_time", "cpu_usage", 3, this)) {
                            int extraRate = 0;
                            long lastCpuTime = preferences.getLastTimeCpu();
                            if (System.currentTimeMillis() - lastCpuTime < 12 * 3600000) {
                                extraRate = 10;
                            } else if (System.currentTimeMillis() - lastCpuTime >= 24 * 3600000) {
                                if (System.currentTimeMillis() - lastCpuTime < 48 * 3600000) {
                                    extraRate = -10;
                                } else {
                                    extraRate = -20;
                                }
                            }
                            CpuSummary cpuSummary = new SystemStats().getCpuInfo(true);
                            int cpuPercent = cpuSummary.getTotalCpuPercent();
                            if (cpuPercent > extraRate + 80) {
                                EventBus.getDefault().post(new EventNotificationCpuInfo(cpuSummary));
                            }
                        }
                        // While network protection is off, the tip is requested on every periodic
                        // run; any limit on showing it lies inside PushNotifier.
                        if (speedProtector != null && !AppSettings.getInstance(this).isNetworkProtectEnabled(this)) {
                            speedProtector.showSpeedProtectOpenTip();
                        }
                        lastCpuCheckTime = System.currentTimeMillis();

                        AppSettings appSettings = AppSettings.getInstance(this);
                        long lastSwitchTime = appSettings.getLionToolbarSwitchTime();
                        String currentPkg = appSettings.getLionToolbarLastPkg();
                        // 判断是否需要切换
                        if (System.currentTimeMillis() - lastSwitchTime >= 2 * 3600 * 1000 - 10 * 1000) {
                            currentPkg = ProductRepository.getInstance().getNextToolbarProduct(currentPkg);
                            toolbarManager.updateLionFamilyPkg(currentPkg);
                            appSettings.switchLionToolbarLastPkg(currentPkg);
                        }

                    }
                    return super.onStartCommand(intent, 1, startId);
                default:
                    return super.onStartCommand(intent, 1, startId);
            }
        }
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Starting always cancels any running timer first. A new timer is created only when type
     * equals 4096 or has bit 8192 set; for other types the cancelled timer stays in the field
     * until the next stop clears it.
     */
    public void setRefreshSpeedTimer(boolean start, int type) {
        if (start) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            if (type == 4096 || (type & 8192) != 0) {
                refreshTimer = new Timer();
                // The first tick comes after 10 ms, then one every 2 s. The counter reaches 5 on
                // the fifth tick, so a network block runs about every 10 s. Failures are
                // swallowed, and finally resets the counter in either case.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public final void run() {
                        if (System.currentTimeMillis() - lastSpeedRefreshTime != 0) {
                            lastSpeedRefreshTime = System.currentTimeMillis();
                            checkCount++;
                            if (checkCount >= 5) {
                                try {
                                    NetworkBlocker.getInstance(getApplicationContext()).doNetworkBlock();
                                } catch (Exception unused) {
                                } finally {
                                    checkCount = 0;
                                }
                            }
                        }
                    }
                }, 10, 2000);
            }
        } else if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * 0 while the screen is on (5 min period), 1 for screen-off normal mode (25 min) and 2 for
     * screen-off slow mode (2.5 h); the receiver compares against it to avoid re-arming the same
     * period.
     */
    int scanMode;
    Handler handler;
    private String networkBlockTag;
    /**
     * Set when Wi-Fi turns on and cleared by the next scan result, which then skips the auto-key
     * time checks.
     */
    boolean pendingAutoKeyRequest;
    private volatile boolean dayStatisticsRunning;
    long lastCpuCheckTime;
    private BroadcastReceiver wifiReceiver;

}
