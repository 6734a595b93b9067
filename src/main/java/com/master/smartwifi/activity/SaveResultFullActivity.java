/*
 * Shows a result screen after a speed test, security check or CPU boost, with a header animation
 * helper, a list of action cards and a native ad slot that take turns in one scrollable area.
 * onCreate builds the cards, chooses a SpeedResultView by startFrom, starts ad loading, and posts
 * a measuring step that derives scrollHeight, headHeight, heightOffset and expandedHeight. When an
 * ad loads or the header animation ends, startAdAnimation hides the list, sizes the scroll root to
 * collapsedHeight and slides the ad up by heightOffset. If no ad arrives within three seconds of
 * resuming, or the user returns from an ad click, the list is shown instead at expandedHeight with
 * the same slide. The flags adLoaded, resumed2, adAnimStarted, listAnimating and adAnimating
 * decide which of these paths may run.
 */
package com.master.smartwifi.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.adapter.ViewListAdapter;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.SaveResultCards;
import com.master.smartwifi.util.AbstractResultAnim;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.AnimEndListener;
import com.master.smartwifi.util.SpeedResultView;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.view.ActionBar;

import java.util.List;

/**
 * Registered with the header animation helper as its AnimEndListener, so the ad slide can follow
 * the header animation.
 */
public class SaveResultFullActivity extends SmartWifiBaseActivity implements AnimEndListener{
	ListView listView;
	AbstractResultAnim animHelper;
	ViewGroup adViewContainer;
	View scrollRoot;
	ViewListAdapter cardAdapter;
	View clickedView;
	int clickedPosition;
	View adContainer;
	View scrollView;
	List<View> resultCards;
	View adLayout;
	private View contentBg;
	boolean adLoaded=false;
	/**
	 * True between onResume and onPause, so no animation starts while the screen is in the
	 * background.
	 */
	boolean resumed2=false;
	/**
	 * Set once, after returning from an ad click, which also stops later resumes from refreshing
	 * the ad.
	 */
	boolean adShown=false;
	int scrollHeight=0;
	int headHeight=0;
	/**
	 * Scroll height minus head height, and also the distance in pixels that both the ad and the
	 * list slide up.
	 */
	int heightOffset=0;
	float adOriginalY=0;
	float listOriginalY=0;
	/**
	 * Scroll root height used while the card list is shown; it is computed after layout in
	 * onCreate.
	 */
	int expandedHeight=0;
	/**
	 * Scroll root height used while the ad is shown; prepareAdAnim computes it from the ad's
	 * measured height.
	 */
	private int collapsedHeight=0;
	boolean listAnimating=false;
	float listStartY=0;
	/**
	 * Set by an ad open or click, so the next onResume swaps the ad for the card list.
	 */
	boolean pendingAdShow=false;
	boolean adAnimStarted=false;
	boolean adAnimating=false;
	/**
	 * Start Y of the ad slide, also reused as the list's first Y; it stays 0 if the ad slide never
	 * ran.
	 */
	float adTargetY=0;
	private AdManager2 adManager;
    private int cardType=-1;

	public View getAdLayout() {
		return adLayout;
	}
	@Override
	public void onAnimEnd() {
		if(listView.getVisibility()==View.VISIBLE){
			this.handler.postDelayed(new Runnable() {
			@Override
				public void run() {
				   startAdAnimation();
				  }
			},1000);
		}
	}
	@Override
	public void onBackPressed() {
		// When isEnterToolsbar reports true, the main screen is opened before this screen
		// finishes.
		if (isEnterToolsbar()) {
			ActivityNavigator.toMain(this, -1);
		}
		finish();
		super.onBackPressed();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_result_full);
		SystemUtils.translucentStatusBar(this);
		scrollRoot = findViewById(R.id.ll_scroll_root);
		scrollView = findViewById(R.id.scroll_view);
		adViewContainer = (ViewGroup) findViewById(R.id.ll_adview);
		adLayout=findViewById(R.id.rl_content_container);
		
		adLayout.setAlpha(0f);
		
		contentBg=findViewById(R.id.ll_content_bg);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		listView=(ListView) findViewById(R.id.lv_cars);
		// All three sources set the same value as the field's default, -1.
		switch (startFrom) {
		case 10:
		case 3:
		case 2:
			cardType=-1;
			break;
		}
		resultCards = SaveResultCards.getInstance(SaveResultFullActivity.this).getResulrCardList(cardType);
		cardAdapter = new ViewListAdapter(resultCards);
		listView.setAdapter(cardAdapter);
		
