/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), which is not served: the
 * consent state of this device. An update asks whether consent is required: it is in the countries where
 * the consent rules apply (the device's locale decides here, where Google's server decides in the SDK),
 * unless the user is tagged under age or has already answered the consent form.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Set;

public final class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** The EEA, the United Kingdom and Switzerland. */
    private static final Set<String> CONSENT_COUNTRIES = Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    /**
     * Held in memory only, so a new process starts at UNKNOWN and must ask again, where the SDK
     * keeps the answer across launches.
     */
    private volatile int status = ConsentStatus.UNKNOWN;
    private volatile boolean inConsentCountry;

    ConsentInformation() {
    }

    /** Answers, and takes the new state, on the main thread; it fails when the activity can't host a form. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        if (activity.isFinishing() || activity.isDestroyed()) {
            main.post(() -> onFailure.onConsentInfoUpdateFailure(new FormError(1, "The activity is finishing")));
            return;
        }
        main.post(() -> {
            inConsentCountry = CONSENT_COUNTRIES.contains(Locale.getDefault().getCountry());
            if (status != ConsentStatus.OBTAINED) {
                status = inConsentCountry && !params.isTagForUnderAgeOfConsent()
                        ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (status == ConsentStatus.UNKNOWN) return PrivacyOptionsRequirementStatus.UNKNOWN;
        return inConsentCountry ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public boolean canRequestAds() {
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    public void reset() {
        status = ConsentStatus.UNKNOWN;
        inConsentCountry = false;
    }

    void setObtained() {
        status = ConsentStatus.OBTAINED;
    }
}
