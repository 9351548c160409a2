/*
 * A lazily created singleton through which screens ask for an interstitial. showAdForMultiActivity
 * passes the activity straight to the shared TSInterstitialAdCache instance, which does all of the
 * work.
 */
package com.dalnevan.ads.sdk;

import android.app.Activity;

import com.dalnevan.ads.sdk.Strategy.TSInterstitialAdCache;

/**
 * Entry point for the interstitial: hands the activity on to TSInterstitialAdCache.
 */
public class TSAdProxy {
    private static TSAdProxy tsAdProxy = null;

    public static TSAdProxy getInstance() {
        if (tsAdProxy == null) {
            tsAdProxy = new TSAdProxy();
        }
        return tsAdProxy;
    }

    public void showAdForMultiActivity(Activity activity) {
        TSInterstitialAdCache.getInstance().showAd(activity);
    }
}
