// Stand-in for Facebook Audience Network's InterstitialAdListener: the interstitial's events.
package com.facebook.ads;

/**
 * Lacks onInterstitialDisplayed, onAdClicked and onLoggingImpression, which the real listener also
 * has.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onInterstitialDismissed(Ad ad);
}
