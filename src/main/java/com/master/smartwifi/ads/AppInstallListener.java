/*
 * Renders a loaded native app-install ad into AdManager2's layout_admob container. It inflates
 * installAdLayoutId and binds the headline, icon, body and call-to-action views. With
 * showCoverImage it also binds a width-scaled cover, then makes the view the container's only
 * child. The callback and the hiding of the Audience Network container run even when rendering is
 * skipped or throws.
 */
package com.master.smartwifi.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.master.smartwifi.R;

import java.util.List;

final class AppInstallListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AdManager2 manager;

    AppInstallListener(AdManager2 adManager) {
        manager = adManager;
    }

    @Override
    public final void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        if (ad == null) {
            return;
        }
        // Stamped before rendering, so an ad that is never shown still starts the load interval.
        manager.lastLoadTime = System.currentTimeMillis();

        // A finishing or non-Activity context skips rendering but still reaches the callback
        // below.
        if (manager.context != null && manager.context instanceof Activity
                && !((Activity) manager.context).isFinishing()) {
            // loadFastAdmob is the only other place that sets this field.
            manager.admobContainer = manager.rootView.findViewById(R.id.layout_admob);

            LayoutInflater inflater = (LayoutInflater) manager.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                try {

                    // No parent is given, so the view is added to the container later; the cast
                    // needs a NativeAppInstallAdView root, and any throw in this block drops the
                    // ad.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater
                            .inflate(manager.installAdLayoutId, null);
                    // Registering the asset views lets the SDK attribute clicks and impressions to
                    // them.
                    adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                    adView.setIconView(adView.findViewById(R.id.img_ads_banner_logo));
                    adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                    adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));

                    View coverImage = adView.findViewById(R.id.ad_big_image);
                    // Without showCoverImage, ad_big_image is neither registered nor filled.
                    if (manager.showCoverImage) {
                        adView.setImageView(coverImage);
                    }

                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                    ((TextView) adView.getCallToActionView())
                            .setText(ad.getCallToAction());
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon()
                            .getDrawable());

                    if (manager.showCoverImage) {
                        List<NativeAd.Image> adImages = ad.getImages();
                        // Only the first image is shown.
                        if (adImages.size() > 0) {
                            Drawable coverDrawable = adImages.get(0).getDrawable();
                            if (coverDrawable != null
                                    && coverDrawable instanceof BitmapDrawable) {
                                if (coverImage != null) {
                                    Bitmap coverBitmap = ((BitmapDrawable) coverDrawable)
                                            .getBitmap();
                                    // The height keeps the bitmap's aspect ratio; e.g. width 1016
                                    // and a 1200x627 bitmap give 1016*627/1200 = 530, with no
                                    // screen-height cap.
                                    int finalWidth = manager.imageWidth <= 0 ? manager.screenWidth - manager.horizontalPadding : manager.imageWidth;
                                    int finalHeight =
                                            finalWidth * coverBitmap.getHeight()
                                                    / coverBitmap.getWidth();
                                    coverImage.getLayoutParams().height = finalHeight;
                                    // Reassigning the params makes the view lay out again at the
                                    // new height.
                                    coverImage.setLayoutParams(coverImage.getLayoutParams());
                                }
                            }
                            ((ImageView) adView.getImageView()).setImageDrawable(adImages
                                    .get(0).getDrawable());
                        }
                    }

                    adView.setNativeAd(ad);
                    // Clearing first keeps this ad as the only child.
                    manager.admobContainer.removeAllViews();
                    manager.admobContainer.addView(adView);
                    if (!manager.keepContainerHidden) {
                        manager.admobContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        if (manager.callback != null) {
            manager.callback.onAdmobLoaded();
        }
        // Keeps just one container visible.
        if (manager.admobContainer != null
                && manager.admobContainer.getVisibility() == View.VISIBLE
                && manager.fbContainer != null) {
            manager.fbContainer.setVisibility(View.GONE);
        }
    }
}
