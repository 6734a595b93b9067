/*
 * Runs the app's main screen: a pager of three pages (connect, discovery, tools) kept in step with
 * a radio-button tab bar and a sliding triangle indicator, plus a side drawer menu and a Wi-Fi
 * on/off switch. In onCreate it sends the user to the splash screen if terms are not yet accepted;
 * otherwise it builds the pages, starts a location lookup and a one-shot fused location read that
 * both store coordinates in AppSettings, and fetches missing account values on background threads.
 * Fragments call back through the public onWifi* and guide methods. The fields currentPage,
 * showingGuide and resumed decide whether later actions run: the tab jump, the portal login page
 * and the rating dialog in onResume.
 */
package com.master.smartwifi.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.ToolsPagerAdapter;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.SwiftWifiClient;
import com.master.smartwifi.ads.WifiDataService;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.dialog.RatingDialog;
import com.master.smartwifi.dialog.SmartLockGuideDialog;
import com.master.smartwifi.event.message.EventLanguageChange;
import com.master.smartwifi.event.message.EventMainActivityCreated;
import com.master.smartwifi.location.LocationInfo;
import com.master.smartwifi.location.LocationManager2;
import com.master.smartwifi.location.ResultCallback;
import com.master.smartwifi.lockscreen.DiscoveryFragment;
import com.master.smartwifi.lockscreen.ToolsFragment;
import com.master.smartwifi.lockscreen.WifiConnectFragment;
import com.master.smartwifi.util.CoordinateConverter;
import com.master.smartwifi.util.ExitAdsChecker;
import com.master.smartwifi.util.GooglePlayLinks;
import com.master.smartwifi.util.GuideOverlay;
import com.master.smartwifi.util.RatePreferences;
import com.master.smartwifi.util.SpeedTestHelper;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.util.WifiHelper;
import com.master.smartwifi.view.NotScrollViewPager;
import com.master.smartwifi.view.TriangleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the drawer menu items, the map button and the Wi-Fi
 * switch, and as the checked-change listener for the tab radio group.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    
    /**
     * Order in this list fixes the page indexes used everywhere below: 0 connect, 1 discovery, 2
     * tools.
     */
    private List<Fragment> fragments;
    TriangleView triangleView;
    View actionBarRight; // 首页的右侧（菜单）
    /**
     * Index of the selected page, set in onPageSelected and at startup; starts at 0, so the
     * connect page is the default.
     */
    public int currentPage;
    private NotScrollViewPager viewPager;
    RadioButton connectTab;
    RadioButton discoveryTab;
    RadioButton toolsTab;
    
    WifiConnectFragment connectFragment;
    DiscoveryFragment discoveryFragment;
    
    RatingDialog ratingDialog;
    private ToolsFragment toolsFragment;  // 工具
    private LinearLayout leftDrawer;
    private DrawerLayout drawerLayout; // 侧滑
    WifiManager wifiManager;
    private ImageView wifiSwitchView; // wifi开关
    private ToolsPagerAdapter pagerAdapter;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    private View mapButton;
    
    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private final long exitInterval = 2000;
    /**
     * Starts at 0, so on the first press the difference is huge and only the hint toast is shown.
     */
    private long lastBackPressTime = 0;
    
    /**
     * guide for new users
     */
    boolean showingGuide; // 是否显示介绍？
    /**
     * Created by onFirstEnterGuide; while showingGuide is true a back press hides it instead of
     * going toward exit.
     */
    GuideOverlay guideView = null;
    
    /**
     * Returns whether the drawer was open before the call, so onBackPressed can treat a press that
     * only closed the drawer as used up.
     */
    public boolean closeSlideslip() {
        boolean ret = drawerLayout.isDrawerOpen(leftDrawer);
        if (ret) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        return ret;
    }
    
    /**
     * The extra is reset to false before connecting so the same intent, read again later, does not
     * start a second one-click connect; needs connectFragment, so onCreate calls this only after
     * the fragments are built.
     */
    private void handleOneClickConnect() {
        if (getIntent().getBooleanExtra("oneClickConnect", false)) {
            getIntent().putExtra("oneClickConnect", false);
            WifiInfo2 wifiInfo = (WifiInfo2) getIntent().getSerializableExtra("wifiInfoBean");
            if (wifiInfo != null) {
                if (connectFragment != null) {
                    connectFragment.oneClickConnect(wifiInfo);
                }
            }
        }
    }
    
    private WifiManager getWifiManager() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 33 is the request code openWebLoginPage uses for the portal page; the connection is
        // rechecked whatever resultCode came back.
        if (requestCode == 33) { // portal login
            if (connectFragment != null) {
                connectFragment.checkConnection(-1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        if (showingGuide && guideView != null) {
            guideView.gone();
            return;
        }
        long time = new Date().getTime();
        long diff = time - lastBackPressTime;
        // The drawer is closed before the timing check, so a press that closes it neither exits
        // nor updates lastBackPressTime.
        boolean hasSlideshowClosed = closeSlideslip();
        if (!hasSlideshowClosed) {
            // Example: presses at 10000 and 11500 ms give a diff of 1500, under 2000, so the app
            // exits; a second press at 12500 would give 2500, show the hint again and restart the
            // window.
            if (diff < exitInterval) {
                if (ExitAdsChecker.isShowExitLionAds(this)) {
                    // On this path the activity is not finished here; only the time the exit
                    // screen was shown is stored.
                    ActivityNavigator.toExitLionAdsActivity(this);
                    RatePreferences.setExportDownloadLastShownTime(this, System.currentTimeMillis());
                } else {
                    finish();
                    // The process is ended 200 ms after finish(), through a Handler on the main
                    // thread, so the finish is processed first.
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 200);
                }
            } else {
                lastBackPressTime = time;
                if (!isFinishing()) {
                    Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map to the page indexes of the fragments list; onPageSelected then checks the
        // matching tab, and checking a button that is already checked fires no second change.
        switch (checkedId) {
            case R.id.rbtn_maintab_connect:
                
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_maintab_discovery:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbtn_maintab_tools:
                viewPager.setCurrentItem(2);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sideslip_menu:
                openSideslip(v);
                break;
            case R.id.iv_wifi_switch: // 主窗口的wifi开关
                FlurryAgent.logEvent("主窗体-点击wifi开关");
                // Only the two settled states toggle; while Wi-Fi is enabling, disabling or
                // unknown a click does nothing.
                int state = getWifiManager().getWifiState();
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    getWifiManager().setWifiEnabled(true);
                } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                    getWifiManager().setWifiEnabled(false);
                }
                break;
            case R.id.share_on_facebook:
                showShare();
                break;
            case R.id.menu_play:
                FlurryAgent.logEvent("主窗体-点击评分");
                // First tries the store app's own activity; if starting it throws, the same link
                // is opened with a plain ACTION_VIEW intent.
                try {
                    String pkName = getApplicationContext().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(pkName));
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    startActivity(intent);
                    System.gc();
                } catch (Exception e) {
                    String pkName = getApplicationContext().getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(pkName)));
                }
                // Cleared on both paths; onResume checks this flag before it shows the rating
                // dialog.
                RatePreferences.setAgreeShowDialog(this, false);
                break;
            case R.id.menu_about:
                FlurryAgent.logEvent("主窗体-点击关于");
                ActivityNavigator.toAbout(this);
                break;
            case R.id.menu_settings:
                FlurryAgent.logEvent("主窗体-点击设置");
                ActivityNavigator.toSetting(this, false);
                break;
            case R.id.map:
                FlurryAgent.logEvent("主窗体-点击地图");
                ActivityNavigator.toMap(this);
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This activity is finished here, so none of the setup below runs behind the splash.
        if (!AppSettings.getInstance(this).isTermsPrivacyAccepted()) {
            ActivityNavigator.toSplash(this);
            finish();
            return;
        }
        
        SystemUtils.translucentStatusBar(this, true);
        setContentView(R.layout.activity_main);
        // On Lollipop and later the status bar is made translucent and content draws under it, so
        // the top bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View topView = findViewById(R.id.ll_top_action);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            params.topMargin = SystemUtils.getStatusHeight(this);
            topView.setLayoutParams(params);
        }
        
        // 0xff is outside 0..2, so without a valid extra the pager opens on currentPage, which is
        // 0.
        int index = getIntent().getIntExtra("fragment_index", 0xff);
        // Read once here; onGuideDismiss clears it, and until then back presses and
        // onWifiConnectTouched are held back by it.
        showingGuide = AppSettings.getInstance(this).isFirstLaunch();
        
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        viewPager = (NotScrollViewPager) findViewById(R.id.viewpager);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        wifiSwitchView = (ImageView) findViewById(R.id.iv_wifi_switch);
        actionBarRight = findViewById(R.id.ll_actionbar_right);
        connectTab = (RadioButton) findViewById(R.id.rbtn_maintab_connect);
        discoveryTab = (RadioButton) findViewById(R.id.rbtn_maintab_discovery);
        toolsTab = (RadioButton) findViewById(R.id.rbtn_maintab_tools);
        triangleView = (TriangleView) findViewById(R.id.vriangle_view);
        triangleView.setType(2);
        triangleView.setColor(this.getResources().getColor(R.color.icon_them_color));
        triangleView.setReversal(false);
        
        mapButton = findViewById(R.id.map);
        // The map entry is shown only when Google services are supported; the same check guards
        // the GoogleApiClient set up near the end of onCreate.
        if (CoordinateConverter.isSupportGoogleService(this)) {
            FlurryAgent.logEvent("主页面--展示地图入口");
            mapButton.setVisibility(View.VISIBLE);
        } else {
            FlurryAgent.logEvent("主页面--隐藏地图入口");
            mapButton.setVisibility(View.GONE);
        }
        
        // Fragments
        fragments = new ArrayList<Fragment>();
        connectFragment = new WifiConnectFragment();
        fragments.add(connectFragment);
        discoveryFragment = new DiscoveryFragment();
        fragments.add(discoveryFragment);
        toolsFragment = new ToolsFragment();
        
        fragments.add(toolsFragment);
        
        pagerAdapter = new ToolsPagerAdapter(getFragmentManager(), fragments, this);
        pagerAdapter.removeFragments();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page index and positionOffset the offset from 0 to 1, so
                // 1.5 means halfway between discovery and tools. The triangle indicator follows
                // that fractional position.
                triangleView.setState(position + positionOffset);
            }
            
            @Override
            public void onPageSelected(int position) {
                // Stored before the switch so onResume, openWebLoginPage and onWifiConnectTouched
                // see the new page.
                currentPage = position;
                switch (currentPage) {
                    case 0:
                        connectTab.setChecked(true);
                        // The right-side action bar is visible only on the connect page and hidden
                        // on the other two.
                        actionBarRight.setVisibility(View.VISIBLE);
                        if (connectFragment != null) {
                            connectFragment.updateAD();
                            connectFragment.unforceCheckConnection(2);
                        }
                        break;
                    case 1:
                        discoveryTab.setChecked(true);
                        actionBarRight.setVisibility(View.GONE);
                        if (discoveryFragment != null) {
                            discoveryFragment.updateAD();
                        }
                        break;
                    case 2:
                        actionBarRight.setVisibility(View.GONE);
                        toolsTab.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // The pager opens without animation on the tab that fragment_index asks for (0 to 2), else
        // on the connect tab.
        if (index >= 0 && index < 3) {
            currentPage = index;
        }
        viewPager.setCurrentItem(currentPage, false);
        // A limit of 3 is more than the two neighbours a three-page pager needs, so all pages stay
        // alive and tab switches do not recreate them.
        viewPager.setOffscreenPageLimit(3);
        // The indicator is sized from the list, three pages here, matching the fractional
        // positions passed in onPageScrolled.
        triangleView.setPageCount(fragments.size());
        
        findViewById(R.id.rl_sideslip_menu).setOnClickListener(this);
        findViewById(R.id.menu_settings).setOnClickListener(this);
        findViewById(R.id.menu_about).setOnClickListener(this);
        findViewById(R.id.menu_play).setOnClickListener(this);
        findViewById(R.id.share_on_facebook).setOnClickListener(this);
        findViewById(R.id.map).setOnClickListener(this);
        wifiSwitchView.setOnClickListener(this);
        RadioGroup group = (RadioGroup) findViewById(R.id.rgroup_maintab);
        group.setOnCheckedChangeListener(this);
        
        try {
            // Both ways of failing, the onFailure callback and an exception thrown while starting,
            // still call getSwitchFromServer, with 0, 0 in place of coordinates.
            LocationManager2.initInstance(this).getLocationAddress(new ResultCallback<LocationInfo>() {
                
                @Override
                public void onFailure(int code, String errorMessage) {
                    SpeedTestHelper.getSwitchFromServer(MainActivity.this, 0, 0);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("定位请求", "定位失败");
                    FlurryAgent.logEvent("主页面--定位请求", map);
                }
                
                @Override
                public void onSuccess(LocationInfo data) {
                    SpeedTestHelper.getSwitchFromServer(MainActivity.this, data.latitude, data.longitude);
                    AppSettings.getInstance(MainActivity.this).setCurrentCountry(data.country);
                    double latitude = data.latitude;
                    double longitude = data.longitude;
                    // 百度转GPS
                    double[] location = null;
                    // bd09 coordinates are converted to GCJ-02 inside China and to WGS-84 outside;
                    // the array holds latitude at 0 and longitude at 1, saved as strings by
                    // concatenating with "".
                    if (!CoordinateConverter.outOfChina(latitude, longitude)) {
                        location = CoordinateConverter.bd09_To_Gcj02(latitude, longitude);
                    } else {
                        location = CoordinateConverter.bd09_To_gps84(latitude, longitude);
                    }
                    AppSettings.getInstance(MainActivity.this).setBaiduLatitude(location[0] + "");
                    AppSettings.getInstance(MainActivity.this).setBaiduLongitude(location[1] + "");
                    
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("定位请求", "定位成功");
                    FlurryAgent.logEvent("主页面--定位请求", map);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SpeedTestHelper.getSwitchFromServer(this, 0, 0);
        }
        
        // Fetched off the main thread and only while no dhid is stored, so once one is saved later
        // launches skip it.
        if (AppSettings.getInstance(this).getDhid().isEmpty()) {
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    WifiDataService dataService = WifiDataService.getInstance(MainActivity.this);
                    String dhid = dataService.getDhid();
                    AppSettings.getInstance(MainActivity.this).setDhid(dhid);
                }
            }).start();
        }
        
        // Same pattern for the swift token: the account request runs on a background thread only
        // while the stored token is empty.
        if (AppSettings.getInstance(this).getSwiftToken().isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SwiftWifiClient.getInstance(MainActivity.this).getUserAccount();
                }
            }).start();
        }
        
        // Shown only when arriving from the splash screen and the what's-new flag is not set;
        // posting on the pager with a 500 ms delay runs it on the UI thread after the layout is
        // up.
        if (getIntent().getBooleanExtra("is_from_splash", false) && !AppSettings.getInstance(this).isWhatsNewShown()) {
            viewPager.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    new SmartLockGuideDialog(MainActivity.this).show();
                }
            }, 500);
        }
        
        // Registered before the created event is posted; paired with unregisterEvent in onDestroy.
        registerEvent();
        EventBus.getDefault().post(new EventMainActivityCreated());
        handleOneClickConnect();
        
        // 谷歌定位 start
        if (CoordinateConverter.isSupportGoogleService(this)) {
            FlurryAgent.logEvent("首页-谷歌地图能用");
            // Connection result arrives in connectionCallbacks or connectionFailedListener below.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(connectionFailedListener).addConnectionCallbacks(connectionCallbacks)
                    .build();
            googleApiClient.connect();
        } else {
            FlurryAgent.logEvent("首页-谷歌地图不能用");
        }
        
        try {
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",
                    "YOUR_CONVERSION_LABEL", "0.00", false);
        } catch (Exception e) {
        }
    }
    
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }
    };
    
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnectionSuspended(int cause) {
        }
        
        @Override
        public void onConnected(Bundle connectionHint) {
            // The read goes ahead if either fine or coarse location is granted; with neither, both
            // are requested with request code 1 and the client disconnects without reading.
            int fine = ActivityCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse = ActivityCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fine != PackageManager.PERMISSION_GRANTED &&
                    coarse != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        MainActivity.this,
                        new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                googleApiClient.disconnect();
                return;
            }
            // Asks for one update at balanced power, but locationListener ignores updates; the
            // value actually stored comes from getLastLocation, which can be null, and then
            // nothing is saved.
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setNumUpdates(1);
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
                Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null) {
                    FlurryAgent.logEvent("首页-谷歌定位请求成功");
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    
                    // Inside China the WGS-84 fix is converted to GCJ-02; outside it is stored
                    // unchanged.
                    if (!CoordinateConverter.outOfChina(latitude, longitude)) {
                        // 国内转GCJ-02
                        double[] gps = CoordinateConverter.gps84_To_Gcj02(location.getLatitude(),
                                location.getLongitude());
                        latitude = gps[0];
                        longitude = gps[1];
                    }
                    
                    AppSettings.getInstance(MainActivity.this).setGoogleLatitude(String.valueOf(latitude));
                    AppSettings.getInstance(MainActivity.this).setGoogleLongitude(String.valueOf(longitude));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // The client is used for this single read and then disconnected; onStop also
            // disconnects it if it is still set.
            googleApiClient.disconnect();
        }
    };
    
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };
    
    // 谷歌定位 end
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }
    
    /**
     * A language change ends this activity, delivered on the main thread by EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLanguageChange message) {
        finish();
    }
    
    /**
     * Runs only on the first launch: jumps to the connect page with animation, shows the overlay
     * and clears the flag so it never runs again; showingGuide was already read from the flag in
     * onCreate.
     */
    public void onFirstEnterGuide() {
        if (AppSettings.getInstance(this).isFirstLaunch()) {
            viewPager.setCurrentItem(0, true);
            guideView = new GuideOverlay(this);
            AppSettings.getInstance(this).setIsFirstLaunch(false);
        }
    }
    
    public void onGuideDismiss() {
        showingGuide = false;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleOneClickConnect below read the new intent rather than the one that
        // started the activity.
        setIntent(intent);
        
        int index = intent.getIntExtra("fragment_index", 0xff);
        // Same 0..2 check as onCreate; the extra is removed once used so a later read of this
        // intent does not switch pages again.
        if (index < 3 && index >= 0) {
            intent.removeExtra("fragment_index");
            viewPager.setCurrentItem(index, false);
        }
        handleOneClickConnect();
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so onWifiConnectTouched does not change pages while the screen is not
        // in front.
        resumed = false;
        closeSlideslip();
    }
    
    boolean resumed = false;
    /**
     * True from the moment the rating dialog is shown until it is dismissed, so onResume does not
     * show it again meanwhile.
     */
    boolean ratingDialogShown = false;
    
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        FlurryAgent.logEvent("显示主窗体");
        // The rating check runs only on the connect page, when no dialog is up and the user has
        // not turned the prompt off.
        if (currentPage == 0 && !ratingDialogShown && RatePreferences.getIsAgreeShowDialog(this)) {
            int cleanTimes = RatePreferences.getCleanTimes(getApplicationContext());
            int todayBoostTimes = RatePreferences.getTodayBoostTimes(getApplicationContext());
            long lastBoostTime = RatePreferences.getLastBoostTime(getApplicationContext());
            long currentTime = System.currentTimeMillis();
            // Compares whole UTC days by dividing by 86,400,000 ms; for example a last boost at
            // 1,000,000,000 is day 11 and now at 1,080,000,000 is day 12, so today's boost count
            // is reset to 0.
            if ((currentTime / (24 * 60 * 60 * 1000)) > (lastBoostTime / (24 * 60 * 60 * 1000))) {
                // 如果上一次加速是隔天的就清空这些数据
                RatePreferences.setTodayBoostTimes(getApplicationContext(), 0);
                todayBoostTimes = 0;
            }
            
            // && binds tighter than ||, so the dialog shows for ten or more cleans alone, or for
            // isOverData together with at least one boost today.
            if (cleanTimes >= 10
                    || RatePreferences.isOverData(this) && todayBoostTimes > 0) {
                ratingDialogShown = true;
                FlurryAgent.logEvent("评分对话框-显示");
                
                if (!isFinishing()) {
                    // Built once and reused; its dismiss listener clears ratingDialogShown so a
                    // later resume can show it again.
                    if (ratingDialog == null) {
                        ratingDialog = new RatingDialog(this, R.style.dialog);
                        ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                ratingDialogShown = false;
                            }
                        });
                    }
                    if (!ratingDialog.isShowing()) {
                        ratingDialog.show();
                    }
                }
            }
        }
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }
    
    public void onWifiConnectTouched() {
        // The jump to the discovery page happens only while in front, on the connect page and with
        // no guide showing.
        if (resumed && currentPage == 0 && !showingGuide) {
            viewPager.setCurrentItem(1, true);
        }
    }
    
    /**
     * @param ssid the SSID of the hotspot
     */
    public void onWifiConnected(String ssid) {
        // An empty or null SSID is ignored; otherwise it goes through
        // WifiHelper.removeQuotedString before the discovery page gets it.
        if (!TextUtils.isEmpty(ssid) && discoveryFragment != null) {
            discoveryFragment.setHotspot(WifiHelper.removeQuotedString(ssid));
        }
    }
    
    public void onWifiDisabled() {
        // Only the switch icon changes here; the click handler reads the real state from
        // WifiManager.
        wifiSwitchView.setImageResource(R.drawable.wifi_closed);
    }
    
    public void onWifiDisconnected() {
        if (discoveryFragment != null) {
            // Passing null to setHotspot is how the discovery page learns there is no connected
            // hotspot.
            discoveryFragment.setHotspot(null);
        }
    }
    
    public void onWifiEnaled() {
        wifiSwitchView.setImageResource(R.drawable.wifi_opened);
    }
    
    /**
     * @param view rl_sideslip_menu
     */
    public void openSideslip(View view) {
        // Opens only if closed, so a repeated tap on the menu button has no further effect.
        if (!drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.openDrawer(leftDrawer);
        }
    }
    
    public void openWebLoginPage() {
        // The portal login page opens only from the connect page; its result returns to
        // onActivityResult under request code 33.
        if (currentPage == 0) {
            Intent intent = new Intent(this, CaptivePortalActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 33);
        }
    }
    
    public void showShare() {
        // Sends the share text as text/plain through a chooser, so the user picks the app that
        // sends it.
        FlurryAgent.logEvent("分享Wifi Key");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share"));
    }
    
}
