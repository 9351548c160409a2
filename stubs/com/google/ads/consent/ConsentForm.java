// Stand-in for the Google consent SDK's ConsentForm, with no server: show() puts up a plain dialog
// with a button for each option the builder enabled, and the button pressed reports the form closed
// with that choice.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm implements DialogInterface.OnClickListener {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows at once; the real form must first be loaded with load(), which reports
     * onConsentFormLoaded, while this stub has no load() and never reports it.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Consent form").setMessage(String.valueOf(builder.privacyUrl));
        if (builder.personalized) dialog.setPositiveButton("Personalized ads", this);
        if (builder.nonPersonalized) dialog.setNegativeButton("Non-personalized ads", this);
        if (builder.adFree) dialog.setNeutralButton("Ad free", this);
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConsentStatus status = which == DialogInterface.BUTTON_POSITIVE ? ConsentStatus.PERSONALIZED
                : which == DialogInterface.BUTTON_NEGATIVE ? ConsentStatus.NON_PERSONALIZED
                : ConsentStatus.UNKNOWN;
        builder.listener.onConsentFormClosed(status, which == DialogInterface.BUTTON_NEUTRAL);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized, adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
