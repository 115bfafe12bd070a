/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves. An ad service is not
 * rebuilt: this one never has an ad, so banners stay hidden and no interstitial ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is never an ad, so the listener's onAdLoaded is never called. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
