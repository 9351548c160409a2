/*
 * On each Firebase token refresh, reads the current registration token and writes it to logcat
 * when it is non-null; the token is not stored or sent anywhere, and any exception is printed and
 * swallowed.
 */
package com.dalnevan.ads.sdk.Service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {

        try {
            //Getting registration token
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            //Displaying token on logcat
            if (refreshedToken != null) Log.e("FirebaseInstanceID", "Refreshed token: " + refreshedToken);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
