/*
 * Callbacks that the two interstitial wrappers report to. Each method receives the context that
 * was last passed to the wrapper's loadAd.
 */
package com.dalnevan.ads.sdk.CallBack;

import android.content.Context;

/**
 * Interstitial events from one network: from is 0 for Facebook, 1 for AdMob.
 */
public interface TSInterstitialAdListener {
    void onLoaded(Context context, int from);

    void onLoadErr(Context context, int from);

    void onAdDismiss(Context context, int from);
}