		// Posted so that the measured heights and Y positions it reads exist; it runs after
		// onCreate, by which time animHelper has been chosen below.
		scrollRoot.post(new Runnable() {
			
			@Override
			public void run() {
				if(animHelper!=null){
					headHeight = animHelper.getResultHeadHeight();
				}
				adOriginalY = adViewContainer.getY();
				listOriginalY=listView.getY();
				//scroll_view 操做
				int scrollHeight1 = scrollView.getMeasuredHeight();
				// A negative offset means the head is taller than the scroll view, so the scroll
				// height grows to fit it; for example scroll 800 and head 900 give offset -100 and
				// scrollHeight 900.
				heightOffset=scrollHeight1-headHeight;
				if(heightOffset<0){
					scrollHeight1=scrollHeight1+(0-heightOffset);
				}
				scrollHeight=scrollHeight1;
				//scroll_view 操做完成
				int distance = animHelper.calculateDisTance(SaveResultFullActivity.this);
				//list操做
				int expandheight = (listView.getMeasuredHeight()-((scrollHeight-headHeight)+distance));
				if(expandheight>0){
					expandedHeight= expandheight+scrollHeight;
				}else{
					expandedHeight=scrollHeight;
				}
				
				
				
				// The list stays hidden until either the ad path or the no-ad fallback decides
				// what to show.
				listView.setVisibility(View.GONE);//gone
				scrollRoot.getLayoutParams().height=scrollHeight;
				scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
				scrollRoot.invalidate();
				
			}
		});
		
