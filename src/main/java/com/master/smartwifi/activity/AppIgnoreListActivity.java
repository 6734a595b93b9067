/*
 * Manages the list of apps the user has whitelisted, stored through a DAO session, and lets apps
 * move between the whitelist and a list of the remaining installed apps. onCreate starts a worker
 * thread that builds whiteApps, then sorts the installed packages into systemApps and allApps, and
 * derives noWhiteApps. It reports progress to the main-thread handler with message 1 and then
 * message 2, and only those messages touch views. The adapter listener's add and delete move
 * selectedApp between the lists and update the database. mode picks which list is visible and what
 * the counter shows.
 */
package com.master.smartwifi.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.AppListAdapter;
import com.master.smartwifi.adapter.ItemActionListener;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.beans.AppDataUsage;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WhiteListDao;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.ProtectedPackages;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.util.TrafficStatsUtils;
import com.master.smartwifi.view.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppIgnoreListActivity extends BaseActivity {
  
	private ListView whiteListView;
	private ListView noWhiteListView;
	private ActionBar actionBar;
	private TextView titleText;
	private View addView;
	private TextView countText;
	public int mode = 0;// 0属于白名单模式，1属于非白名单模式
	/**
	 * Installed apps that are not system apps, filled by the worker thread and used as the source
	 * for noWhiteApps.
	 */
	private List<AppDataUsage> allApps;
	private List<AppDataUsage> whiteApps;
	private List<AppDataUsage> noWhiteApps;
	/**
	 * Apps with type 1 (system or updated system). They are kept out of noWhiteApps and appended
	 * to whiteApps on message 2.
	 */
	private List<AppDataUsage> systemApps;
	/**
	 * Rows loaded from the whitelist table, or an empty list when no DAO session could be created.
	 */
	private List<WhiteListEntry> whiteListEntities;
	private AppListAdapter whiteAdapter;
	private AppListAdapter noWhiteAdapter;
	/**
	 * The row the adapters last reported through setAPP; add and delete act on it.
	 */
	AppDataUsage selectedApp;
	private DaoSession daoSession;
	/**
	 * Set on message 2. delete refuses to run until then, so nothing is removed while the lists
	 * are still being built.
	 */
	private boolean listsLoaded = false;

	/**
	 * Bound to the main looper so the worker thread can hand off view updates. Messages already
	 * queued when the activity is finishing are dropped by the check below.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			if (AppIgnoreListActivity.this.isFinishing()) {
				return;
			}

			switch (msg.what) {

			// Whitelist entries are ready: attach the whitelist adapter and, in whitelist mode,
			// show whitelist plus system counts.
			case 1:
				if (mode == 0) {
					int total = whiteApps.size() + systemApps.size();
					countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, total));
				}
				whiteListView.setAdapter(whiteAdapter);
				whiteAdapter.notifyDataSetChanged();
				break;
			// All lists are ready. The counter is written several times, but the last write wins:
			// whiteApps.size() after systemApps is appended. For example, 3 entries plus 20 system
			// apps shows 23.
			case 2: {
				listsLoaded = true;
				if (mode == 1) {
					countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, noWhiteApps.size()));
				}
				int total = whiteApps.size() + systemApps.size();
				countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, total));
				noWhiteListView.setAdapter(noWhiteAdapter);
				noWhiteAdapter.notifyDataSetChanged();
				// Appends the system apps to the whitelist list, so they are shown there instead
				// of in the addable list.
				whiteApps.addAll(systemApps);
				countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, whiteApps.size()));
				whiteAdapter.notifyDataSetChanged();
				break;
			}
			}

		}
	};

	public void setAPP(AppDataUsage app) {
		this.selectedApp = app;
	}

	/**
	 * Returns 1 for system or updated system apps, 2 for other installed apps, and -1 when the
	 * package is not found.
	 */
	int getAppType(String packageName) {
		int type = -1;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
			if (isSystemApp(packageInfo) || isSystemUpdateApp(packageInfo)) {
				type = 1;// 系统应用
			} else {
				type = 2;// 自装应用
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return type;
	}

	public boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public boolean isSystemUpdateApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}

	@Override
	public void onBackPressed() {

		// In mode 0, back leaves the screen. In mode 1, it returns to the whitelist view and
		// restores its title, add button and count.
		if (mode == 0) {
			finish();
		} else if (mode == 1) {
			mode = 0;
			whiteListView.setVisibility(View.VISIBLE);
			noWhiteListView.setVisibility(View.GONE);
			titleText.setText(R.string.default_list);
			actionBar.setTitle(R.string.white_list);
			addView.setVisibility(View.VISIBLE);
			countText.setText(FormatUtils.formatNumber(this, whiteApps.size()));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_list);
		SystemUtils.translucentStatusBar(this);
		allApps = new ArrayList<AppDataUsage>();
		whiteApps = new ArrayList<AppDataUsage>();
		noWhiteApps = new ArrayList<AppDataUsage>();
		systemApps = new ArrayList<AppDataUsage>();
		whiteListView = (ListView) findViewById(R.id.white_list);
		noWhiteListView = (ListView) findViewById(R.id.nowhite_list);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		titleText = (TextView) findViewById(R.id.defult_white_list_image_text);
		addView = findViewById(R.id.white_list_titleimg_add);
		countText = (TextView) findViewById(R.id.defult_white_list_image_count);
		selectedApp = new AppDataUsage();

		// The add button switches to mode 1, showing the addable list and its size.
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = 1;
				noWhiteListView.setVisibility(View.VISIBLE);
				whiteListView.setVisibility(View.GONE);
				titleText.setText(R.string.no_white_list);
				actionBar.setTitle(R.string.white_list);
				addView.setVisibility(View.INVISIBLE);
				countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, noWhiteApps.size()));
			}
		});

		// 白名单列表
		whiteAdapter = new AppListAdapter(this, whiteApps, 0);
		whiteAdapter.setListener(adapterListener);
		// 非白名单列表
		noWhiteAdapter = new AppListAdapter(this, noWhiteApps, 1);
		noWhiteAdapter.setListener(adapterListener);
		// The database and package-manager work runs off the main thread. Each stage is handed to
		// the handler when it finishes, so no view is touched from here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 一、加载白名单数据
				// 1.组织白名单数据到whiteListEntities
				if (getDaoSession() != null) {
					whiteListEntities = getDaoSession().getWhiteListDao().loadAll();
				} else {
					whiteListEntities = new ArrayList<WhiteListEntry>();
				}
				// 2.组织whiteApps数据
				whiteApps.clear();
				for (WhiteListEntry whiteListEntity : whiteListEntities) {
					AppDataUsage appData = new AppDataUsage();
					String packageName = whiteListEntity.getPackagsname();
					appData.setPackagsname(packageName);
					String appName = FormatUtils.getNameByPackage(AppIgnoreListActivity.this, packageName);
					appData.setName(appName);
					switch (getAppType(whiteListEntity.getPackagsname())) {
					case 1:
						appData.setType(1);// 系统应用
						break;
					case 2:
						appData.setType(2);// 自装应用
						break;
					default:
						appData.setType(-1);// 未知
						break;
					}
					whiteApps.add(appData);
				}
				// Sorting uses AppDataUsage's own ordering, before the adapter is attached by
				// message 1.
				Collections.sort(whiteApps);
				handler.sendEmptyMessage(1);
				// 二、加载所有APP列表（过滤加锁APP和白名单）
				// 1.组织所有APP列表数据到allApps
				final PackageManager pm = getApplicationContext().getPackageManager();
				final List<PackageInfo> packages = pm.getInstalledPackages(0);
				allApps.clear();
				systemApps.clear();
				// Read once before the loop and passed to each per-uid traffic lookup.
				boolean isSupport = AppSettings.getInstance(AppIgnoreListActivity.this).getIsSupport();
				for (PackageInfo packageInfo : packages) {
					AppDataUsage appData = new AppDataUsage();
					appData.setPackagsname(packageInfo.packageName);
					appData.setName("" + packageInfo.applicationInfo.loadLabel(pm));
					// Only the entries from this package scan get a data-use value. Whitelist
					// entries built above do not.
					appData.setDataUse(TrafficStatsUtils.getTxBytesManual(packageInfo.applicationInfo.uid, isSupport));
					switch (getAppType(packageInfo.packageName)) {
					case 1:
						appData.setType(1);// 系统应用
						systemApps.add(appData);
						break;
					case 2:
						appData.setType(2);// 自装应用
						allApps.add(appData);
						break;
					default:
						appData.setType(-1);// 未知
						allApps.add(appData);
						break;
					}
				}

				// 2.组织非白名单数据，去除加锁APP和白名单
				noWhiteApps.clear();
				noWhiteApps.addAll(allApps);
				// Sorted before filtering, so the removals below keep the list in order.
				Collections.sort(noWhiteApps);
				// 去除加锁APP和白名单

				Set<String> hsPackagsname = new HashSet<String>();
				for (AppDataUsage app : whiteApps) {
					hsPackagsname.add(app.getPackagsname());
				}
				// Iterates allApps and removes from noWhiteApps, so removing never disturbs the
				// loop. Locker packages and already-whitelisted package names are filtered out.
				for (AppDataUsage noWhiteApp : allApps) {
					if (ProtectedPackages.lockerPackages.contains(noWhiteApp.getPackagsname())
							|| hsPackagsname.contains(noWhiteApp.getPackagsname())) {
						noWhiteApps.remove(noWhiteApp);
					}
				}

				handler.sendEmptyMessage(2);

			}
		}).start();

		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	ItemActionListener adapterListener = new ItemActionListener() {
		@Override
		public void delete() {
			// Waits for message 2 and both adapters. It also ignores an app that is already in the
			// addable list.
			if (noWhiteAdapter == null || whiteAdapter == null || !listsLoaded) {
				return;
			}
			if (selectedApp == null || noWhiteApps.contains(selectedApp)) {
				return;
			}
			DaoSession daoSession = getDaoSession();
			if (daoSession != null) {
				// Deletes every whitelist row with this package name, then moves the app back into
				// the sorted addable list.
				daoSession.getWhiteListDao().queryBuilder()
						.where(WhiteListDao.Properties.packagesName.eq(selectedApp.getPackagsname())).buildDelete()
						.executeDeleteWithoutDetachingEntities();
			}
			noWhiteApps.add(selectedApp);
			Collections.sort(noWhiteApps);
			noWhiteAdapter.notifyDataSetChanged();
			whiteApps.remove(selectedApp);
			whiteAdapter.notifyDataSetChanged();
			// After removal the counter shows the whitelist size.
			int total = whiteApps.size();
			countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, total));
		}

		@Override
		public void add() {

			if (noWhiteAdapter == null || whiteAdapter == null) {
				return;
			}
			// Skips an app that is already whitelisted.
			if (whiteApps.contains(selectedApp)) {
				return;
			}

			DaoSession daoSession = getDaoSession();
			if (daoSession != null) {
				WhiteListDao whiteListDao = daoSession.getWhiteListDao();
				String selectPackage = "";
				if (selectedApp != null) {
					selectPackage = selectedApp.getPackagsname();
				}
				// Queries by package name first, so a second add never inserts a duplicate row. A
				// null selection is looked up as an empty package name.
				List<WhiteListEntry> whiteListDatas = whiteListDao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq(selectPackage)).build().list();
				if (whiteListDatas == null || whiteListDatas.size() <= 0) {
					WhiteListEntry whiteListData = new WhiteListEntry();
					whiteListData.setDescription("白名单页面添加");
					whiteListData.setTimestamp(System.currentTimeMillis());
					whiteListData.setType(204);
					whiteListData.setPackagsname(selectPackage);
					whiteListDao.insert(whiteListData);
				}

				// The in-memory move happens only inside this branch, so without a DAO session the
				// lists stay unchanged.
				whiteApps.add(selectedApp);
				Collections.sort(whiteApps);
				whiteAdapter.notifyDataSetChanged();

				noWhiteApps.remove(selectedApp);
				noWhiteAdapter.notifyDataSetChanged();
				// After an add, the counter shows the remaining addable count, matching mode 1's
				// display.
				int total = noWhiteApps.size();
				countText.setText(FormatUtils.formatNumber(AppIgnoreListActivity.this, total));
			}

		}
	};

	/**
	 * Gets daoSession.
	 *
	 * @return Value of daoSession.
	 */
	private DaoSession getDaoSession() {
		// Created lazily and cached. If creation returns null, it is tried again on the next call.
		if (daoSession == null) {
			daoSession = DaoManager.createDaoSession(this, true);
		}
		return daoSession;
	}
}
