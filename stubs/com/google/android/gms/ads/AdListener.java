// Stand-in for AdMob's AdListener (Google Mobile Ads): an ad's events, each empty until overridden.
package com.google.android.gms.ads;

/**
 * The real class also has onAdOpened, onAdClicked and other events that this stub lacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
