package com.dalnevan.ads.sdk.Utils;

/**
 * Ad settings. The ids and the key are placeholders.
 */
public class AdConfig {
    /** Interstitial placement ids: "facebook id,admob id". */
    public static String s_fb_interstitial_ad_id = "fb_interstitial_id,admob_interstitial_id";
    /** IronSource app key. */
    public static String s_is_key = "ironsource_app_key";
}
