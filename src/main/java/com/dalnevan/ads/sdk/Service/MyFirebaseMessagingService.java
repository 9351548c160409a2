/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications. A notification is
 * shown only when the message has a notification part with a non-empty body; data payloads are
 * only logged. sendNotification resolves the activity to open from the MAIN_ACTIVITY_NAME
 * application meta-data, builds a one-shot PendingIntent, creates a channel on Android O and
 * later, posts under a fixed id, sets a Samsung badge and sends a tracking event. If that activity
 * cannot be resolved, nothing is posted.
 */
package com.dalnevan.ads.sdk.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalnevan.ads.sdk.Utils.DotUtil;
import com.dalnevan.ads.sdk.Utils.NotificationUtil;
import com.dalnevan.ads.sdk.Utils.OtherUtil;
import com.dalnevan.ads.sdk.Utils.TSResourceUtil;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Displaying data in log
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String msgBody = remoteMessage.getNotification().getBody();


            Log.e("FirebaseMessaging", "Message Notification Title: " + title);
            Log.e("FirebaseMessaging", "Message Notification Body: " + msgBody);

            // A message with a title but an empty body is dropped here; an empty title is allowed
            // and is replaced by the app name later.
            if (!TextUtils.isEmpty(msgBody)) {
                sendNotification(title, msgBody,null);
            }
        }
        if (remoteMessage.getData().size() > 0) {
            Log.e("FirebaseMessaging", "Message data payload: " + remoteMessage.getData());
        }

    }



    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void sendNotification(String messageTitle, String messageBody, Map<String,String> data) {

        Class gotoActivity = null;
        try {
            String className = null;
            // A missing meta-data bundle, a missing key or an unknown class name all end in the
            // catch block, which leaves gotoActivity null so no notification is posted.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            className = ai.metaData.getString("MAIN_ACTIVITY_NAME");
            gotoActivity = Class.forName(className);


        } catch (Exception e) {
            e.printStackTrace();
            OtherUtil.LogErr(e.getLocalizedMessage());
        }

        if (gotoActivity == null) {
            OtherUtil.LogErr("firebase goto activity is null");
        } else {

            Intent intent = new Intent(this, gotoActivity);
            // CLEAR_TOP brings an existing instance of the activity forward by finishing the
            // activities above it, and the "firebase" action lets the activity tell this launch
            // apart from a normal start.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("firebase");

            if(data!= null && data.size() > 0) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            // Request code 0 is used for every message, and FLAG_ONE_SHOT makes the PendingIntent
            // usable for a single launch.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);


            if (TextUtils.isEmpty(messageTitle)) {
                messageTitle = getString(TSResourceUtil.getString(this, "app_name"));
            }

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the message title and its name is the body, so each distinct
                // title creates a separate channel; setChannelId below uses the same title, which
                // replaces the "channel info" id given to the builder.
                NotificationChannel mChannel = new NotificationChannel(
                        messageTitle, messageBody, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setLightColor(Color.BLUE);
                mNotifyMgr.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel info")
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), TSResourceUtil.getDrawable(this,"ic_launcher")))
                    .setSmallIcon(TSResourceUtil.getDrawable(this, "ic_launcher"))
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setChannelId(messageTitle);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
            // Sound, vibration and lights all use the system defaults.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The fixed id 9 means each new message replaces the notification still shown from
                // the previous one; below Jelly Bean the older getNotification call builds it.
                mNotifyMgr.notify(9, builder.build());
            } else {
                mNotifyMgr.notify(9, builder.getNotification());
            }
            // The badge count is set to 1 on every message, not incremented.
            NotificationUtil.setBadge2Samsung(this,1);

            DotUtil.sendEvent("get_cloud_msg");
        }
    }
}
