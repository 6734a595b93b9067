/*
 * Shows details of one running process described by a ProcessInfo: icon, app name, version,
 * process ids, CPU time, install date and package size. Buttons open the app's system details
 * screen, start an uninstall, or close the dialog. initData reads fresh CPU time through the
 * SystemStats reader and stores it on the ProcessInfo before display. An unknown size is measured
 * asynchronously and filled in later by ProcessSizeCallback and ProcessSizeUpdater, which reach
 * into the package-visible context and sizeView fields.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.ProcessInfo;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.BoostStatistics;
import com.master.smartwifi.util.DateUtils;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.SystemStats;
import com.master.smartwifi.util.TrafficStatsUtils;

import java.util.Iterator;
import java.util.Set;

public final class ProcessInfoDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Package-visible so that ProcessSizeUpdater can format the size with it.
	 */
	Context context;
	private ProcessInfo processInfo;
	private SystemStats cpuReader;

	private final PackageManager packageManager;
	private Button cancelButton;
	private TextView appNameView;
	private TextView versionView;
	private TextView establishedCountView;
	private TextView listenCountView;
	private TextView installTimeView;
	TextView sizeView;
	private View stopAppLayout;
	private View uninstallLayout;
	private ImageView appIconView;
	
	public ProcessInfoDialog(Context context, SystemStats cpuReader, ProcessInfo processInfo) {
		super(context, R.style.CustomProgressDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float pixel = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm);
		// Same width rule as the app detail dialog: 339dp, capped at the screen width minus 16dp.
		int width = (int) (dm.widthPixels - pixel);
		pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, dm);
		int widthd = (int) (pixel);
		if (widthd > width) {
			widthd = width;
		}
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthd ,ViewGroup.LayoutParams.MATCH_PARENT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_process_info, null);
		setContentView(contentView, layoutParams);
		this.context = context;
		this.processInfo = processInfo;
		this.cpuReader = cpuReader;
		packageManager = this.context.getPackageManager();
		// Initialised before initData, which reads the locale through LanguageManager.get().
		LanguageManager.init(this.context);
		appIconView = (ImageView) findViewById(R.id.iv_app_icon);
		appNameView = (TextView) findViewById(R.id.tv_app_name);
		versionView = (TextView) findViewById(R.id.tv_version);
		sizeView = (TextView) findViewById(R.id.tv_app_size);
		installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
		stopAppLayout = findViewById(R.id.ll_stop_app);
		uninstallLayout = findViewById(R.id.ll_uninstall_app);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		establishedCountView = (TextView) findViewById(R.id.network_established_count);
		listenCountView = (TextView) findViewById(R.id.network_listen_count);
		initData(processInfo);
		stopAppLayout.setOnClickListener(this);
		uninstallLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	}
		

	public void initData(ProcessInfo processInfo) {
		this.processInfo = processInfo;
		if (processInfo != null) {
			// Needs a non-null cpuReader whenever processInfo is non-null; the CPU time is read
			// anew on every call.
			processInfo.setCpuTime(cpuReader.readCpuTime(processInfo.getPid()));
			AppIconLoader.setImage(processInfo.getpName(), packageManager, appIconView);
			appNameView.setText(processInfo.getAppName());
			versionView.setText(processInfo.getVersion());
			// Here the established-count view holds the comma-joined process ids, and the
			// listen-count view holds the formatted CPU time.
			establishedCountView.setText(getfomartPid(processInfo.getPid()));
			listenCountView.setText(FormatUtils.formatTime(context, processInfo.getCpuTime()));
			installTimeView.setText(DateUtils.formatDate(processInfo.getInstallTime(),
					"yyyy/MM/dd", LanguageManager.get().getCurrentLocale()));
			// Size 0 means unknown. The measurement is started with a callback that caches the
			// result in processInfo and posts it to sizeView, so sizeView is unchanged until then.
			// A known size is shown at once.
			if(processInfo.size == 0){
				BoostStatistics.setPacakgeSize(processInfo.getpName(), processInfo,context.getPackageManager(), new ProcessSizeCallback(this, processInfo));
			}else{
				sizeView.setText(TrafficStatsUtils.formatFileSize(context, processInfo.size));
			}
		}

	}
	
	// joins the pids with commas
	private String getfomartPid(Set<Integer> list){
		Iterator<Integer> itr = list.iterator();
		StringBuffer tmp = new StringBuffer();
		while (itr.hasNext()) {
			int i = itr.next();
			// A comma goes in only after something has been appended, so {101, 205} gives
			// "101,205" and an empty set gives an empty string; the order follows the set's
			// iterator.
			if(tmp.length() != 0){
				tmp.append(",");
			}
			tmp.append(i);
			
		}
		return tmp.toString();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_stop_app:
			// With no process set, the click does nothing and the dialog stays open.
			if (null != processInfo) {
				ApplicationEx.showInstalledAppDetails(context, processInfo.getpName(),
						1);
				dismiss();
			}
			break;
		case R.id.ll_uninstall_app:
			if (null != processInfo) {
				// ACTION_DELETE with a package: URI launches the system uninstall prompt; the
				// dialog closes without waiting for a result.
				Uri packageURI = Uri.parse("package:" + processInfo.getpName());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				context.startActivity(uninstallIntent);
				dismiss();
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
