package com.dalnevan.ads.sdk.Strategy;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.dalnevan.ads.sdk.CallBack.TSIRVideoAdsListenerImp;
import com.dalnevan.ads.sdk.Utils.AdConfig;

/**
 * Rewarded video entry point: IronSource first, then a Facebook ad that is already loaded.
 */
public class TSVideoAdCacheEx {
    private static Context s_context;
    private static RewardedVideoAd rewardedVideoAd = null;

    /**
     * context must be an Activity, or the casts throw. It is kept statically for later Facebook
     * loads. The listener is set before init so that events raised during init reach it.
     */
    public static void init(final Context context) {
         s_context = context;
        IntegrationHelper.validateIntegration((Activity)context);
        IronSource.setRewardedVideoListener(new TSIRVideoAdsListenerImp());
        IronSource.setUserId("test");
        IronSource.init((Activity)context, AdConfig.s_is_key);
    }

    /**
     * When neither source has an ad, this only starts a Facebook load and shows nothing; a later
     * call shows the loaded ad. If init was never called, the context is null and no load starts.
     */
    public static void showVideo() {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.show();
            } else {
                loadFBVideo(s_context);
            }
        }
    }

    private static void loadFBVideo(final Context context) {
        if(context != null) {
            rewardedVideoAd = new RewardedVideoAd(context, "YOUR_PLACEMENT_ID");


            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Rewarded video ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Rewarded video ad is loaded and ready to be displayed

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Rewarded video ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Rewarded Video ad impression - the event will fire when the
                    // video starts playing
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Rewarded Video View Complete - the video has been played to the end.
                    // You can use this event to initialize your reward
                }

                @Override
                public void onRewardedVideoClosed() {
                    // The Rewarded Video ad was closed - this can occur during the video
                    // by closing the app, or closing the end card.
                }
            });

            rewardedVideoAd.loadAd();
        }
    }

    /**
     * Releases the current Facebook ad, if any.
     */
    public static void destroy(){
        if(rewardedVideoAd != null){
            rewardedVideoAd.destroy();
        }
    }
}
