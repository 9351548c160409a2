// Stand-in for IronSource's IntegrationHelper: the stand-in has no network adapters to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Empty body, unlike IronSource's, which logs integration checks.
     */
    public static void validateIntegration(Activity activity) {
    }
}
