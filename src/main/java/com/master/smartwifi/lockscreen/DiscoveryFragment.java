/*
 * Drives a discovery screen: a list whose header shows the current hotspot and three tool
 * shortcuts, with either native ads (mode 0) or a pull-to-refresh content feed (any other mode)
 * below it. onCreateView builds the views once, creates the ad helper and the content loader, and
 * picks the mode from AppSettings. setHotspot decides isConnected, and that flag gates both ad
 * refreshes and content requests. Content results arrive through onCallSuccess or onCallFail and
 * are posted to the handler. An empty or failed load with nothing already shown switches the
 * screen to ad mode. updateAD, called from onResume, acts only while MainActivity's currentPage is
 * 1.
 */
package com.master.smartwifi.lockscreen;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;
import com.master.smartwifi.activity.MainActivity;
import com.master.smartwifi.adapter.DiscoveryAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.ContentCallback;
import com.master.smartwifi.ads.ContentLoader;
import com.master.smartwifi.beans.MobiContent;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.NetworkUtils;
import com.master.smartwifi.view.DisableSwipeRefreshLayout;

import java.util.List;

public final class DiscoveryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ContentCallback {
	private ListView listView;
	DiscoveryAdapter adapter;
	private TextView ssidText;
	private View ssidLayout;
	private TextView discoveryTopDescText;
	private View adContainer;
	DisableSwipeRefreshLayout refreshLayout;
	int adMode = 0;//0:FB/ADMOB, 1:CONTENT
	/**
	 * Set just before a content request and cleared by either callback, so a pull or auto-refresh
	 * during a request does not start a second one.
	 */
	private boolean isLoading = false;
	/**
	 * Loader callbacks post their view work here, so it runs on the thread that created the
	 * fragment.
	 */
	private Handler handler = new Handler();

	private View rootView;
	
	/**
	 * Height of the list header as last measured; it stays 0 until the first layout, and code that
	 * resizes the refresh layout skips the resize while it is 0.
	 */
	int headerHeight = 0;
	/**
	 * Written only by setHotspot; while false, refreshAds and requestContents send nothing.
	 */
	boolean isConnected = false;
	String hotspotName = null;

	private AdManager2 nativeAdHelper;
	private ContentLoader adHelper;
	/**
	 * Filled in by the background thread started in onCreate; it stays null until that finishes,
	 * or for good if the lookup throws, and is passed on to the loader as it is.
	 */
	String advertisingId = null;
	
	final void refreshAds() {
		// nativeAdHelper is null when onCreateView ran without an activity.
		if (nativeAdHelper != null && isConnected) {
			nativeAdHelper.refreshAd();
		}
	}

	/**
	 * Any mode other than 0 is treated as content mode and enables pull-to-refresh. Ad mode takes
	 * the refresh layout's weight away, as it shrinks it to the header above the shortcuts.
	 */
	final void setAdMode(int newMode) {
		adMode = newMode;
		if (adMode == 0) {
			refreshLayout.setRefreshAble(false);
			((LinearLayout.LayoutParams) refreshLayout.getLayoutParams()).weight = 0;
		} else {
			refreshLayout.setRefreshAble(true);
		}
	}

