/*
 * Builds an AdView that fills the frame and requests a banner in the constructor, so inflating the
 * layout starts loading. The view does not hook the activity lifecycle itself.
 */
package com.dalnevan.ads.sdk.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Banner for layouts: loads an AdMob banner when inflated and passes its activity's pause, resume
 * and destroy on to it.
 */
public class TSBannerAdViewEx extends FrameLayout {
    // Placeholder ad unit id.
    private static final String BANNER_ID = "admob_banner_id";
    private AdView mAdView;

    /**
     * This is the only constructor, the one layout inflation uses, so the view cannot be built in
     * code from a context alone.
     */
    public TSBannerAdViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdView = new AdView(context);
        mAdView.setAdUnitId(BANNER_ID);
        addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void onPause() {
        mAdView.pause();
    }

    public void onResume() {
        mAdView.resume();
    }

    public void onDestroy() {
        mAdView.destroy();
    }
}
