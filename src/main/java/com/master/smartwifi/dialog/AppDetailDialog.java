/*
 * Shows a detail card for one installed app, built from an AppInfo2: icon, name, version, TCP
 * established and listen counts, install date, size and whether the app is on the ignore list. The
 * constructor sizes the window, looks up the views, fills them through initData and then wires the
 * clicks. initData can be called again later to refill the same views with another app. Clicks
 * either hand off to system screens (app details, uninstall), toggle the app's rows in the
 * greenDAO white list table and notify an IgnoreClickListener, or just close the dialog.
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
import com.master.smartwifi.beans.AppInfo2;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WhiteListDao;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.BoostStatistics;
import com.master.smartwifi.util.DateUtils;
import com.master.smartwifi.util.FormatUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.TrafficStatsUtils;
import com.master.smartwifi.view.FontIconView;

/**
 * Acts as the single click listener for the stop, uninstall, ignore-list and cancel areas, telling
 * them apart by view id in onClick.
 */
public final class AppDetailDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	/**
	 * Replaced by each initData call and read by onClick, so clicks always act on the last app
	 * passed in.
	 */
	private AppInfo2 appInfo;

	private final PackageManager packageManager;
	private Button cancelButton;
	private TextView appNameView;
	private TextView versionView;
	private TextView establishedCountView;
	private TextView listenCountView;
	private TextView installTimeView;
	private TextView sizeView;
	private View stopAppLayout;
	private View uninstallLayout;
	private ImageView appIconView;
	private TextView stopText;
	private FontIconView stopIcon;
	private TextView wifiStateView;
	private TextView ignoreText;
	private TextView ignoreIconView;
	
	private TextView totalUsageView;
	
	/**
	 * Opened lazily on the first ignore-list click and reused for later clicks; null until then.
	 */
	private DaoSession daoSession;
	
	private IgnoreClickListener ignoreListener;
	
	public AppDetailDialog(Context context, AppInfo2 appInfo) {
		super(context, R.style.CustomProgressDialog);
		// Must run before setContentView, since window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float pixel = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm);
		// The width is 339dp, capped at the screen width minus 16dp. For example, a 720px screen
		// at density 2 gives a cap of 688px and 339dp is 678px, so 678 is kept. A 480px screen at
		// density 1.5 caps at 456px, so the 508px value is cut to 456.
		int width = (int) (dm.widthPixels - pixel);
		pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, dm);
		int widthd = (int) (pixel);
		if (widthd > width) {
			widthd = width;
		}
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthd ,ViewGroup.LayoutParams.MATCH_PARENT);
		// Inflated without a parent; the size comes from the layoutParams passed to setContentView
		// instead.
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_network_speed, null);
		setContentView(contentView, layoutParams);
		this.context = context;
		this.appInfo = appInfo;
		packageManager = this.context.getPackageManager();
		ignoreIconView = (TextView) findViewById(R.id.add_to_ignore_list_icon);
		appIconView = (ImageView) findViewById(R.id.iv_app_icon);
		appNameView = (TextView) findViewById(R.id.tv_app_name);
		versionView = (TextView) findViewById(R.id.tv_version);
		sizeView = (TextView) findViewById(R.id.tv_app_size);
		installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
		totalUsageView = (TextView) findViewById(R.id.tv_total_usage);
		stopAppLayout = findViewById(R.id.ll_stop_app);
		uninstallLayout = findViewById(R.id.ll_uninstall_app);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		stopText = (TextView) findViewById(R.id.tv_stop);
		stopIcon = (FontIconView) findViewById(R.id.iv_stop);
		wifiStateView = (TextView) findViewById(R.id.wifi_state);
		ignoreText = (TextView) findViewById(R.id.add_to_ignore_list_text);
		establishedCountView = (TextView) findViewById(R.id.network_established_count);
		listenCountView = (TextView) findViewById(R.id.network_listen_count);
		// Must follow the lookups above, because it writes straight into those views.
		initData(appInfo);
		stopAppLayout.setOnClickListener(this);
		uninstallLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// The ignore-list row has no field; its clicks go to the same onClick.
		findViewById(R.id.add_to_ignore_list_layout).setOnClickListener(this);
	}
		

	/**
	 * Stores the app and fills the views from it. A null app only clears the stored reference and
	 * leaves whatever the views showed before.
	 */
	public void initData(AppInfo2 appInfo) {
		this.appInfo = appInfo;
		if (appInfo != null) {
			AppIconLoader.setImage(appInfo.getpName(), packageManager, appIconView);
			appNameView.setText(appInfo.getName());
			versionView.setText(appInfo.getVresion());
			establishedCountView.setText(FormatUtils.formatNumber(context, appInfo.getTcpEstablishedCount()));
			listenCountView.setText(FormatUtils.formatNumber(context, appInfo.getTcpListenCount()));
			installTimeView.setText(DateUtils.formatDate(appInfo.getDate(),
					"yyyy/MM/dd", LanguageManager.getLocale(context)));
			// The label and icon reflect the state at fill time: an ignored app offers removal
			// with the error icon, and any other app offers adding with the plus icon.
			if (appInfo.isIgnoreApp()) {
				ignoreText.setText(R.string.remove_from_ignore_list);
				ignoreIconView.setText(R.string.icon_error);
			} else {
				ignoreText.setText(R.string.add_to_ignore_list);
				ignoreIconView.setText(R.string.icon_plus);
			}
			// A size of 0 means not yet measured. The size is then computed synchronously through
			// BoostStatistics and cached back into appInfo, so refilling the same app later skips
			// the measurement. The cache write only happens when sizeView exists.
			if(appInfo.getSize() == 0){
				long size = BoostStatistics.setPacakgeSize(appInfo.getpName(), context.getPackageManager());
				if(sizeView != null){
					appInfo.setSize(size);
					sizeView.setText(TrafficStatsUtils.formatFileSize(context, size));
				}
			}else{
				sizeView.setText(TrafficStatsUtils.formatFileSize(context, appInfo.getSize()));
			}
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_stop_app:
			// Opens the system app details screen for the package and closes; with no app set,
			// nothing happens and the dialog stays open.
			if (null != appInfo) {
				ApplicationEx.showInstalledAppDetails(context, appInfo.getpName(),
						1);
				dismiss();
			}
			break;
		case R.id.ll_uninstall_app:
			if (null != appInfo) {
				// ACTION_DELETE with a package: URI asks the system to show its uninstall prompt;
				// the dialog closes without waiting for the outcome.
				Uri packageURI = Uri.parse("package:" + appInfo.getpName());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				context.startActivity(uninstallIntent);
				dismiss();
			}
			break;
		case R.id.add_to_ignore_list_layout:
			
			// If session creation yields null, the click does nothing and the dialog stays open.
			if(daoSession == null){
				daoSession = DaoManager.createDaoSession(context,true);
			}
			if(daoSession != null){
				WhiteListDao whiteListDao = daoSession.getWhiteListDao();
				if(null != appInfo){
					// Toggles by the app's current flag. For an ignored app, every white list row
					// with its package name is deleted in one query, without detaching
					// already-loaded entities from greenDAO's session cache. Otherwise, a new row
					// is inserted, stamped with the current time.
					if(appInfo.isIgnoreApp()){
						whiteListDao.queryBuilder().where(
								WhiteListDao.Properties.packagesName.eq(appInfo.getpName())).buildDelete()
								.executeDeleteWithoutDetachingEntities();
					}else{
						WhiteListEntry entry = new WhiteListEntry();
						entry.setDescription("");
						entry.setTimestamp(System.currentTimeMillis());
						entry.setType(204);
						entry.setPackagsname(appInfo.getpName());
						whiteListDao.insert(entry);
					}
				}
				// Notified after the table change, even when no app was set; appInfo's own ignore
				// flag is not changed here.
				if(ignoreListener != null){
					ignoreListener.onIgnoreButtonClick();
				}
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
	
	/**
	 * Only one listener is kept: a later call replaces the earlier one, and null turns
	 * notification off.
	 */
	public void setIgnoreButtonClickListener(IgnoreClickListener ignoreClickListener){
		this.ignoreListener = ignoreClickListener;
	}

}
