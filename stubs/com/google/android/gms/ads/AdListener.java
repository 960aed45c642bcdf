/* Stand-in for the ads SDK (com.google.android.gms.ads): there is no ad network here, so nothing ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
