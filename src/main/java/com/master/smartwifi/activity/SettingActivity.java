/*
 * Settings screen that shows the current UI language, opens the language picker and a
 * cancel-sharing page, and flips two on/off options stored in AppSettings. onCreate reads the
 * "langchanged" extra, then calls initView, initData and listen in that order, because the last
 * two use the views the first one finds. onResume reloads both switches from settings. A
 * successful return from the language picker reopens this screen through
 * ActivityNavigator.toSetting(this, true) and closes the current one.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.event.message.EventToosBarIsShow;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.QuickChargeMonitor;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;
import com.master.smartwifi.view.SettingItemListener;
import com.master.smartwifi.view.SettingItemView;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingItemListener {

	private ActionBar actionBar;
	/**
	 * These stay null until initView runs; initData, listen and onResume all read them.
	 */
	private SettingItemView languageItem, cancelSharingItem, toolbarItem, smartLockItem;

	/**
	 * Filled from the "langchanged" intent extra. When it is true, leaving the screen also starts
	 * the main screen with -1.
	 */
	private boolean langChanged = false; 
	private AppSettings settings;

	/**
	 * Maps the stored language code to an index in language_style_summaries; for example "fr"
	 * gives index 3 and "zh" gives 15, so that array needs at least 16 entries. Any code not
	 * listed keeps the lanuage_item_auto string.
	 */
	public void initData() {
		String language = LanguageManager.getInstance(this).getLanguage();
		String languageName = getResources().getString(R.string.lanuage_item_auto);
		switch (language) {
		case "de":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[1];
			break;
		case "en":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[0];
			break;
		case "es":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[2];
			break;
		case "fr":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[3];
			break;
		case "in":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[4];
			break;
		case "it":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[5];
			break;
		case "pt":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[6];
			break;
		case "ru":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[7];
			break;
		case "tr":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[8];
			break;
		case "vi":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[9];
			break;
		case "th":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[10];
			break;
		case "hi":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[11];
			break;
		case "ar":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[12];
			break;
		case "ja":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[13];
			break;
		case "ko":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[14];
			break;
		case "zh":
			languageName = getResources().getStringArray(R.array.language_style_summaries)[15];
			break;
		default:
			break;
		}
		languageItem.setDestribe(languageName);
	}

	public void initView() {
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		languageItem = (SettingItemView)findViewById(R.id.setting_language);
		cancelSharingItem = (SettingItemView)findViewById(R.id.setting_cancel_sharing);
		toolbarItem = (SettingItemView)findViewById(R.id.setting_toolbar);
		smartLockItem = (SettingItemView)findViewById(R.id.setting_smartlock);
	}

	/**
	 * The back arrow goes through onBackPressed so that the langChanged check runs. Plain taps on
	 * the language and sharing rows reach onClick. The two switch rows report to onSwitchClick
	 * instead.
	 */
	public void listen() {
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		cancelSharingItem.setOnClickListener(this);
		languageItem.setOnClickListener(this);

		toolbarItem.setSettingItemListener(this);
		smartLockItem.setSettingItemListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the one onClick passes to toLanguageActivity; any other result
		// leaves the screen as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ActivityNavigator.toSetting(this, true);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The main screen is started before this one finishes only when a language change was
		// flagged at launch.
		if (langChanged) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_language: {
				ActivityNavigator.toLanguageActivity(this, 0);
				break;
			}
			case R.id.setting_cancel_sharing: {
				FlurryAgent.logEvent("设置-取消分享");
				ActivityNavigator.goOpenUrl(this, "http://www.app-info.example/bluewifi/prompt.html", getString(R.string.setting_cancel_share));
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SystemUtils.translucentStatusBar(this);
		
		langChanged = getIntent().getBooleanExtra("langchanged", false);
		
		// This must be set here, because onResume reads it and always runs after onCreate.
		settings = AppSettings.getInstance(this);
		initView();
		initData();
		listen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The switches are read again on each resume so they show any change made on another
		// screen.
		toolbarItem.setSwitch(settings.isSettingShowTools());
		smartLockItem.setSwitch(settings.isQuickChargeOn());
	}

	@Override
	public void onSwitchClick(int viewId) {
		switch (viewId) {
		case R.id.setting_toolbar:
			boolean isSettingShowTools = settings.isSettingShowTools();
			settings.setSettingShowTools(!isSettingShowTools);
			toolbarItem.setSwitch(!isSettingShowTools);
			EventBus.getDefault().post(new EventToosBarIsShow(0, !isSettingShowTools));
			break;
		case R.id.setting_smartlock:
			boolean on = settings.isQuickChargeOn();
			settings.setQuickChargeOn(!on);
			// `on` holds the old value. Turning the option off records the current time as the
			// charging note time; turning it on cancels the quick-charge notification.
			if (on) {
				smartLockItem.setSwitch(false);
				settings.setChargingNoteTime(System.currentTimeMillis());
			} else {
				smartLockItem.setSwitch(true);
				QuickChargeMonitor.cancelQuickChargeNotification(this);
			}
			break;
		}
	}

}
