// Stand-in for the IronSource mediation SDK (rewarded video only), with no server: init with an
// app key with text makes a video available, answered on the main looper through the listener;
// showRewardedVideo puts up a placeholder dialog on the current activity and reports it opened and,
// when it is closed, closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static RewardedVideoListener s_listener;
    private static Activity s_activity;
    private static boolean s_available = false;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        s_listener = listener;
    }

    // The placeholder rewards no one, so the user id is not kept.
    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, final String appKey) {
        s_activity = activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                s_available = appKey != null && appKey.trim().length() > 0;
                s_listener.onRewardedVideoAvailabilityChanged(s_available);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return s_available;
    }

    /**
     * Shows even when no video is available and never reports a reward, unlike the real SDK, which
     * reports a failed show and rewards a completed video.
     */
    public static void showRewardedVideo() {
        Dialog dialog = new Dialog(s_activity);
        dialog.setTitle("IronSource rewarded video");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                s_listener.onRewardedVideoAdClosed();
            }
        });
        dialog.show();
        s_listener.onRewardedVideoAdOpened();
    }

    public static void onResume(Activity activity) {
        s_activity = activity;
    }

    // The placeholder runs nothing in the background, so there is nothing to pause.
    public static void onPause(Activity activity) {
    }
}
