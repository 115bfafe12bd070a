/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this one never has an ad, so banners stay hidden and no interstitial ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
