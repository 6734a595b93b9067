/*
 * Renders a loaded native content ad into AdManager2's layout_admob container. It inflates
 * contentAdLayoutId, binds the headline, body and call-to-action, and parses the headline and body
 * as HTML. It can also add the advertiser text and a width-scaled cover, and it shows the logo
 * only when the ad has one. The result becomes the container's only child, and the callback and
 * the hiding of the Audience Network container run even if rendering is skipped or throws.
 */
package com.master.smartwifi.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.master.smartwifi.R;

import java.util.List;

final class ContentListener implements NativeContentAd.OnContentAdLoadedListener {

    final AdManager2 manager;

    ContentListener(AdManager2 adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onContentAdLoaded(NativeContentAd ad) {
        if (ad == null) {
            return;
        }
        // Stamped before rendering, so an unshown ad still starts the load interval.
        manager.lastLoadTime = System.currentTimeMillis();
        // Rendering needs a live Activity; otherwise only the callback below runs.
        if (manager.context != null && manager.context instanceof Activity
                && !((Activity) manager.context).isFinishing()) {

            manager.admobContainer = manager.rootView.findViewById(R.id.layout_admob);

            LayoutInflater inflater = (LayoutInflater) manager.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                try {

                    // Inflated without a parent so it can be added later; the root must be a
                    // NativeContentAdView, and any throw in this block drops the ad.
                    NativeContentAdView adView = (NativeContentAdView) inflater
                            .inflate(manager.contentAdLayoutId, null);
                    adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
                    adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
                    adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
                    // The logo starts hidden and is shown further down only when the ad has one.
                    View logo = adView.findViewById(R.id.img_ads_banner_logo);

                    if (logo != null) {
                        logo.setVisibility(View.GONE);
                    }

                    adView.setLogoView(logo);

                    // The advertiser view is registered and shown only with showSocialLink.
                    if (manager.showSocialLink) {
                        View socialLink = adView.findViewById(R.id.nativeAdSocialLink);
                        if (socialLink != null) {
                            socialLink.setVisibility(View.VISIBLE);
                        }
                        adView.setAdvertiserView(socialLink);
                    }

                    View coverImage = adView.findViewById(R.id.ad_big_image);
                    // Without showCoverImage, ad_big_image is neither registered nor filled.
                    if (manager.showCoverImage) {
                        adView.setImageView(coverImage);
                    }

                    ((TextView) adView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(ad.getHeadline())));
                    ((TextView) adView.getBodyView()).setText(Html.fromHtml(String.valueOf(ad.getBody())));
                    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

                    // Needs nativeAdSocialLink to exist as a TextView; otherwise this throws and
                    // the ad is dropped.
                    if (manager.showSocialLink) {
                        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                    }

                    if (manager.showCoverImage) {
                        List<NativeAd.Image> adImages = ad.getImages();
                        // Only the first image is used.
                        if (adImages.size() > 0) {
                            Drawable coverDrawable = adImages.get(0).getDrawable();
                            if (coverDrawable != null
                                    && coverDrawable instanceof BitmapDrawable) {
                                if (coverImage != null) {
                                    Bitmap coverBitmap = ((BitmapDrawable) coverDrawable)
                                            .getBitmap();
                                    // E.g. width 1016 and a 1200x627 bitmap give 1016*627/1200 =
                                    // 530; integer division truncates and no screen-height cap
                                    // applies.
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

                    NativeAd.Image logoDrawable = ad.getLogo();
                    // An ad without a logo keeps the view hidden.
                    if (logoDrawable == null) {
                        adView.getLogoView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) adView.getLogoView()).setImageDrawable(logoDrawable.getDrawable());
                        adView.getLogoView().setVisibility(View.VISIBLE);
                    }

                    adView.setNativeAd(ad);

                    // Clearing first keeps this ad as the container's only child.
                    manager.admobContainer.removeAllViews();
                    manager.admobContainer.addView(adView);

                    if (!manager.keepContainerHidden) {
                        manager.admobContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        // Fires even when rendering was skipped or threw.
        if (manager.callback != null) {
            manager.callback.onAdmobLoaded();
        }

        // Hides the Audience Network container only once this one is visible.
        if (manager.admobContainer != null
                && manager.admobContainer.getVisibility() == View.VISIBLE
                && manager.fbContainer != null) {
            manager.fbContainer.setVisibility(View.GONE);
        }
    }
}
