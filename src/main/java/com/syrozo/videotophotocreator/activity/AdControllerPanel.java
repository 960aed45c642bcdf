/*
 * Wraps Mobile Ads for an activity. It places a banner into a given layout and provides an
 * interstitial that callers load, check with isLoaded, show, and observe through CAdListener.
 * LoadFullScreenAddClass must run before isLoaded or show, because both use the interstitial it
 * creates. When the interstitial closes, it forwards to the listener passed to setAdListener, so
 * that listener has to be set before the ad can be closed.
 */
package com.syrozo.videotophotocreator.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syrozo.videotophotocreator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdControllerPanel {

    Activity mActivity = null;
    InterstitialAd interstitial;
    CAdListener adListenerCustom = null;

    /**
     * Callback the caller receives when the interstitial is dismissed.
     */
    public interface CAdListener {
        public void onAdClosed();
    }

    /**
     * Replaces whatever the panel held with a fresh smart-size banner and makes the panel visible.
     * Any exception is printed and swallowed.
     */
    public void LoadBanner(Activity activity, LinearLayout ll_adpanel) {
        try {
            MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getString(R.string.addmob_banner));

            ll_adpanel.removeAllViews();
            ll_adpanel.setVisibility(View.VISIBLE);
            ll_adpanel.addView(adView);

            // Create an ad request. Check logcat output for the hashed device ID to
            // get test ads on a physical device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(activity.getString(R.string.test_device))
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);


        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public void LoadFullScreenAddClass(Activity activity) {
            mActivity = activity;
            MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getString(R.string.admob_fullscreen));
            // This request lists only the configured test device, unlike the banner request, which
            // also lists the emulator.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(activity.getString(R.string.test_device))
                    .build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adListenerCustom.onAdClosed();
                    destroy();
                }
            });
    }

    public void destroy() {

    }

    public boolean isLoaded() {
        return interstitial.isLoaded();
    }

    public void show() {
        interstitial.show();
    }

    public void setAdListener(CAdListener adListener) {
        adListenerCustom = adListener;
    }
}
