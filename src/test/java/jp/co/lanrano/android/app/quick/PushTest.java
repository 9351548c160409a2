/*
 * Drives the app's push service by handing it messages directly, then reads the shadow
 * NotificationManager and the broadcasts the application recorded. A data-only message and a
 * notification with an empty body must post nothing; one with a body must post notification 9,
 * which opens ATop, followed by a badge broadcast.
 */
package jp.co.lanrano.android.app.quick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalnevan.ads.sdk.Service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Push messages as the server would hand them to the app's messaging service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void messageWithBodyPostsNotificationThatOpensTopAndOthersPostNone() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), null));
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("title", "")));
        // Both earlier messages are checked together, so a failure here does not say which of them
        // posted.
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("title", "body")));
        // Id 9 is the id the service posts under; any other id gives null here, and the next line
        // then throws.
        Notification notification = shadowOf(manager).getNotification(9);
        assertEquals("body", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ATop.class.getName(), open.getComponent().getClassName());
        // the Samsung launcher's badge
        List<Intent> broadcasts = shadowOf(service.getApplication()).getBroadcastIntents();
        // The badge is taken to be the last broadcast, so any broadcast sent after it would break
        // this lookup.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // The default 0 makes a missing extra fail; 1 matches the single notification shown so
        // far.
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals(ATop.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }
}
