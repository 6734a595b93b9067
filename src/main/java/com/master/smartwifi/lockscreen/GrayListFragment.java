/*
 * Lists installed apps that have a row in the gray-app table, marking each as whitelisted or not
 * and counting the unread ones, next to a native ad. Each onResume reads the whitelist and the
 * gray records and joins them with installed packages. It then reports the total and unread counts
 * to the registered ListSizeChangeListener, sorts the list and redraws it. When the fragment is
 * destroyed, a background thread writes read flags back, marking every record read if setAllRead
 * was called. One DaoSession is created lazily and shared by both paths.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BaseActivity;
import com.master.smartwifi.adapter.GrayListAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.beans.AppUsageInfo;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.util.AdConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GrayListFragment extends Fragment {
    /**
     * 获取全部已读
     */
    boolean allRead = false;

    private View rootView;

    private List<AppUsageInfo> packageList;
    private GrayListAdapter adapter;
    private ListView listView;
    LinearLayout adContainer;
    private View sizeChangeLayout;

    private AdManager2 adHelper;

    /**
     * 白名单包名
     */
    private Set<String> whiteListPackages;
    /**
     * Receives (size, unreadItems) at the end of each onResume, before the shown list is replaced.
     */
    private ListSizeChangeListener listSizeListener;
    /**
     * Cached by getDaoSession and shared by onResume and the onDestroy thread.
     */
    private DaoSession daoSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clean_gray_package, null);
            listView = (ListView) findViewOf(R.id.clean_gray_package_listview);
            adContainer = (LinearLayout) findViewOf(R.id.nativeAdContainer);
            sizeChangeLayout = findViewOf(R.id.sizeChangeLinearLayout);

            packageList = new ArrayList<>();

            adapter = new GrayListAdapter(getActivity(), packageList);
            listView.setAdapter(adapter);

            adHelper = new AdManager2();
            adHelper.context = getActivity();
            adHelper.activity = getActivity();
            adHelper.showCoverImage = false;
            AdConfigurator.setAdId(adHelper, "SPEED_PROTECT", 0, false);
            adHelper.fbLayoutId = R.layout.facebook_listview_ad;
            adHelper.contentAdLayoutId = R.layout.admob_listview_ad_content;
            adHelper.installAdLayoutId = R.layout.admob_listview_ad_install;
            adHelper.rootView = sizeChangeLayout;

            adHelper.setCallback(new AdCallback() {

                @Override
                public void onFbLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    FlurryAgent.logEvent("网速保护灰名单页面--FB显示");
                }

                @Override
                public void onFbClicked() {
                    FlurryAgent.logEvent("网速保护灰名单页面--FB点击");

                    Activity activity = getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).fbAdLog();
                    }
                }

                @Override
                public void onAdmobLoaded() {}

                @Override
                public void onAdmobFailed(int errorCode) {}
            });
            // Only initAd runs here; no ad is requested until loadAd calls refreshAd.
            adHelper.initAd();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The database writes run on a new thread, off the main thread. The thread gets its
        // session through getDaoSession, which returns the cached session even after the activity
        // is gone.
        new Thread() {

            @Override
            public void run() {
                DaoSession session = getDaoSession();
                if (session != null) {
                    List<CleanGrayAppInfo> list = session.getCleanGrayAppInfoDao().getAllByPaging(50);
                    for (CleanGrayAppInfo info : list) {
                        // With allRead true every record becomes read; otherwise each keeps its
                        // stored value and is written back unchanged.
                        info.setAlreadyRead(allRead ? allRead : info.getAlreadyRead());
                        session.update(info);
                    }
                }
            }
        }.start();
    }

    public void setAllRead() {
        this.allRead = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A missing or finishing activity skips the refresh, because both the package manager and
        // the session come from it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Set<String> whiteList = new HashSet<>();
        DaoSession session = getDaoSession();
        if (session != null) {
            List<WhiteListEntry> list = session.getWhiteListDao().loadAll();
            if (list != null) {
                for (WhiteListEntry appInfo : list) {
                    whiteList.add(appInfo.getPackagsname());
                }

            }
        }
        this.whiteListPackages = whiteList;


        Map<String, CleanGrayAppInfo> cleanGrayAppInfoMap = new HashMap<>();

        // Without a session this map stays empty, so no rows are built and the listener receives 0
        // and 0.
        if (session != null) {
            for (CleanGrayAppInfo info : session.getCleanGrayAppInfoDao().loadAll()) {
                cleanGrayAppInfoMap.put(info.getPname(), info);
            }
        }


        List<AppUsageInfo> packageInfoList = new ArrayList<>();
        List<PackageInfo> installs = getActivity().getPackageManager().getInstalledPackages(0);
        // Example: three installed packages with gray records, one of them not yet read, lead to
        // onChange(3, 1).
        int unread = 0;
        for (PackageInfo packageInfo : installs) {
            CleanGrayAppInfo appInfo = cleanGrayAppInfoMap.get(packageInfo.packageName);
            if (appInfo != null) {
                AppUsageInfo info = new AppUsageInfo();
                if (!appInfo.getAlreadyRead()){
                    unread++;
                }
                info.setAlredyRead(appInfo.getAlreadyRead());
                // toStop is 1 for whitelisted packages and 0 otherwise.
                info.setToStop(whiteListPackages.contains(packageInfo.packageName) ? 1 : 0);
                info.setMaxDownloadSpeed(appInfo.getMaxDownloadSpeed());
                info.setCleanTimes(appInfo.getCleanTimes());
                info.setName(packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager()) + "");
                info.setVresion(packageInfo.versionName);
                info.setDate(packageInfo.firstInstallTime);
                info.setpName(packageInfo.packageName);
                info.setUid(packageInfo.applicationInfo.uid);
                packageInfoList.add(info);
            }
        }

        if (listSizeListener != null) {
            listSizeListener.onChange(packageInfoList.size(), unread);
        }
        // Refilled in place so the adapter keeps the same list; the sort uses AppUsageInfo's
        // natural ordering.
        packageList.clear();
        packageList.addAll(packageInfoList);
        Collections.sort(packageList);
        adapter.notifyDataSetChanged();
    }

    private View findViewOf(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * 设置大小改变的监听
     */
    public void setOnListSizeChangeListener(ListSizeChangeListener listener) {
        this.listSizeListener = listener;
    }

    final DaoSession getDaoSession() {
        // A session is created only while an activity is attached; the method returns null if
        // there is neither a cached session nor an activity.
        if (daoSession == null && getActivity() != null) {
            daoSession = DaoManager.createDaoSession(getActivity(), true);
        }
        return daoSession;
    }

    public final void loadAd() {
        // Null before onCreateView, in which case nothing is requested.
        if (adHelper != null) {
            adHelper.refreshAd();
        }
    }
}
