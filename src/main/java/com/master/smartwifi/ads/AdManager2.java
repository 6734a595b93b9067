/*
 * Runs a waterfall of ad loads for one placement. initAd reads the screen size and the placement's
 * ordered source list. refreshAd clears the failure flags and loads position 0, and loadAdAt
 * starts a Google Mobile Ads native loader, a fixed-size banner or an Audience Network native ad
 * for each entry. The listener classes in this package write back into the package-private fields:
 * a success stamps lastLoadTime and hides the other container, and a first failure of the current
 * step advances currentIndex and calls loadAdAt again. initAd must run first, since otherwise
 * priorityList is null and loadAdAt loads nothing.
 */
package com.master.smartwifi.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.master.smartwifi.R;
import com.master.smartwifi.util.SystemUtils;

import java.util.List;

@SuppressWarnings("deprecation")
public final class AdManager2 {
    public String placement;
    public Activity activity;
    public View rootView;
    /**
     * Views are added only while this is an Activity that is not finishing.
     */
    public Context context;

    public int bottomMargin = 0;

    /**
     * False makes an "admob" entry load a banner AdView; true loads it through the native AdLoader
     * instead.
     */
    public boolean useAdLoader = false;
    public boolean showSocialLink = false;
    /**
     * Enables cover images in the native listeners, and makes inflateAd use a 24dp AdChoices badge
     * instead of a 12dp one.
     */
    public boolean showCoverImage;

    public String admobUnitId;
    /**
     * initAd replaces a null or empty value with admobUnitId.
     */
    public String ecpmFloorUnitId;

    /**
     * The roots of these layouts must be NativeAppInstallAdView and NativeContentAdView; a wrong
     * root fails the cast and the listener drops the ad.
     */
    public int installAdLayoutId;
    public int contentAdLayoutId;

    public int adWidth;
    public int adHeight;

    public String fbPlacementId;
    public int fbLayoutId;

    /**
     * Cover width is imageWidth when positive, else screenWidth minus horizontalPadding; e.g. 1080
     * - 64 = 1016.
     */
    public int imageWidth = 0;
    public int horizontalPadding = 0;

    /**
     * loadAdAt skips an admob-type entry until admobIntervalMs has passed since lastLoadTime, and
     * any other loading entry until fbIntervalMs has passed; a skipped entry does not advance
     * currentIndex.
     */
    public int admobIntervalMs;
    public int fbIntervalMs;

    long lastLoadTime = 0L;

    /**
     * When true, the listeners fill the containers but never make them visible.
     */
    public boolean keepContainerHidden = false;

    /**
     * loadAdAt handles "admob_ecpm_floor", "facebook", "admob" and "none"; any other entry loads
     * Audience Network.
     */
    private List<String> priorityList;

    /**
     * Both stay 0 if reading the display metrics throws.
     */
    int screenWidth;
    int screenHeight;

    FrameLayout admobContainer;
    private AdView admobView;
    LinearLayout fbContainer;

    AdCallback callback;

    /**
     * Inflated once and reused for every later Audience Network ad.
     */
    LinearLayout fbInflatedView;
    /**
     * Replaced on each load; FbAdListener ignores loads from earlier instances.
     */
    NativeAd fbNativeAd;
    /**
     * Created only while null, so later ads keep the first badge.
     */
    public AdChoicesView adChoicesView;

    /**
     * Only the failure listeners advance this; refreshAd resets it to 0.
     */
    int currentIndex;
    public int loadCount = 0;

    /**
     * Each source may advance the waterfall once per round; refreshAd clears these flags.
     */
    Boolean ecpmFailed = false;
    Boolean admobFailed = false;
    Boolean fbFailed = false;

    /**
     * Position where each source was last started, -1 before that; the failure listeners compare
     * it with currentIndex.
     */
    int fbIndex = -1;
    int ecpmIndex = -1;
    int admobIndex = -1;

    public boolean pendingLoad = false;

    /**
     * Call after activity, placement and the unit ids are set, and before refreshAd.
     */
    public final void initAd() {

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception ignored) {
        }

