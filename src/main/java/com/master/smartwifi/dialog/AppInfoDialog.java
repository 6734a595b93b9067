/*
 * Builds an untitled, themed dialog from dialog_app_info and fills its views in initData. Every
 * button goes through one onClick, which acts and then dismisses. The ignore toggle writes the
 * WhiteList table through a DAO session, mirrors the change into the caller's ignoreMap and the
 * record's flag, and then calls the optional listener so the caller can redraw. initData can be
 * called again to reuse the dialog for another record.
 */
package com.master.smartwifi.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.ApplicationEx;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.AppUsageRecord;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WhiteListDao;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.DateUtils;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.TrafficStatsUtils;

import java.util.Map;

/**
 * Details of one app of the speed protection history, with actions to open its system settings
 * page, uninstall it, or toggle it on the ignore list. A toggle updates the record and the ignore
 * map given at construction along with the white list.
 */
public final class AppInfoDialog extends BaseDialog implements View.OnClickListener {
	private final Context context;
	/**
	 * Belongs to the caller and is changed in place; both key and value are the package name.
	 */
	private final Map<String, String> ignoreMap;
	private AppUsageRecord appInfo;
	private IgnoreClickListener ignoreListener;
	private final ImageView appIconView;
	private final TextView appNameView;
	private final TextView versionView;
	private final TextView installTimeView;
	private final TextView sizeView;
	private final TextView cleanTimesView;
	private final TextView maxSpeedView;
	private final TextView ignoreText;
	private final TextView ignoreIconView;

	public AppInfoDialog(Context context, AppUsageRecord appInfo, Map<String, String> ignoreMap) {
		super(context, R.style.CustomProgressDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_app_info);
		this.context = context;
		this.ignoreMap = ignoreMap;
		appIconView = (ImageView) findViewById(R.id.iv_app_icon);
		appNameView = (TextView) findViewById(R.id.tv_app_name);
		versionView = (TextView) findViewById(R.id.tv_version);
		installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
		sizeView = (TextView) findViewById(R.id.tv_app_size);
		cleanTimesView = (TextView) findViewById(R.id.tv_clean_times);
		maxSpeedView = (TextView) findViewById(R.id.max_download_speed);
		ignoreText = (TextView) findViewById(R.id.add_to_ignore_list_text);
		ignoreIconView = (TextView) findViewById(R.id.add_to_ignore_list_icon);
		findViewById(R.id.ll_stop_app).setOnClickListener(this);
		findViewById(R.id.ll_uninstall_app).setOnClickListener(this);
		findViewById(R.id.add_to_ignore_list_layout).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// Runs last, once every view field is bound, because initData writes into them.
		initData(appInfo);
	}

	public void initData(AppUsageRecord appInfo) {
		this.appInfo = appInfo;
		AppIconLoader.setImage(appInfo.getpName(), context.getPackageManager(), appIconView);
		appNameView.setText(appInfo.getName());
		versionView.setText(appInfo.getVresion());
		installTimeView.setText(DateUtils.formatDate(appInfo.getDate(), "yyyy/MM/dd", LanguageManager.getLocale(context)));
		sizeView.setText(TrafficStatsUtils.formatFileSize(context, appInfo.getSize()));
		cleanTimesView.setText(context.getString(R.string.blocked) + " " + appInfo.getCleanTimes());
		// Size and peak download speed use the same byte formatter; the speed only gains a /s
		// suffix.
		maxSpeedView.setText(TrafficStatsUtils.formatFileSize(context, appInfo.getMaxDownloadSpeed()) + "/s");
		boolean ignored = appInfo.isIgnore();
		// Label and icon show the action a click will take, so an ignored app offers removal.
		ignoreText.setText(ignored ? R.string.remove_from_ignore_list : R.string.add_to_ignore_list);
		ignoreIconView.setText(ignored ? R.string.icon_error : R.string.icon_plus);
	}

	public void setListener(IgnoreClickListener listener) {
		this.ignoreListener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_stop_app:
			ApplicationEx.showInstalledAppDetails(context, appInfo.getpName(), 1);
			break;
		case R.id.ll_uninstall_app:
			context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.getpName())));
			break;
		case R.id.add_to_ignore_list_layout:
			DaoSession daoSession = DaoManager.createDaoSession(context, true);
			// A null session returns before dismiss, so nothing changes and the dialog stays open.
			if (daoSession == null) {
				return;
			}
			WhiteListDao whiteListDao = daoSession.getWhiteListDao();
			boolean ignored = appInfo.isIgnore();
			if (ignored) {
				// Removes every white list row with this package name, not just one.
				whiteListDao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq(appInfo.getpName()))
						.buildDelete().executeDeleteWithoutDetachingEntities();
				ignoreMap.remove(appInfo.getpName());
			} else {
				WhiteListEntry entry = new WhiteListEntry();
				entry.setDescription("");
				entry.setTimestamp(System.currentTimeMillis());
				entry.setType(204);
				entry.setPackagsname(appInfo.getpName());
				whiteListDao.insert(entry);
				ignoreMap.put(appInfo.getpName(), appInfo.getpName());
			}
			// The record flips only after the table and the map are updated, so all three agree
			// before the listener runs.
			appInfo.setIgnore(!ignored);
			if (ignoreListener != null) {
				ignoreListener.onIgnoreButtonClick();
			}
			break;
		default:
			break;
		}
		// Every path reaches this except the null-session return, so any other click closes the
		// dialog.
		dismiss();
	}
}
