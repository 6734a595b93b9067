/*
 * Shows apps recorded in the cleaned-app table, each joined with its installed-package details, in
 * a list alongside a native ad. onCreateView builds the view, adapter and ad loader once and keeps
 * them for reuse. onResume reloads the ignore map and the table each time and refills cleanedApps
 * in place for the adapter. Tapping a row opens one shared AppInfoDialog, whose ignore button
 * calls onIgnoreButtonClick to redraw the list. Storage sizes come from a reflected PackageManager
 * method whose results arrive through PackageStatsCallback.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.BaseActivity;
import com.master.smartwifi.adapter.CleanHistoryAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.beans.AppUsageRecord;
import com.master.smartwifi.dialog.AppInfoDialog;
import com.master.smartwifi.dialog.IgnoreClickListener;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.CleanedAppInfo;
import com.master.smartwifi.greendao.gen.CleanedAppInfoDao;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.BoostStatistics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CleanHistoryFragment extends Fragment implements IgnoreClickListener {


    /**
     * Inflated once and kept, so later onCreateView calls return the same tree with its adapter
     * and ad state intact.
     */
    private View rootView;

    private ListView listView;
    private View emptyView;
    LinearLayout adContainer;
    private View sizeChangeLayout;

    private AdManager2 adHelper;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same object.
     */
    List<AppUsageRecord> cleanedApps;
    private CleanHistoryAdapter adapter;

    /**
     * 点击列表项时，显示的详情dialog
     */
    AppInfoDialog detailDialog;
    /**
     * 以包名为键的忽略列表
     */
    Map<String, String> whiteListIgnore;
    /**
     * Cached reflective handle for getPackageSizeInfo; it stays null if the lookup failed, and
     * setPacakgeSize then does nothing.
     */
    private Method packageSizeMethod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clean_history, null);
            listView = (ListView) findViewOf(R.id.clean_history_listview);
            emptyView = findViewOf(R.id.no_history);
            adContainer = (LinearLayout) findViewOf(R.id.nativeAdContainer);
            sizeChangeLayout = findViewOf(R.id.sizeChangeLinearLayout);

            cleanedApps = new ArrayList<>();
            adapter = new CleanHistoryAdapter(getActivity(), cleanedApps);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // One dialog is created on the first tap and reused afterwards through
                    // initData for the tapped row; the ignore map is handed over only at creation.
                    if (detailDialog == null) {
                        detailDialog = new AppInfoDialog(getActivity(), cleanedApps.get(position), whiteListIgnore);
                        detailDialog.setListener(CleanHistoryFragment.this);
                        detailDialog.show();
                    } else {
                        detailDialog.initData(cleanedApps.get(position));
                        detailDialog.show();
                    }
                }
            });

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
                    // The ad container becomes visible only once a Facebook ad has loaded; AdMob
                    // outcomes change nothing here.
                    adContainer.setVisibility(View.VISIBLE);
                    FlurryAgent.logEvent("网速保护历史页面--FB显示");
                }

                @Override
                public void onFbClicked() {
                    FlurryAgent.logEvent("网速保护历史页面--FB点击");

                    Activity activity = getActivity();
                    // getActivity can be null once the fragment is detached, and only a
                    // BaseActivity host receives the fbAdLog call.
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).fbAdLog();
                    }
                }

                @Override
                public void onAdmobLoaded() {}

                @Override
                public void onAdmobFailed(int errorCode) {}
            });
            // initAd runs after every field and the callback are set; refreshAd then issues the
            // first request, which loadAd can repeat later.
            adHelper.initAd();
            adHelper.refreshAd();
        }
        return rootView;
    }

    public final void loadAd() {
        // Before onCreateView has run, adHelper is null and this does nothing.
        if (adHelper != null) {
            adHelper.refreshAd();
        }
    }

    /**
     * 点击忽略按钮后，刷新一下视图
     */
    @Override
    public void onIgnoreButtonClick() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume; each row below sets its ignore flag from whether its package
        // name is a key here.
        whiteListIgnore = BoostStatistics.getWhiteListAppIgnorePg(getActivity());

        DaoSession daoSession = DaoManager.createDaoSession(getActivity(), true);
        // Without a session the method stops here, and the list keeps whatever it showed before.
        if (daoSession == null) {
            return;
        }


        CleanedAppInfoDao cleanedAppInfoDao = daoSession.getCleanedAppInfoDao();
        List<PackageInfo> allInstalled = getActivity().getPackageManager().getInstalledPackages(0);
        List<CleanedAppInfo> appInfoList = cleanedAppInfoDao.loadAll();


        // An empty table shows the empty view and returns without touching cleanedApps.
        if (appInfoList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        cleanedApps.clear();

        // The lookup happens once and is cached; if it throws, the field stays null and the lookup
        // is tried again on the next resume.
        if (packageSizeMethod == null) {
            // 通过AIDL获取程序大小所需的方法
            try {
                // From API 17 the method takes an extra int user argument between the package name
                // and the observer, so the parameter list depends on the version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    packageSizeMethod = getActivity().getPackageManager().getClass().getDeclaredMethod("getPackageSizeInfo",
                            String.class, int.class, IPackageStatsObserver.class);
                } else {
                    packageSizeMethod = getActivity().getPackageManager().getClass().getDeclaredMethod("getPackageSizeInfo",
                            String.class, IPackageStatsObserver.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Indexing records by package name gives each installed package a single lookup; if two
        // records share a name, the later one in loadAll order wins.
        Map<String,CleanedAppInfo> map = new HashMap<>();
        for(CleanedAppInfo cleanedAppInfo : appInfoList){
            map.put(cleanedAppInfo.getPname(),cleanedAppInfo);
        }
        List<AppUsageRecord> temp = new ArrayList<>();
        // Only records whose app is still installed produce rows; records for removed apps are
        // dropped, and row order follows getInstalledPackages.
        for (PackageInfo packageInfo : allInstalled) {
            CleanedAppInfo cleanedAppInfo = map.get(packageInfo.packageName);
            if(cleanedAppInfo != null) {
                AppUsageRecord appInfo = new AppUsageRecord();


                if (whiteListIgnore.containsKey(packageInfo.packageName)) {
                    appInfo.setIgnore(true);
                } else {
                    appInfo.setIgnore(false);
                }
                appInfo.setMaxDownloadSpeed(cleanedAppInfo.getMaxDownloadSpeed());
                appInfo.setCleanTimes(cleanedAppInfo.getCleanTimes());
                appInfo.setName(packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager()) + "");
                appInfo.setVresion(packageInfo.versionName);
                appInfo.setDate(packageInfo.firstInstallTime);
                // FLAG_SYSTEM is a bit in applicationInfo.flags, so a nonzero AND marks a system
                // app.
                appInfo.setSystemApp(((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
                appInfo.setpName(packageInfo.packageName);
                appInfo.setUid(packageInfo.applicationInfo.uid);

                // The size is not set here; PackageStatsCallback writes it into this same record
                // object when the observer is called back.
                setPacakgeSize(appInfo.getpName(), appInfo, getActivity().getPackageManager());
                appInfo.setLastRefreshTime(System.currentTimeMillis());

                temp.add(appInfo);
            }
        }




        // Records can exist while none of their apps are installed, and that case also ends on the
        // empty view.
        if (temp.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        cleanedApps.clear();
        cleanedApps.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    private View findViewOf(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * 获取某包名应用占用的存储空间
     */
    public void setPacakgeSize(String pkg, AppUsageRecord appInfo, PackageManager pkgManager) {
        try {
            if (pkg != null && packageSizeMethod != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Android allots 100000 uids per user, so integer division of this process's
                    // uid gives its user: uid 10123 gives 0, and uid 1010123 gives 10.
                    packageSizeMethod.invoke(pkgManager, pkg, Process.myUid() / 100000, new PackageStatsCallback(appInfo));
                } else {
                    packageSizeMethod.invoke(pkgManager, pkg, new PackageStatsCallback(appInfo));
                }
            }
        } catch (Exception e) {
            // Any reflection or invocation failure is logged and swallowed, leaving the record's
            // size unset.
            e.printStackTrace();
        }
    }
}
