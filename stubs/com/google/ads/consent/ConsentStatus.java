// Stand-in for the Google consent SDK's ConsentStatus: the user's choice on the consent form.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
