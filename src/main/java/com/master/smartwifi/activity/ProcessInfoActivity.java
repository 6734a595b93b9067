package com.master.smartwifi.activity;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.ProcessBoostAdapter;
import com.master.smartwifi.adapter.ProcessInfoAdapter;
import com.master.smartwifi.beans.CpuInfo;
import com.master.smartwifi.beans.ProcessCheckInfo;
import com.master.smartwifi.beans.ProcessInfo;
import com.master.smartwifi.dialog.ProcessInfoDialog;
import com.master.smartwifi.util.AppKiller;
import com.master.smartwifi.util.BoostStatistics;
import com.master.smartwifi.util.ProtectedPackages;
import com.master.smartwifi.util.SystemStats;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.ProcessInfoCircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Running apps with their CPU and memory use. A row opens ProcessInfoDialog (stop, uninstall); the
 * boost button first lists the apps with check boxes (an unchecked one goes on the white list),
 * then stops the checked ones and opens the CPU boost result. The CPU figures come from the
 * notification's cpu_map_flag and cpu_TOTAL_PERCENT when given, else from a run of top.
 */
public class ProcessInfoActivity extends BaseActivity implements OnClickListener {
	private final SystemStats systemStats = new SystemStats();
	private final List<ProcessInfo> processList = new ArrayList<>();
	private final List<ProcessCheckInfo> boostList = new ArrayList<>();
	private ProcessInfoAdapter processAdapter;
	private ListView listView;
	private TextView cpuText;
	private TextView loadingText;
	private Button boostButton;
	private ProcessInfoCircleProgressBar cpuProgress;
	private ActivityManager activityManager;
	private final Handler handler = new Handler();
	boolean boostMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_info);
		SystemUtils.translucentStatusBar(this);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		listView = (ListView) findViewById(R.id.lv_process);
		cpuText = (TextView) findViewById(R.id.tv_cpu_percent);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		cpuProgress = (ProcessInfoCircleProgressBar) findViewById(R.id.cpu_progress);
		boostButton = (Button) findViewById(R.id.btn_boost);
		processAdapter = new ProcessInfoAdapter(processList, this);
		listView.setAdapter(processAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!boostMode && position < processList.size()) {
					new ProcessInfoDialog(ProcessInfoActivity.this, systemStats, processList.get(position)).show();
				}
			}
		});
		boostButton.setOnClickListener(this);
		((ActionBar) findViewById(R.id.actionbar)).setOnBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!boostMode) {
			loadProcesses();
		}
	}

	/**
	 * Reads the CPU figures and the running apps off the main thread. The figures the notification
	 * brought are used once; later loads run top again.
	 */
	@SuppressWarnings("unchecked")
	private void loadProcesses() {
		boostButton.setEnabled(false);
		final HashMap<Integer, CpuInfo> notifiedCpu = (HashMap<Integer, CpuInfo>) getIntent().getSerializableExtra("cpu_map_flag");
		final long notifiedTotal = getIntent().getLongExtra("cpu_TOTAL_PERCENT", 0);
		getIntent().removeExtra("cpu_map_flag");
		new Thread() {
			@Override
			public void run() {
				final int totalCpu;
				if (notifiedCpu != null) {
					systemStats.getCpuInfoMap().clear();
					systemStats.getCpuInfoMap().putAll(notifiedCpu);
					totalCpu = (int) notifiedTotal;
				} else {
					totalCpu = systemStats.getCpuInfo(false).getTotalCpuPercent();
				}
				final List<ProcessInfo> list = readRunningApps();
				handler.post(new Runnable() {
					@Override
					public void run() {
						cpuProgress.setProgess(totalCpu);
						cpuText.setText(getString(R.string.cpu_percent, totalCpu));
						processList.clear();
						processList.addAll(list);
						processAdapter.notifyDataSetChanged();
						loadingText.setVisibility(View.GONE);
						boostButton.setEnabled(!processList.isEmpty());
					}
				});
			}
		}.start();
	}

	/**
	 * One entry per package, with all its pids; this app and the locker packages are left out.
	 * Type 1 marks a system app.
	 */
	final List<ProcessInfo> readRunningApps() {
		PackageManager packageManager = getPackageManager();
		Map<String, ProcessInfo> apps = new HashMap<>();
		int pidCount = 0;
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				String pkg = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
				if (pkg.equals(getPackageName()) || ProtectedPackages.lockerPackages.contains(pkg)) {
					continue;
				}
				ProcessInfo app = apps.get(pkg);
				if (app == null) {
					PackageInfo packageInfo;
					try {
						packageInfo = packageManager.getPackageInfo(pkg, 0);
					} catch (PackageManager.NameNotFoundException e) {
						continue;
					}
					app = new ProcessInfo();
					app.setpName(pkg);
					app.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
					app.setVersion(packageInfo.versionName);
					app.setInstallTime(packageInfo.firstInstallTime);
					app.setType((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
					apps.put(pkg, app);
				}
				app.getPid().add(process.pid);
				pidCount++;
				CpuInfo cpuInfo = systemStats.getCpuInfoMap().get(process.pid);
				if (cpuInfo != null) {
					app.setPercentCPU(app.getPercentCPU() + cpuInfo.getCpuPercent());
				}
			}
		}
		List<ProcessInfo> list = new ArrayList<>(apps.values());
		try {
			systemStats.setMem(activityManager, pidCount, list, false);
		} catch (Exception e) {
			// A host that gives no memory figures leaves them at 0.
		}
		Collections.sort(list);
		return list;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_boost) {
			return;
		}
		if (!boostMode) {
			boostMode = true;
			Map<String, String> whiteList = BoostStatistics.getWhiteListAppIgnorePg(this);
			boostList.clear();
			for (ProcessInfo app : processList) {
				ProcessCheckInfo item = new ProcessCheckInfo();
				item.setpName(app.getpName());
				item.setAppName(app.getAppName());
				item.setPecentCPU(app.getPercentCPU());
				item.setMemorySize(app.getMemorySize());
				item.getPid().addAll(app.getPid());
				item.setType(app.getType());
				item.setCheck(app.getType() == 0 && !whiteList.containsKey(app.getpName()));
				boostList.add(item);
			}
			Collections.sort(boostList);
			listView.setAdapter(new ProcessBoostAdapter(this, boostList));
			boostButton.setText(R.string.process_boost_now);
			return;
		}
		AppKiller killer = new AppKiller();
		int apps = 0;
		int cpu = 0;
		long memory = 0;
		for (ProcessCheckInfo item : boostList) {
			if (item.isCheck()) {
				killer.killapp(this, item.getpName());
				cpu += systemStats.readCpu(item.getPid());
				memory += item.getMemorySize();
				apps++;
			}
		}
		ActivityNavigator.toSaveResult(this, 10, apps, cpu, memory);
		finish();
	}

	@Override
	public void onBackPressed() {
		// From the notification, back opens the main screen before this one finishes.
		if (isEnterToolsbar()) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
	}
}
