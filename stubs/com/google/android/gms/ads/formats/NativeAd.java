// Stand-in for Google Mobile Ads' native ad formats (not the real SDK): what every native ad is.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
