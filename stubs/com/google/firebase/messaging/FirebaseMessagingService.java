// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, with no push server: a plain
// Service whose onMessageReceived gets each message the caller (a test, or whoever plays the
// server) builds and hands to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
