/*
 * Shows a swipeable lock-style screen: a blank page 0, QuickChargingFragment at page 1 and, above
 * API 18, LockNotificationFragment at page 2. Swiping to page 0 records the time and finishes the
 * activity, while reaching page 2 refreshes the ad and animates the settings icon once. A receiver
 * for the finish-lock-screen action is registered in onCreate and unregistered in onDestroy,
 * together with the fragments' own receivers. A "from" extra of 1 or 2 turns quick charge on in
 * AppSettings in both onCreate and onNewIntent.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.FragmentsPagerAdapter;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.QuickChargeMonitor;
import com.master.smartwifi.lockscreen.BackNavigator;
import com.master.smartwifi.lockscreen.LockNotificationFragment;
import com.master.smartwifi.lockscreen.NotificationNavigator;
import com.master.smartwifi.lockscreen.QuickChargingFragment;

import java.util.ArrayList;
import java.util.List;

public class QuickChargingActivity extends BaseFragmentActivity implements BackNavigator, NotificationNavigator {
    private ViewPager viewPager;
    private FragmentsPagerAdapter pagerAdapter;
    private List<Fragment> pageFragments;
    private QuickChargingFragment notificationPage;
    /**
     * Created with this activity and registered for the finish-lock-screen action in onCreate.
     */
    private QuickChargingReceiver finishLockReceiver = new QuickChargingReceiver(this);
    LockNotificationFragment adPage;
    boolean animationPlayed = false;
    /**
     * Starts at 1 to match the default page set in initViewPager.
     */
    int currentPage = 1;

    //0:未指定  1:来自通知  2：弹出框
    public int fromSource = 0;

    @Override
    public int getCurrentIndex() {
        return currentPage;
    }

    @Override
    public void goBack() {
        // Returns from the notification page to the charging page with animation.
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void gotoNotification() {
        viewPager.setCurrentItem(2, true);
    }

    protected void initViewPager() {
        pageFragments = new ArrayList<Fragment>();
        // The blank page lets the user swipe the charging page away to unlock.
        pageFragments.add(new Fragment()); // 锁屏页前面的空白页，用来做锁屏页向前滑动划出的效果
        notificationPage = new QuickChargingFragment();
        notificationPage.init(this);
        pageFragments.add(notificationPage);

        // Page 2 exists only above JELLY_BEAN_MR2, so a selection of position 2 and the calls on
        // adPage happen only then.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            adPage = new LockNotificationFragment();
            adPage.init(this, this);
            pageFragments.add(adPage);
        }
        pagerAdapter = new FragmentsPagerAdapter(
                getSupportFragmentManager(), pageFragments,this);
        viewPager.setAdapter(pagerAdapter);
        // 设置进入后的默认页
        int defaultIndex = 1;
        viewPager.setCurrentItem(defaultIndex, true);
        // A limit of 3 keeps every page's fragment alive during swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 saves the present time and closes the screen.
                if (position == 0) {
                    currentPage = 0;
                    FlurryAgent.logEvent("快充页 -划开解锁");
                    onSlideFinishLock();
                    finish();
                } else if (position == 1) {
                    currentPage = 1;
                } else if (position == 2) {
                    currentPage = 2;
                    adPage.refreshAD();
                    if (!animationPlayed) {
                        animationPlayed = true;
                        adPage.animationSettingsIcon();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        try {
            // Back only moves from page 2 to page 1. super is never called, so back never closes
            // this screen.
            if (currentPage == 2) {
                viewPager.setCurrentItem(1, true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the screen clears the pending quick-charge notification.
        QuickChargeMonitor.cancelQuickChargeNotification(this);
        
        // 1 and 2 enable quick charge and log the source; 0 or a missing extra changes nothing.
        fromSource = getIntent().getIntExtra("from",0);
        if(fromSource==1||fromSource==2) {
            AppSettings.getInstance(this).setQuickChargeOn(true);
            String action = "快充-开启成功";
            if (fromSource == 1) {
                action += "(通知)";
            } else {
                action += "(弹出框)";
            }
            // 统计开启来源
            FlurryAgent.logEvent(action);
        }
        setContentView(R.layout.activity_screen_lock_protect);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.master.smartwifi.action_finish_lock_screen");
        registerReceiver(this.finishLockReceiver,
                filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.finishLockReceiver);
        if (adPage != null) {
            adPage.cancelBroadcastReceiver();
        }
        if (notificationPage != null) {
            notificationPage.unregisterReceiver();
        }
        // Clears the shown flag once the screen is gone.
        AppSettings.getInstance(this).setQuickChargeShown(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides the system bars on each resume; failures are ignored.
            hideSystemUiBarFromView(getWindow().getDecorView());
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 划开解锁，记录快充最后展示时间
     */
    public void onSlideFinishLock() {
        AppSettings.getInstance(this).setQuickChargeLastPresentTime(System.currentTimeMillis());
    }

    @Override
    public void setNotifiCount(int notifiCount) {
        notificationPage.setNotifiCount(notifiCount);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the newest extras; the pager then
        // resets to the charging page.
        setIntent(intent);
        QuickChargeMonitor.cancelQuickChargeNotification(this);
        fromSource = intent.getIntExtra("from",0);
        if(fromSource==1||fromSource==2) {
            AppSettings.getInstance(this).setQuickChargeOn(true);
        }
        viewPager.setCurrentItem(1);
    }

}
