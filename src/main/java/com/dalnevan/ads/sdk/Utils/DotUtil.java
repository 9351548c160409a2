/*
 * Event reporting that only writes to the info log under one tag. The extra is appended through
 * string concatenation, so a null extra prints as null.
 */
package com.dalnevan.ads.sdk.Utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Records events in the log.
 */
public class DotUtil {
    private static final String TAG = "TSDot";

    public static void sendEvent(String event) {
        Log.i(TAG, event);
    }

    public static void sendEventWithExtra(String event, JSONObject extra) {
        Log.i(TAG, event + " " + extra);
    }
}
