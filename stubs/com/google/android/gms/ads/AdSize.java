// Stand-in for Google Mobile Ads (not the real SDK): the size of a banner, which nothing draws here.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Width and height are ignored.
     */
    public AdSize(int width, int height) {
    }
}
