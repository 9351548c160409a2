/*
 * Static access to one int preference holding the ad consent. Every method opens the default
 * shared preferences of the given context, so all screens see the same value.
 */
package jp.co.lanrano.android.app.quick;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's ad consent, kept in the default shared preferences. 0 means not asked yet; the consent
 * form stores 10 (personalized) or 11 (non-personalized). AEdit reads it as the consent type: -10
 * requests no ad, 10 personalized ads, any other value non-personalized ads.
 */
public class AdConfig2 {
    private static final String KEY_CONSENT_STATUS = "consent_status";

    public static int getConsentStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CONSENT_STATUS, 0);
    }

    public static int getConsentType(Context context) {
        // Returns exactly the stored status, so the two getters never differ.
        return getConsentStatus(context);
    }

    public static void setConsentStatus(Context context, int status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_CONSENT_STATUS, status).apply();
    }

    public static void resetConsentStatus(Context context) {
        // Removing the key makes both getters return the default 0 again, the not-asked state.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_CONSENT_STATUS).apply();
    }
}
