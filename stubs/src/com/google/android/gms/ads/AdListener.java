/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this one never has an ad, so banners stay hidden and no interstitial ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
