/* Stand-in for the ads SDK (com.google.android.gms.ads): there is no ad network here, so nothing ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads: isLoaded() stays false and show() does nothing. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
