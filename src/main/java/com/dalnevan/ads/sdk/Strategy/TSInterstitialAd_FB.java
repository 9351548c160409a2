/*
 * Wraps a Facebook Audience Network interstitial in a lazily created singleton that also listens
 * to the ad. setInstlAdListener must come first: loadAd reads the placement id, and the callbacks
 * call the listener. Each loadAd builds a new InterstitialAd and forwards its load, error and
 * dismiss events with the context saved there.
 */
package com.dalnevan.ads.sdk.Strategy;

import android.content.Context;

import com.dalnevan.ads.sdk.CallBack.TSInterstitialAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook interstitial: each loadAd makes a new ad for the placement id; its events reach the
 * listener with from = 0.
 */
public class TSInterstitialAd_FB implements InterstitialAdListener {
    private static TSInterstitialAd_FB tsInterstitialAd_fb = null;
    private TSInterstitialAdListener mListener;
    private String mPlacementId;
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    public static TSInterstitialAd_FB getInstance() {
        if (tsInterstitialAd_fb == null) {
            tsInterstitialAd_fb = new TSInterstitialAd_FB();
        }
        return tsInterstitialAd_fb;
    }

    public void setInstlAdListener(TSInterstitialAdListener listener, String placementId) {
        mListener = listener;
        mPlacementId = placementId;
    }

    public void loadAd(Context context) {
        mContext = context;
        mInterstitialAd = new InterstitialAd(context, mPlacementId);
        mInterstitialAd.setAdListener(this);
        mInterstitialAd.loadAd();
    }

    /**
     * Requires an earlier loadAd, since mInterstitialAd is only assigned there.
     */
    public void showAd() {
        mInterstitialAd.show();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        mListener.onLoaded(mContext, 0);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Every ad error is reported as onLoadErr, not only a failed load.
        mListener.onLoadErr(mContext, 0);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        mListener.onAdDismiss(mContext, 0);
    }
}
