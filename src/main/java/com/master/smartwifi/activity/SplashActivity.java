/*
 * Launch screen that starts MainService, applies the resource scale and language, sizes two images
 * from the screen width, and then branches on whether terms were accepted. If they were, it
 * inflates the bottom stub and, one second after each resume, moves on through goToMain. If not,
 * it shows the app name and a first-run stub with a checkbox and an accept button; accepting
 * stores the flag and also calls goToMain. goToMain reopens BaseActivity's latest active intent,
 * or else the main intent, marks it "is_from_splash" and finishes. onNewIntent re-runs the branch
 * and reuses views that are already inflated.
 */
package com.master.smartwifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.event.message.EventToosBarIsShow;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.service.MainService;
import com.master.smartwifi.util.LanguageManager;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.FontIconView;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends Activity implements View.OnClickListener {

	View appNameLayout;
	View bottomView;
	Handler handler;
	/**
	 * handler and hideRunnable are created only in inflateBottomView and stay null on the
	 * first-run path, which is why onPause checks handler for null.
	 */
	Runnable hideRunnable;
	boolean termsAccepted = false;

	private View firstBottomView;
	private FontIconView checkboxIcon;
	private Button acceptButton;
	/**
	 * Holds the checkbox state and starts true; each tap flips it and sets the accept button's
	 * enabled state to match.
	 */
	private boolean checked = true;

	final void goToMain() {
		Intent intent = BaseActivity.getLatestActiveIntent();
		if (intent != null) {
			// setFlags replaces every flag already on the reused intent with CLEAR_TOP alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("is_from_splash", true);
			startActivity(intent);
		}
		else {
			intent = ActivityNavigator.getMainIntent(this, -1, false);
			intent.putExtra("is_from_splash", true);
			startActivity(intent);
		}
		finish();
	}

	private void inflateBottomView() {
		ViewStub stub = (ViewStub)findViewById(R.id.vstub_splash_bottom);
		// A ViewStub can be inflated only once, so onNewIntent checks bottomView for null before
		// calling this again.
		bottomView = stub.inflate();

		handler = new Handler();
		hideRunnable = new Runnable() {
			@Override
			public void run() {
				goToMain();
			}
		};
	}

	private void inflateFirstBottomView() {
		ViewStub stub = (ViewStub)findViewById(R.id.vstub_splash_bottom_first);
		firstBottomView = stub.inflate();

		checkboxIcon = (FontIconView)findViewById(R.id.font_icon_checkbox);
		acceptButton = (Button)findViewById(R.id.btn_accept);
		checkboxIcon.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		TextView checkboxTxt = (TextView)findViewById(R.id.tv_checkbox_txt);
		checkboxTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkboxTxt.getPaint().setAntiAlias(true);
		checkboxTxt.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the default back handling, BaseActivity.finishAll is also called.
		BaseActivity.finishAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.font_icon_checkbox:
			if (checked) {
				checked = false;
				checkboxIcon.setText("");
				checkboxIcon.setBackgroundResource(R.drawable.shape_splash_uncheck_box);
				acceptButton.setEnabled(false);
			} else {
				checked = true;
				checkboxIcon.setText(R.string.icon_hook);
				checkboxIcon.setBackgroundResource(R.color.color_splash);
				acceptButton.setEnabled(true);
			}
			break;
		case R.id.tv_checkbox_txt:
			ActivityNavigator.goOpenUrl(this, "http://master.app-info.example", getString(R.string.about_terms_privacy));
			break;
		case R.id.btn_accept:
			// The acceptance is stored before leaving, so later launches take the accepted branch.
			// The toolbar event is posted after goToMain has already called finish.
			termsAccepted = true;
			AppSettings settings = AppSettings.getInstance(this);
			settings.setTermsPrivacyAccepted(true);
			
			goToMain();
			EventBus.getDefault().post(new EventToosBarIsShow(0, true));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The service is started on every creation, before the layout is set.
		startService(new Intent(this, MainService.class));

		SystemUtils.switchResourcesScale(getResources());
		LanguageManager.getInstance(this).refreshLanguage();

		SystemUtils.translucentStatusBar(this, true);
		setContentView(R.layout.activity_splash);

		appNameLayout = findViewById(R.id.ll_appname);

		ImageView topImage = (ImageView)findViewById(R.id.iv_splash_top);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		// The height follows the width at a 1128:1080 ratio. Multiplying before dividing keeps the
		// integer result close to the exact value; for example, w = 720 gives 1128 * 720 / 1080 =
		// 752.
		int height = 1128 * w / 1080;
		ViewGroup.LayoutParams params = topImage.getLayoutParams();
		params.height = height;
		// params is the object returned by getLayoutParams, so setting it back applies the new
		// height.
		topImage.setLayoutParams(topImage.getLayoutParams());

		ImageView bottomImage = (ImageView)findViewById(R.id.iv_splash_bottom);
		// Same scheme at a 72:108 ratio; w = 720 gives 480.
		height = 72 * w / 108;
		params = bottomImage.getLayoutParams();
		params.height = height;
		bottomImage.setLayoutParams(bottomImage.getLayoutParams());

		AppSettings settings = AppSettings.getInstance(this);
		termsAccepted = settings.isTermsPrivacyAccepted();
		if (termsAccepted) {
			appNameLayout.setVisibility(View.GONE);
			
			inflateBottomView();
		} else {
			appNameLayout.setVisibility(View.VISIBLE);

			inflateFirstBottomView();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		AppSettings settings = AppSettings.getInstance(this);
		termsAccepted = settings.isTermsPrivacyAccepted();
		if (termsAccepted) {
			appNameLayout.setVisibility(View.GONE);
			// Only one of the two bottom views is meant to show, so the one for the other state is
			// hidden, and each stub is inflated only if it has not been inflated before.
			if (firstBottomView != null) {
				firstBottomView.setVisibility(View.GONE);
			}
			if (bottomView == null) {
				inflateBottomView();
			} else {
				bottomView.setVisibility(View.VISIBLE);
			}
		} else {
			appNameLayout.setVisibility(View.VISIBLE);

			if (bottomView != null) {
				bottomView.setVisibility(View.GONE);
			}

			if (firstBottomView == null) {
				inflateFirstBottomView();
			} else {
				firstBottomView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.logEvent("Splash-展示");
		
		// Removing the pending runnable stops goToMain from firing while the screen is in the
		// background; onResume posts it again.
		if (handler != null) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (termsAccepted) {
			// This runs on every resume, so the one-second delay starts again after each pause.
			handler.postDelayed(hideRunnable, 1000);
		}
	}

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
