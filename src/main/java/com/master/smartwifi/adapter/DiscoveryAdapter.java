/*
 * Fills a discovery feed list with MobiContent rows. When a native ad has loaded, it also inserts
 * one ad row at position 1. The ad view is a single header inflated in the constructor and handed
 * to AdManager2 as its root view. The ad callbacks set adShown, which adds one to the count and
 * shifts later positions back by one when rows and items are looked up, and they clear refreshing
 * so that refreshAd can run again. The constructor also sets up the shared image loader and the
 * display options the content rows use.
 */
package com.master.smartwifi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AdCallback;
import com.master.smartwifi.ads.AdManager2;
import com.master.smartwifi.beans.MobiContent;
import com.master.smartwifi.util.AdConfigurator;
import com.master.smartwifi.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class DiscoveryAdapter extends BaseAdapter {

    final List<MobiContent> contents = new ArrayList<>();
    /**
     * When set, getCount reports 0, so both the content and the ad row disappear.
     */
    public boolean adsDisabled = false;

    /**
     * Once set by a loaded callback, it stays set in this class, so the ad row remains after any
     * later refresh.
     */
    boolean adShown = false;
    boolean refreshing = false;
    /**
     * Lets reRegisterViewForInteraction run on the first layout pass only. Nothing in this class
     * clears the flag, so listeners added by later Facebook loads skip that call.
     */
    boolean layoutReported = false;

    final Activity activity;
    final LayoutInflater inflater;

    final DisplayImageOptions displayOptions;

    AdManager2 adLoader;
    View adHeaderView;

    public DiscoveryAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A single header view serves as the ad row for the adapter's whole lifetime. getView
        // returns it instead of recycling a view.
        this.adHeaderView = inflater.inflate(R.layout.layout_native_ads_root, null);

        //ads
        this.adLoader = new AdManager2();
        adLoader.context = this.activity;
        adLoader.activity = this.activity;

        adLoader.showCoverImage = false;
        adLoader.showSocialLink = true;

        // The ad id is set before the layout ids, the root view and the callback, and initAd runs
        // only after all of these are in place.
        AdConfigurator.setAdId(adLoader, "DISCOVERY", 0, false);

        adLoader.fbLayoutId = R.layout.facebook_discovery_contents_native_ads;
        adLoader.contentAdLayoutId = R.layout.admob_discovery_contents_native_ads_content;
        adLoader.installAdLayoutId = R.layout.admob_discovery_contents_native_ads_install;

        adLoader.rootView = adHeaderView;

        adLoader.setCallback(new AdCallback() {
            @Override
            public void onAdmobLoaded() {
                adShown = true;
                refreshing = false;

                View sourceView = adHeaderView.findViewById(R.id.layout_admob);
                if (sourceView != null) {
                    TextView timeView = (TextView) sourceView.findViewById(R.id.tv_source_time);
                    // The ad's time label is given a timestamp of now minus 3600001 ms, just over
                    // one hour ago, so it reads like the surrounding feed items.
                    timeView.setText(FormatUtils.getDuringTime(activity, System.currentTimeMillis() - 3600001, null));
                }

                notifyDataSetChanged();

            }

            @Override
            public void onAdmobFailed(int errorCode) {
                refreshing = false;
            }

            @Override
            public void onAdmobOpened() {
            }

            @Override
            public void onFbLoaded() {
                FlurryAgent.logEvent("发现-列表FB加载");

                adShown = true;
                refreshing = false;

                View sourceView = adHeaderView.findViewById(R.id.nativeAdContainer);
                if (sourceView != null) {
                    TextView timeView = (TextView) sourceView.findViewById(R.id.tv_source_time);
                    timeView.setText(FormatUtils.getDuringTime(activity, System.currentTimeMillis() - 3600001, null));
                }

                notifyDataSetChanged();

                //在这里调用重新注册按钮的
                adHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!layoutReported) {
                            layoutReported = true;
                            adLoader.reRegisterViewForInteraction();
                        }
                    }
                });
            }

            @Override
            public void onFbFailed(int errorCode) {
                refreshing = false;
            }

            @Override
            public void onFbClicked() {
                FlurryAgent.logEvent("发现-列表FB点击");
            }
        });
        adLoader.initAd();

        // Must run before any row binds an image. It only initialises the loader if the shared
        // ImageLoader is not already initialised.
        imageLoaderConfigInit(activity);

        // Placeholders cover loading, empty and failed images, so a reused row never flashes the
        // previous item's cover.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_news_cover)
                .showImageForEmptyUri(R.drawable.default_news_cover)
                .showImageOnFail(R.drawable.default_news_cover)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    // The ad header sits at position 1, so later rows shift back by one
    private int adjustPosition(int position) {
        // With the ad shown, position 3 maps to content index 2 and position 0 stays at index 0.
        int desPosition = position;
        if (adShown && position > 1) {
            desPosition = position - 1;
        }
        return desPosition;
    }

    public static void imageLoaderConfigInit(Context context) {
        // ImageLoader is a process-wide singleton, so the first caller's configuration wins and
        // later calls do nothing.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(5)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                    .discCacheFileCount(100)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 5000, 30000))
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }

    }

    @Override
    public final int getCount() {
        if (adsDisabled) {
            return 0;
        }

        int contentCount = contents.size();
        // The ad row is counted only when there is content: 5 items with an ad gives 6 rows, and 0
        // items gives 0 rows even if an ad has loaded.
        if (contentCount <= 0)
            return 0;
        else
            return adShown ? contentCount + 1 : contentCount;
    }

    @Override
    public final Object getItem(int position) {
        int desPosition = adjustPosition(position);

        Object item = null;
        // Out-of-range positions return null instead of throwing.
        if ((desPosition >= 0) && (desPosition < contents.size()))
            item = contents.get(desPosition);

        return item;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = null;

        // The ad header's root id is not fl_discovery_contents_item_root, so if it is passed back
        // as convertView it gets replaced by a freshly inflated content row instead of being
        // reused.
        if (adShown && position == 1) {
            result = adHeaderView;
        } else {
            MobiContentHolder holder;
            if ((convertView != null) && (convertView.getId() == R.id.fl_discovery_contents_item_root)) {
                result = convertView;
                holder = (MobiContentHolder) result.getTag();
            } else {
                result = inflater.inflate(R.layout.item_discovery_contents, null);
                holder = new MobiContentHolder(this, result);
                result.setTag(holder);
            }

            MobiContent old = contents.get(adjustPosition(position));
            holder.fillView(old);
        }

        return result;
    }

    public final boolean hasData() {
        return contents.size() > 0;
    }

    public final void refreshAd() {
        // A refresh is skipped while one is in flight, when ads are disabled, when there is no
        // content, or when there is no loader. Each load or fail callback resets refreshing.
        if ((refreshing) || (adsDisabled) || (!hasData()) || (adLoader == null)) {
            return;
        }
        this.refreshing = true;
        adLoader.refreshAd();
    }

    public final void setData(List<MobiContent> mobiContents) {
        // Replaces the content without calling notifyDataSetChanged, so the list shows the new
        // items on its next notify.
        contents.clear();
        if (mobiContents != null) {
            contents.addAll(mobiContents);
        }
    }
}
