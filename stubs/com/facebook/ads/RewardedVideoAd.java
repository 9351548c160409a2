// Stand-in for Facebook Audience Network's RewardedVideoAd, with no server: a load is answered on
// the main looper (loaded for a placement id with text, an error for an empty or blank one); show()
// of a loaded ad puts up a placeholder dialog whose closing reports the close.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = placementId != null && placementId.trim().length() > 0;
                if (loaded) listener.onAdLoaded(RewardedVideoAd.this);
                else listener.onError(RewardedVideoAd.this, new AdError());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Facebook rewarded video");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // Closing reports only onRewardedVideoClosed; unlike the real SDK, this stub never
                // calls onRewardedVideoCompleted, onAdClicked or onLoggingImpression, so no reward
                // is ever earned.
                listener.onRewardedVideoClosed();
            }
        });
        dialog.show();
    }

    public void destroy() {
        loaded = false;
    }
}