        priorityList = com.adsdk.nativeads.priority.PriorityManager.getInstance(activity.getApplicationContext()).getPriorityList(placement);

        if (TextUtils.isEmpty(ecpmFloorUnitId)) {
            ecpmFloorUnitId = admobUnitId;
        }
    }

    // Loads the ad source at the given position of the priority list; failures move on to the next position.
    final void loadAdAt(int index) {
        try {
            // Past the end of the list nothing loads and no callback fires.
            if (index >= priorityList.size()) {
                return;
            }
            // Falls back to "facebook" if get throws; a null entry reaches the last else branch
            // instead.
            String adPlatform = "facebook";
            try {
                adPlatform = priorityList.get(index);
            } catch (Exception ignored) {
            }

            // E.g. with admobIntervalMs 30000 and a load 10 s ago, nothing is requested and the
            // waterfall waits.
            if ("admob_ecpm_floor".equalsIgnoreCase(adPlatform)) {
                if (System.currentTimeMillis() - lastLoadTime > admobIntervalMs) {
                    ecpmIndex = index;
                    loadAdmobUnit(ecpmFloorUnitId);
                }
            } else if ("facebook".equalsIgnoreCase(adPlatform)) {
                if (System.currentTimeMillis() - lastLoadTime > fbIntervalMs) {
                    fbIndex = index;
                    inflateFbLayout();
                    loadFbAd();
                }
            } else if ("admob".equalsIgnoreCase(adPlatform)) {
                if (System.currentTimeMillis() - lastLoadTime > admobIntervalMs) {
                    // An empty unit id requests nothing, so no listener advances past this entry.
                    if (admobUnitId != null && !admobUnitId.isEmpty()) {
                        admobIndex = index;
                        if (!useAdLoader) {
                            loadFastAdmob(admobUnitId);
                        } else {
                            loadAdmobUnit(admobUnitId);
                        }
                    }
                }
            } else if ("none".equalsIgnoreCase(adPlatform)) {
                if (admobContainer != null) {
                    admobContainer.setVisibility(View.GONE);
                }
                if (fbContainer != null) {
                    fbContainer.setVisibility(View.GONE);
                }
            } else {
                if (System.currentTimeMillis() - lastLoadTime > fbIntervalMs) {
                    inflateFbLayout();
                    loadFbAd();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * When fbContainer is found, inflate attaches the layout and returns the container, so
     * fbInflatedView is the container itself; a failure leaves it null and the next call retries.
     */
    private void inflateFbLayout() {
        if (fbInflatedView == null) {
            fbContainer = rootView.findViewById(R.id.nativeAdContainer);
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (li != null) {
                try {
                    fbInflatedView = (LinearLayout) li.inflate(fbLayoutId,
                            fbContainer);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Unregistering first drops the ad's earlier view binding; the method does nothing without an
     * ad or an inflated view.
     */
    public final void reRegisterViewForInteraction() {
        if (fbNativeAd != null) {
            if (fbInflatedView == null) {
                return;
            }
            fbNativeAd.unregisterView();
            fbNativeAd.registerViewForInteraction(fbInflatedView);
        }
    }

    /**
     * The index fields keep last round's positions until each source is started again.
     */
    public final void refreshAd() {
        currentIndex = 0;
        ecpmFailed = false;
        admobFailed = false;
        fbFailed = false;
        loadAdAt(currentIndex);
    }

    /**
     * Loaded ads go to AppInstallListener or ContentListener by format; failures go to
     * AdmobListener.
     */
    private void loadAdmobUnit(String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new AppInstallListener(this))
                .forContentAd(new ContentListener(this))
                .withAdListener(new AdmobListener(this)).build();
        try {
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder()
                    .build());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a new banner on each call; AdmobBannerListener handles its outcome.
     */
    private void loadFastAdmob(String unitId) {
        if (rootView == null) {
            return;
        }
        admobContainer = rootView.findViewById(R.id.layout_admob);
        admobView = new AdView(context);
        AdSize adSize = new AdSize(adWidth, adHeight);
        admobView.setAdSize(adSize);
        admobView.setAdUnitId(unitId);
        admobView.setAdListener(new AdmobBannerListener(this));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        // The ad is requested even when the view was not attached.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            admobContainer.addView(admobView, lp);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        admobView.loadAd(adRequest);
    }

    /**
     * A fresh NativeAd on each call makes any older ad's load stale.
     */
    private void loadFbAd() {
        fbNativeAd = new NativeAd(context, fbPlacementId);
        try {
            fbNativeAd.setAdListener(new FbAdListener(this));
            fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The title and body views are required: if either is missing, the exception skips the rest,
     * including click registration.
     */
    public final void inflateAd(NativeAd fbAd, View root) {
        try {
            ImageView adIcon = root.findViewById(R.id.nativeAdIcon);
            TextView adTitle = root.findViewById(R.id.nativeAdTitle);
            TextView adBody = root.findViewById(R.id.nativeAdBody);
            MediaView adCoverImage = root.findViewById(R.id.nativeAdMedia);
            Button adCallToAction = root.findViewById(R.id.nativeAdCallToAction);
            FrameLayout coverImageLayout = root.findViewById(R.id.layout_fb_image);

            if (adCallToAction != null) {
                adCallToAction.setText(fbAd.getAdCallToAction());
                adCallToAction.setVisibility(View.VISIBLE);
            }

            adTitle.setText(fbAd.getAdTitle());
            adBody.setText(fbAd.getAdBody());
            NativeAd.downloadAndDisplayImage(
                    fbAd.getAdIcon(), adIcon);

            if (adCoverImage != null) {
                NativeAd.Image cover = fbAd.getAdCoverImage();

                int coverWidth = cover.getWidth();
                int coverHeight = cover.getHeight();
                int finalWidth = imageWidth <= 0 ? screenWidth - horizontalPadding : imageWidth;
                // The 1.0 keeps the ratio fractional. E.g. width 1000 and a 1200x628 cover give
                // 523, which is under the 640 cap for a 1920 screen, while a 600x600 cover would
                // be capped to 640.
                int finalHeight = (int) (finalWidth * 1.0 / coverWidth * coverHeight);
                int maxHeight = screenHeight / 3;
                finalHeight = Math.min(finalHeight, maxHeight);
                adCoverImage.setLayoutParams(new FrameLayout.LayoutParams(finalWidth,
                        finalHeight));
                adCoverImage.setNativeAd(fbAd);
                if (callback != null) {
                    callback.onFbInflate(finalHeight);
                }
            }

            // The badge sits at the bottom right of layout_fb_image.
            if (adChoicesView == null) {
                if (context != null && context instanceof Activity
                        && !((Activity) context).isFinishing()) {
                    adChoicesView = new AdChoicesView(context, fbAd, true);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            SystemUtils.dpToPx(context, showCoverImage ? 24 : 12),
                            SystemUtils.dpToPx(context, showCoverImage ? 24 : 12));
                    lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    lp.bottomMargin = bottomMargin;
                    coverImageLayout.addView(adChoicesView, lp);
                }
            }

            fbAd.registerViewForInteraction(root);
        } catch (Throwable ignored) {
        }
    }

    public final void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public static boolean hasFBApp(Context context) {
        return SystemUtils.isAppInstalled(context, "com.facebook.katana")
                || SystemUtils.isAppInstalled(context, "com.facebook.lite")
                || SystemUtils.isAppInstalled(context, "com.instagram.android");
    }

    public static int calAdmobBanner(int width, int height) {
        return 80;
    }

    public static int calAdmobMid(int width, int height) {
        return 132;
    }

    /**
     * Uses integer math: width 320 gives 320*130/300 = 138, plus 120 = 258, so min 200 returns 258
     * and min 300 returns 300.
     */
    public static int calAdmobHeight(int width, int min) {
        int adHeight = width * 130 / 300;
        adHeight = adHeight + 120;
        if (adHeight > min) {
            min = adHeight;
        }
        return min;
    }

    /**
     * E.g. width 320 gives 130 + 120 = 250.
     */
    public static int calAdmobHeightScreen(int width, int min) {
        int adHeight = width * 130 / 320;
        adHeight = adHeight + 120;
        if (adHeight > min) {
            min = adHeight;
        }
        return min;
    }
}
