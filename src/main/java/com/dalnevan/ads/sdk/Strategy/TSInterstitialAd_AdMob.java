/*
 * Wraps a Google Mobile Ads interstitial in a lazily created singleton that is also the ad's own
 * listener. Callers first give setInstlAdListener the listener and ad unit id, then call loadAd,
 * which builds a fresh InterstitialAd each time. Load, failure and close events are forwarded with
 * the context saved by that loadAd.
 */
package com.dalnevan.ads.sdk.Strategy;

import android.content.Context;

import com.dalnevan.ads.sdk.CallBack.TSInterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial: each loadAd makes a new ad for the ad unit id; its events reach the listener
 * with from = 1.
 */
public class TSInterstitialAd_AdMob extends AdListener {
    private static TSInterstitialAd_AdMob tsInterstitialAd_adMob = null;
    private TSInterstitialAdListener mListener;
    private String mPlacementId;
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    public static TSInterstitialAd_AdMob getInstance() {
        if (tsInterstitialAd_adMob == null) {
            tsInterstitialAd_adMob = new TSInterstitialAd_AdMob();
        }
        return tsInterstitialAd_adMob;
    }

    public void setInstlAdListener(TSInterstitialAdListener listener, String placementId) {
        mListener = listener;
        mPlacementId = placementId;
    }

    /**
     * Must follow setInstlAdListener, because the ad unit id is read here and the listener in
     * every callback. Replacing mInterstitialAd drops the previous ad, so showAd always shows the
     * one from the latest call.
     */
    public void loadAd(Context context) {
        mContext = context;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(mPlacementId);
        mInterstitialAd.setAdListener(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        mInterstitialAd.show();
    }

    @Override
    public void onAdLoaded() {
        mListener.onLoaded(mContext, 1);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        mListener.onLoadErr(mContext, 1);
    }

    @Override
    public void onAdClosed() {
        mListener.onAdDismiss(mContext, 1);
    }
}