	/**
	 * When not connected, this only stops the spinner, so a pull gesture does not leave it
	 * spinning with no request behind it.
	 */
	private void requestContents() {
		if (!isLoading) {
			if (isConnected) {
				isLoading = true;

				refreshLayout.setRefreshing(true);
				// If the layout did not enter the refreshing state, swipe is turned off;
				// onCallSuccess with data turns it back on.
				if (!refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshAble(false);
				}
				FlurryAgent.logEvent("发现-请求内容流");
				adHelper.requestContents(advertisingId, 0);
			} else {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public final void onCallFail(final int errorCode) {
		isLoading = false;
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);

				if (!adapter.hasData()) {
					setAdMode(0);
					
					// If the header is not measured yet, the global layout listener applies the
					// height later, since adMode is now 0.
					if (headerHeight > 0) {
						refreshLayout.getLayoutParams().height = headerHeight;
						refreshLayout.setLayoutParams(refreshLayout
								.getLayoutParams());
					}
					refreshAds();
				}
			}
		});

	}

	@Override
	public final void onCallSuccess(final List<MobiContent> list, final int type) {
		isLoading = false;
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
				if (list.size() > 0) {
					FlurryAgent.logEvent("发现-内容流加载成功");
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					adapter.refreshAd();
					refreshLayout.setRefreshAble(true);
				} else {
					if (!adapter.hasData()) {
						setAdMode(0);
						
						if (headerHeight > 0) {
							refreshLayout.getLayoutParams().height = headerHeight;
							refreshLayout.setLayoutParams(refreshLayout
									.getLayoutParams());
						}
						refreshAds();
					}
				}
			}
		});
	}

	@Override
	public final void onClick(View v) {
		// Each shortcut logs its event before navigating.
		switch (v.getId()) {
		case R.id.tools_item_safe:
			FlurryAgent.logEvent("发现-安全检测点击");
			ActivityNavigator.toCheckAll(getActivity(), 1, 2);
			break;
		case R.id.tools_item_speed:
			FlurryAgent.logEvent("发现-网速测试点击");
			ActivityNavigator.toCheckAll(getActivity(), 1, 1);
			break;
		case R.id.tools_item_spy:
			FlurryAgent.logEvent("发现-蹭网检测点击");
			ActivityNavigator.toDevices(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity is captured here so the worker thread does not have to call getActivity
		// itself.
		final Activity activity = getActivity();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info info = AdvertisingIdClient
							.getAdvertisingIdInfo(activity);
					advertisingId = info.getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
			
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once per fragment instance; later calls return it unchanged, so the
		// helpers, listeners and mode below are set up only the first time.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_discovery, null);
		listView = (ListView) rootView.findViewById(R.id.lv);

		final View headerView = inflater.inflate(R.layout.header_discovery, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);

		adapter = new DiscoveryAdapter(getActivity());

		listView.setAdapter(adapter);

		refreshLayout = (DisableSwipeRefreshLayout) rootView
				.findViewById(R.id.refreshlayout);

		refreshLayout.setColorSchemeColors(0xff00b1d4, 0xffa9f440, 0xffb4b4b4);
		refreshLayout.setOnRefreshListener(this);

		// The listener is never removed, so it runs on every layout pass and keeps the refresh
		// layout at the header height while in ad mode; it sets the height only when it changes,
		// as setting it asks for one more layout pass.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public final void onGlobalLayout() {
						headerHeight = headerView.getHeight();
						if (headerHeight > 0) {
							if (adMode == 0 && refreshLayout.getLayoutParams().height != headerHeight) {
								refreshLayout.getLayoutParams().height = headerHeight;
								refreshLayout.setLayoutParams(refreshLayout
										.getLayoutParams());
							}
						}
					}
				});

		ssidText = (TextView) headerView.findViewById(R.id.tv_ssid);
		ssidLayout = headerView.findViewById(R.id.ll_ssid);
		discoveryTopDescText = (TextView) headerView
				.findViewById(R.id.tv_discovery_top_des);

		adContainer = rootView.findViewById(R.id.ll_adview);

		rootView.findViewById(R.id.tools_item_safe).setOnClickListener(this);
		rootView.findViewById(R.id.tools_item_speed).setOnClickListener(this);
		rootView.findViewById(R.id.tools_item_spy).setOnClickListener(this);
		
		Activity activity = getActivity();
		// Without an activity, nativeAdHelper stays null and ad refreshes are skipped.
		if (activity != null && rootView != null) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			nativeAdHelper = new AdManager2();
			nativeAdHelper.context = activity;
			nativeAdHelper.activity = activity;
			nativeAdHelper.showCoverImage = true;
			nativeAdHelper.showSocialLink = true;
			// Twice the dp8 size: at 3x density dp8 is 24 px, so the padding is 48 and a 1080 px
			// screen gives an ad width of 1032.
			nativeAdHelper.horizontalPadding = activity.getResources()
					.getDimensionPixelSize(R.dimen.dp8) * 2;
			int adChoiceWidth = (dm.widthPixels)
					- nativeAdHelper.horizontalPadding;
			AdConfigurator.setAdId(nativeAdHelper, "DISCOVERY", adChoiceWidth, true);
			
			nativeAdHelper.fbLayoutId = R.layout.facebook_discovery_native_ads;
			nativeAdHelper.contentAdLayoutId = R.layout.admob_discovery_native_ads_content;
			nativeAdHelper.installAdLayoutId = R.layout.admob_discovery_native_ads_install;
			// Ads render into adContainer, whose visibility setHotspot controls.
			nativeAdHelper.rootView = adContainer;
			nativeAdHelper.setCallback(new AdCallback() {

				@Override
				public void onFbLoaded() {
					FlurryAgent.logEvent("发现-大图FB加载");
				}

				@Override
				public void onFbFailed(int errorCode) {
				}

				@Override
				public void onFbClicked() {
					FlurryAgent.logEvent("发现-大图FB点击");
				}

				@Override
				public void onAdmobLoaded() {
				}

				@Override
				public void onAdmobFailed(int errorCode) {
				}

				@Override
				public void onAdmobOpened() {
				}
			});
			nativeAdHelper.initAd();
		}
		
		adHelper = new ContentLoader();
		adHelper.setCallListener(this);

		AppSettings settings = AppSettings.getInstance(getActivity());
		
		// The developer setting, when on, overrides the normal discovery ad type.
		setAdMode(settings.isDeveloperDiscoveryContentOn() ? settings.getDeveloperDiscoveryAdType()
				: settings.getDiscoveryAdType());
		// Applies a hotspot name stored before the view existed and sets isConnected before any
		// refresh runs.
		setHotspot(hotspotName);
		
		return rootView;
	}

	@Override
	public final void onRefresh() {
		getActivity();
		requestContents();
	}

	@Override
	public final void onResume() {
		super.onResume();
		updateAD();
	}

	/**
	 * Calls made before onCreateView only store the name, which onCreateView shows.
	 */
	public final void setHotspot(String hotspot) {
		hotspotName = hotspot;
		if (rootView == null) {
			return;
		}
		
		boolean hasHotspot = !TextUtils.isEmpty(hotspot);
		if (hasHotspot) {
			ssidText.setText(hotspot);
			ssidLayout.setVisibility(View.VISIBLE);
			discoveryTopDescText.setVisibility(View.VISIBLE);
		} else {
			ssidLayout.setVisibility(View.GONE);
			discoveryTopDescText.setVisibility(View.GONE);
		}

		// The screen counts as connected when the network is up or a non-empty hotspot name is
		// known.
		if (NetworkUtils.isNetWorkConnected(getActivity())
				|| hasHotspot) {
			isConnected = true;
			adContainer.setVisibility(View.VISIBLE);
			adapter.adsDisabled = false;
			adapter.notifyDataSetChanged();
		} else {
			isConnected = false;
			adContainer.setVisibility(View.GONE);
			adapter.adsDisabled = true;
			adapter.notifyDataSetChanged();
		}
	}
	
	public final void updateAD() {
		// The cast assumes the host is MainActivity; only page 1 counts as visible.
		boolean viewcapable = false;
		if (getActivity() != null && !getActivity().isFinishing()) {
			MainActivity homeActivity = (MainActivity) getActivity();
			viewcapable = homeActivity.currentPage == 1;
		}

		if (viewcapable) {
			if (adMode == 0) {
				refreshAds();
			} else {
				final Activity activity = getActivity();
				if (adHelper != null && activity != null && !activity.isFinishing()) {
					// In content mode a request is made only when the loader reports that an
					// auto-refresh is due.
					if (adHelper.needAutoRefresh()) {
						requestContents();
					}
				}
			}
		}
	}
}
