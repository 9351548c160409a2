/*
 * Receives IronSource rewarded-video callbacks and only logs each one through OtherUtil.LogErr; it
 * keeps no state, grants no reward and starts no load or retry. TSVideoAdCacheEx registers it
 * before calling IronSource.init and asks IronSource directly whether a video is available.
 */
package com.dalnevan.ads.sdk.CallBack;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.dalnevan.ads.sdk.Utils.OtherUtil;

public class TSIRVideoAdsListenerImp implements RewardedVideoListener {
    @Override
    public void onRewardedVideoAdOpened() {
        OtherUtil.LogErr("onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        OtherUtil.LogErr("onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
        // The new availability is logged but not kept; showVideo checks
        // IronSource.isRewardedVideoAvailable itself on each call.
        OtherUtil.LogErr("onRewardedVideoAvailabilityChanged",b);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        OtherUtil.LogErr("onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        OtherUtil.LogErr("onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The rewarded Placement is only logged; nothing here records or delivers the reward.
        OtherUtil.LogErr("onRewardedVideoAdRewarded",placement.toString());
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        OtherUtil.LogErr("onRewardedVideoAdShowFailed",ironSourceError.toString());
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        OtherUtil.LogErr("onRewardedVideoAdClicked",placement.toString());
    }
}
