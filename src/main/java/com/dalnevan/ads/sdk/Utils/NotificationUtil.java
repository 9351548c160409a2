/*
 * Sends a badge-count broadcast that names this package and its launcher activity, for launchers
 * that listen for that action.
 */
package com.dalnevan.ads.sdk.Utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher icon's badge count on Samsung launchers through their broadcast.
 */
public class NotificationUtil {
    public static void setBadge2Samsung(Context context, int count) {
        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        // Requires a launcher activity: getLaunchIntentForPackage returns null when there is none,
        // and getComponent would then fail.
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
