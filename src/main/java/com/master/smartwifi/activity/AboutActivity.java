/*
 * Shows the About screen: it displays the app's version, offers a store rating link, a
 * share-the-app action and a terms/privacy page. onCreate binds the three text rows to this
 * activity's single click handler, which picks the action by view id. The action bar's back button
 * and the system back key both end in onBackPressed, which finishes the screen.
 */
package com.master.smartwifi.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.util.GooglePlayLinks;
import com.master.smartwifi.util.PowerWifiBackup;
import com.master.smartwifi.util.RatePreferences;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private ActionBar actionBar;
	private TextView rateGpView;
	private TextView sendApkView;
	private TextView termsView;
	private TextView versionView;

	@Override
	public void onBackPressed() {
		// finish() runs first, so the activity closes even if the default back handling does
		// nothing more.
		finish();
		super.onBackPressed();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rote_gp:
			try {
				String packageName = getApplicationContext().getPackageName();
				// The intent is pinned to the store app's browser activity so the listing opens
				// there rather than in a chooser or browser.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(packageName));
				intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				startActivity(intent);
				// Any failure in this block, such as the store app not being installed, falls
				// through to the catch below.
				System.gc();
			} catch (Exception e) {
				String packageName = getApplicationContext().getPackageName();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, GooglePlayLinks.getGooglePlay(packageName));
				// Fallback: a plain ACTION_VIEW with the same link, which any installed handler
				// can resolve.
				startActivity(intent);
			}
			// Runs whether or not the pinned intent worked, so the rate dialog is switched off
			// once the user has tapped this row.
			RatePreferences.setAgreeShowDialog(this, false);
			break;
		case R.id.tv_send_apk_to_friends:
			PowerWifiBackup.sharePowerWifiByFile(this);
			break;
		case R.id.tv_terms_privacy:
			ActivityNavigator.goOpenUrl(this, "http://terms.example", getString(R.string.about_terms_privacy));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SystemUtils.translucentStatusBar(this);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		rateGpView = (TextView) findViewById(R.id.tv_rote_gp);
		sendApkView = (TextView) findViewById(R.id.tv_send_apk_to_friends);
		termsView = (TextView) findViewById(R.id.tv_terms_privacy);
		versionView = (TextView) findViewById(R.id.tv_version);
		PackageManager pm = getPackageManager();
		// Stays empty if the package lookup fails, so the label still renders with a blank
		// version.
		String version = "";
		try {
			version = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The format string gets two arguments: the upper-cased app name and the version name.
		versionView.setText(getString(R.string.about_product_version, "WiFi Key Master".toUpperCase(),
				version));
		rateGpView.setOnClickListener(this);
		sendApkView.setOnClickListener(this);
		termsView.setOnClickListener(this);
		actionBar.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