		// Each source logs an event; speed results need a success flag and a positive speed,
		// security results need a success flag, and otherwise animHelper stays null.
		switch (startFrom) {
		case 2:
			FlurryAgent.logEvent("结果页面--速度测试");
			
			long httpSpeed = getIntent().getLongExtra("http_speed", 0);
			if(getIntent().getBooleanExtra("speed_test_success", false) && httpSpeed>0){
				animHelper=new SpeedResultView(this,screenWidth);
				((SpeedResultView)animHelper).setContentSpeed(httpSpeed, getIntent().getLongExtra("dns_speed", 0));
			}
			break;
		case 3:
			FlurryAgent.logEvent("结果页面--安全检测");
			if(getIntent().getBooleanExtra("security_test_success", false)){
				animHelper = new SpeedResultView(this, screenWidth);
				((SpeedResultView)animHelper).setContentSecurity();
			}
			break;
		case 10:
			FlurryAgent.logEvent("结果页面--CPUboost");
			animHelper = new SpeedResultView(this, screenWidth);
			((SpeedResultView)animHelper).setCpuBoost(getIntent().getIntExtra("cpuPercent", 0), getIntent().getIntExtra("apps", 0), getIntent().getLongExtra("memSize", 0));
			break;
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickedView=view;
				clickedPosition=position;
				// Card id 0 turns on quick charge and removes its own card in place, while ids 3
				// and 2 open another screen and close this one.
				switch (resultCards.get(position).getId()) {
				case 0:
					FlurryAgent.logEvent("结果页面--卡片---Smartlock点击");
					
					//开启速充
					AppSettings.getInstance(SaveResultFullActivity.this).setQuickChargeOn(true);
					if(cardAdapter != null && clickedView != null){
					   cardAdapter.deletePattern(clickedView, clickedPosition);
					}
					//开启成功
					Toast.makeText(SaveResultFullActivity.this, R.string.hint_enable_success, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					FlurryAgent.logEvent("结果页面--卡片---踢网保护点击");
					startActivity(ActivityNavigator.getDevicesIntent(SaveResultFullActivity.this,7));
					finish();
					break;
				case 2:
					FlurryAgent.logEvent("结果页面--卡片---网速保护点击");
					startActivity(ActivityNavigator.getNetworkSpeedIntent(SaveResultFullActivity.this,true));
					finish();
					break;
				default:
					break;
				}
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adManager=new AdManager2();
		adManager.context=this;
		adManager.activity=this;
		adManager.showCoverImage=true;
		adManager.showSocialLink=true;
		adManager.horizontalPadding=getResources().getDimensionPixelSize(
				R.dimen.dp14)*2;
		// Ad images fit the screen width minus both side paddings; with a 1080 px screen and 42 px
		// per side this is 996.
		int maxImageWidth = dm.widthPixels- adManager.horizontalPadding;
		AdConfigurator.setAdId(adManager, "RESULT", maxImageWidth, true);
		adManager.fbLayoutId = R.layout.facebook_result_native_full_ads;
		adManager.contentAdLayoutId = R.layout.admob_result_native_ads_full_content;
		adManager.installAdLayoutId = R.layout.admob_result_native_ads_full_install;
		adManager.rootView=findViewById(android.R.id.content);
		adManager.setCallback(new AdCallback() {
			@Override
			public void onAdmobLoaded() {
				// adLoaded is recorded even while finishing, so the resume fallback will not
				// replace an ad that has already arrived.
				adLoaded = true;
				if(isFinishing()){
					return;
				}
				adContainer=findViewById(R.id.layout_admob);
				// The slide starts only once; later load callbacks just update adContainer.
				if(adAnimStarted){
					return;
				}
				startAdAnimation();
			}
			
			@Override
			public void onAdmobFailed(int error) {
				
			}

			@Override
			public void onFbLoaded() {
				adLoaded = true;
				if(!isFinishing()){
					adContainer=findViewById(R.id.nativeAdContainer);
					if(!adAnimStarted){
						startAdAnimation();
					}
				}
				// The event name depends on which result source opened the screen.
				if(startFrom==10){
					FlurryAgent.logEvent("CPU_BOOST结果页面--FB加载");
				}else if(startFrom==3){
					FlurryAgent.logEvent("安全测试结果页面--FB加载");
				}else if(startFrom==2){
					FlurryAgent.logEvent("速度测试结果页面--FB加载");
				}
				
			}


			@Override
			public void onFbFailed(int error) {
				
				
			}

			@Override
			public void onAdmobOpened() {
				super.onAdmobOpened();
				// Opening an ad usually leaves the activity, so the flag is read on the next
				// onResume.
				pendingAdShow = true;
			}
			
			@Override
			public void onFbClicked() {
				pendingAdShow = true;
				fbAdLog();
				if(startFrom==10){
					FlurryAgent.logEvent("CPU_BOOST结果页面--FB点击");
				}else if(startFrom==3){
					FlurryAgent.logEvent("安全测试结果页面--FB点击");
				}else if(startFrom==2){
					FlurryAgent.logEvent("速度测试结果页面--FB点击");
				}
			}

		});
		adManager.initAd();
		if(animHelper!=null){
			animHelper.setSaveResultListener(this);	
			}
	
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed2=false;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed2=true;
		FlurryAgent.logEvent("结果页面");
		// Requests a new ad on every resume until an ad click has switched the screen to the list.
		if(adManager!=null&&!adShown){
			adManager.refreshAd();
		}
		
		if(!adAnimStarted){
			// Posted so the retry runs after resume has finished and layout has passed, now that
			// resumed2 is true.
			scrollRoot.post(new Runnable() {
				@Override
				public void run() {
					startAdAnimation();
				}
			});
		}
		
		
		// Fallback for when no ad has loaded and the header has neither run nor is running: after
		// three seconds the list is shown instead of the ad.
		if(!adLoaded && !animHelper.isAnimRunned() && !animHelper.isAnimRunning() ){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(adLoaded){
						return;
					}
					// The conditions are checked again inside the delay, because an ad may have
					// loaded, the screen may have paused, or a slide may have begun in the
					// meantime.
					if(listView.getAdapter().getCount()>0 && resumed2 && !(animHelper==null || animHelper.isAnimRunning()) && !adAnimating ){
						listView.setVisibility(View.VISIBLE);
						adViewContainer.setVisibility(View.GONE);
						listView.post(new Runnable() {
							@Override
							public void run() {
								setScrollRootHeight(true);
								if(animHelper.isAnimRunned()){
									listAnimating=true;
									// The list slides from adOriginalY plus heightOffset up to
									// adOriginalY; for example 500 and 200 give a move from 700 to
									// 500 over one second.
									listStartY = adOriginalY+heightOffset;
									listView.setY(adTargetY);
									ValueAnimator valueAnimator = new ValueAnimator();
									valueAnimator.setDuration(1000);
									// The single object value turns the animator into a one-second
									// frame ticker; the evaluator moves the view as a side effect
									// and returns nothing.
									valueAnimator.setObjectValues(new Object());
									valueAnimator.setEvaluator(new TypeEvaluator() {
										@Override
										public Object evaluate(float fraction, Object startValue, Object endValue) {
											listView.setY(listStartY-(heightOffset*fraction));
											if(fraction==1){
												listAnimating=false;
											}
											return null;
										}
									});
									valueAnimator.start();
								}else{
									// If the header animation has not run yet, the content fades
									// in and the header animation starts instead of the slide.
									adLayout.setAlpha(0.0f);
									adLayout.animate().alpha(1.0f).setDuration(600).start();
									animHelper.startAdAnimation();
								}
							}
						});
						
					}
				}
			}, 3000);
		}
		
			
		//2>.如果广告点击引发的onResume to reset the layout when comes back from admob or facebook ad
		if(pendingAdShow && !adShown ){
			// Handled once; the ad container is hidden and the scroll root grows to expandedHeight
			// before the list appears.
			adShown = true;
			if(listView.getAdapter().getCount()>0){
				adViewContainer.setVisibility(View.GONE);
				setScrollRootHeight(true);
				// The short delay gives the new layout height time to apply before the list
				// becomes visible and slides.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.setVisibility(View.VISIBLE);
						if(resumed2){
							listAnimating=true;
							listStartY = adOriginalY+heightOffset;
							listView.setY(adTargetY);
							ValueAnimator valueAnimator = new ValueAnimator();
							valueAnimator.setDuration(1000);
							valueAnimator.setObjectValues(new Object());
							valueAnimator.setEvaluator(new TypeEvaluator() {
								@Override
								public Object evaluate(float fraction, Object startValue, Object endValue) {
									listView.setY(listStartY-(heightOffset*fraction));
									if(fraction==1){
										listAnimating=false;
									}
									return null;
								}
							});
							valueAnimator.start();
						}
					}
				}, 500);
			}
		}
	}

	/**
	 * Sets collapsedHeight so the scroll root can hold the ad below the head; for example ad 700,
	 * scroll 900, head 600 and animHeight 100 give 300 extra, so collapsedHeight is 1200.
	 */
	public void prepareAdAnim(int animHeight){
		int adContentHeight = adContainer!=null?adContainer.getMeasuredHeight():0;
		int shouldExpandheight = adContentHeight-((this.scrollHeight-this.headHeight)+animHeight);
		if(shouldExpandheight>0){
			collapsedHeight = this.scrollHeight+shouldExpandheight;
		}else{
			collapsedHeight=this.scrollHeight;
		}
	}
	public void startAdAnimation(){
		// Runs only when an ad is loaded and its container found, the screen is resumed, and
		// neither the list slide nor the header animation is moving.
		if(	adLoaded && resumed2 && !(animHelper==null || adContainer==null || listAnimating || animHelper.isAnimRunning())  ){
			adAnimStarted=true;
			listView.setVisibility(View.GONE);
			//设置广告框 可见
			adViewContainer.setVisibility(View.VISIBLE);
			// Posted on the ad container so its measured height is ready for prepareAdAnim.
			adContainer.post(new Runnable() {
					@Override
					public void run() {
						prepareAdAnim(animHelper.animHeight);
						setScrollRootHeight(false);
						//ad动画
						if(animHelper.isAnimRunned()){
							// If the fallback list is already showing, it fades out over 300 ms as
							// the ad replaces it.
							if(listView.getVisibility()==View.VISIBLE){
								listView.setVisibility(View.GONE);
								AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
								alphaAnimation.setDuration(300);
								listView.startAnimation(alphaAnimation);
							}
							adAnimating=true;
							// The ad starts heightOffset below its laid-out position and rises to
							// adOriginalY over one second; adAnimating blocks the list fallback
							// meanwhile.
							adTargetY = adOriginalY+heightOffset;
							adViewContainer.setY(adTargetY);
							
							ValueAnimator valueAnimator = new ValueAnimator();
							valueAnimator.setDuration(1000);
							valueAnimator.setObjectValues(new Object());
							valueAnimator.setEvaluator(new TypeEvaluator() {
								@Override
								public Object evaluate(float fraction, Object startValue, Object endValue) {
									adViewContainer.setY(adTargetY-(heightOffset*fraction));
									if(fraction==1){
										adAnimating=false;
									}
									return null;
								}
							});
							valueAnimator.start();
						}else{
							adLayout.setAlpha(0.0f);
							adLayout.animate().alpha(1.0f).setDuration(600).start();
							animHelper.startAdAnimation();
						}
					}
				});
		}
		
	}
	public View getContentBg() {
		return contentBg;
	}
	
	/**
	 * true applies the list height and false applies the ad height; the layout params are set
	 * again so the new height takes effect.
	 */
	final void setScrollRootHeight(boolean expand){
		if(expand){
			scrollRoot.getLayoutParams().height=expandedHeight;
			scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
			scrollRoot.invalidate();
		}else{
			scrollRoot.getLayoutParams().height=collapsedHeight;
			scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
			scrollRoot.invalidate();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
}
