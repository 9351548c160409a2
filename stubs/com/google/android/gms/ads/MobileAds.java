// Stand-in for AdMob's MobileAds (Google Mobile Ads): the placeholder ads play no sound, so the
// app volume changes nothing.
package com.google.android.gms.ads;

public class MobileAds {
    public static void setAppVolume(float volume) {
    }
}
