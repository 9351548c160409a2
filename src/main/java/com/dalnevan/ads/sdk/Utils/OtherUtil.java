/*
 * Static helpers for error logging under one tag, holding one context, and passing activity pause
 * and resume to IronSource. The host activities must call these from their own onPause and
 * onResume.
 */
package com.dalnevan.ads.sdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

/**
 * Logging, the current context, and activity lifecycle calls passed on to the rewarded video
 * network.
 */
public class OtherUtil {
    private static final String TAG = "TSAds";
    private static Context s_innerContext;

    public static void LogErr(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void LogErr(String msg, Object obj) {
        Log.e(TAG, msg + " " + obj);
    }

    public static void setInnerContext(Context context) {
        s_innerContext = context;
    }

    public static void activityPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public static void activityResume(Activity activity) {
        IronSource.onResume(activity);
    }
}
