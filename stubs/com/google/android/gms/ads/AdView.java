/* Stand-in for the ads SDK (com.google.android.gms.ads): there is no ad network here, so nothing ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that never loads, so it takes no room. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
