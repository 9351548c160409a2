/*
 * Checks which ad each screen shows by launching ASave or AInfo under Robolectric and reading the
 * title of the one dialog that appears, if any. Cases change AdConfig's static ids; the two fields
 * keep the values found when the test object is built, and restoreConfig puts them back and clears
 * the interstitial cache after every test, so no case sees another's settings. newDialogTitle
 * counts the shown dialogs before a launch, idles the main looper so posted ad work runs, and
 * returns the title of the first new dialog.
 */
package jp.co.lanrano.android.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalnevan.ads.sdk.TSAdProxy;
import com.dalnevan.ads.sdk.Strategy.TSInterstitialAdCache;
import com.dalnevan.ads.sdk.Strategy.TSVideoAdCacheEx;
import com.dalnevan.ads.sdk.Utils.AdConfig;
import com.dalnevan.ads.sdk.Utils.TSResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The ads as the screens start them: the save screen's interstitial, the info screen's rewarded
 * video, the banner. A network fails when its id is blank.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Read when JUnit builds the test object, which happens again for each test, so these hold the
     * values in force before any test changes them.
     */
    private final String ids = AdConfig.s_fb_interstitial_ad_id;
    private final String key = AdConfig.s_is_key;

    /**
     * Clearing the cache as well as the ids drops an instance that was built under a test's own
     * ids.
     */
    @After
    public void restoreConfig() throws Exception {
        AdConfig.s_fb_interstitial_ad_id = ids;
        AdConfig.s_is_key = key;
        resetInterstitialCache();
    }

    @Test
    public void saveScreenShowsFacebookInterstitialElseAdMobElseNone() throws Exception {
        // The value is split at the comma: first id present gives Facebook; first blank and second
        // present gives AdMob; both blank (the second is one space) gives no dialog at all.
        assertEquals("Facebook interstitial", interstitialOnSave("fb_id,admob_id"));
        assertEquals("AdMob interstitial", interstitialOnSave(",admob_id"));
        assertNull(interstitialOnSave(", "));
    }

    /**
     * After the first ad is dismissed, preLoad must only fill the cache and show nothing; the next
     * showAdForMultiActivity then shows the cached ad with no further loading.
     */
    @Test
    public void preLoadAfterAnAdWasShownOnlyCachesTheNext() throws Exception {
        assertEquals("Facebook interstitial", interstitialOnSave("fb_id,admob_id"));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        dialogs.get(dialogs.size() - 1).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        TSInterstitialAdCache.getInstance().preLoad(Robolectric.buildActivity(ASave.class).get());
        int shown = dialogs.size();
        assertNull(newDialogTitle(shown));
        TSAdProxy.getInstance().showAdForMultiActivity(Robolectric.buildActivity(ASave.class).get());
        assertEquals("Facebook interstitial", newDialogTitle(shown)); // the cached ad, at once
    }

    @Test
    public void infoScreenShowsIronSourceVideoElseLoadedFacebookVideo() {
        // With the key empty, the first AInfo launch leaves IronSource without a video. Destroying
        // the video cache makes the next launch find nothing ready, so it shows nothing and starts
        // loading a Facebook video, which the launch after that shows. Setting a key then lets one
        // launch make an IronSource video available and the next one show it.
        AdConfig.s_is_key = "";
        videoOnInfo(); // IronSource has no video from here on
        TSVideoAdCacheEx.destroy();
        assertNull(videoOnInfo()); // nothing ready: a Facebook video loads
        assertEquals("Facebook rewarded video", videoOnInfo());
        AdConfig.s_is_key = "app_key";
        videoOnInfo(); // IronSource makes a video available
        assertEquals("IronSource rewarded video", videoOnInfo());
    }

    @Test
    public void bannerFollowsItsActivity() {
        // The banner's child view follows the activity: VISIBLE after resume, INVISIBLE on pause,
        // GONE once the activity is destroyed.
        ActivityController<AInfo> info = Robolectric.buildActivity(AInfo.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner container is found by its resource name through TSResourceUtil rather than by
        // an R field.
        ViewGroup banner = info.get().findViewById(TSResourceUtil.getId(info.get(), "ad_banner_id"));
        View ad = banner.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        info.pause();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        info.resume();
        assertEquals(View.VISIBLE, ad.getVisibility());
        info.pause().stop().destroy();
        assertEquals(View.GONE, ad.getVisibility());
    }

    /** The title of the interstitial that the save screen shows, or null. */
    private static CharSequence interstitialOnSave(String placementIds) throws Exception {
        // The cache is reset after the ids change so the launch below builds its cache from these
        // ids.
        AdConfig.s_fb_interstitial_ad_id = placementIds;
        resetInterstitialCache();
        int shown = ShadowDialog.getShownDialogs().size();
        // ASave is given a picture uri in the extra it reads, as the editor would pass it.
        Robolectric.buildActivity(ASave.class, new Intent().putExtra("SEND_IMAGE_URI", "content://picture/1")).setup();
        return newDialogTitle(shown);
    }

    /** The title of the rewarded video that the info screen shows, or null. */
    private static CharSequence videoOnInfo() {
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(AInfo.class).setup();
        return newDialogTitle(shown);
    }

    private static CharSequence newDialogTitle(int shownBefore) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // More than one new dialog fails the test, so a single launch can never show two ads.
        assertTrue(dialogs.size() <= shownBefore + 1);
        // The dialog at index shownBefore is the first one shown by this launch.
        return dialogs.size() == shownBefore ? null : shadowOf(dialogs.get(shownBefore)).getTitle();
    }

    /** The cache reads AdConfig once, when it is made. */
    private static void resetInterstitialCache() throws Exception {
        // Reflection reaches the private static instance field; setting it to null drops the
        // instance that holds the old AdConfig values.
        Field cache = TSInterstitialAdCache.class.getDeclaredField("tsInterstitialAdCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }
}
