package com.master.smartwifi.ads;

import com.google.android.gms.ads.AdRequest;

final class AdRequestFactory {

    static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
