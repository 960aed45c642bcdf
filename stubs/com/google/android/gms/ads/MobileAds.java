/* Stand-in for the ads SDK (com.google.android.gms.ads): there is no ad network here, so nothing ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
