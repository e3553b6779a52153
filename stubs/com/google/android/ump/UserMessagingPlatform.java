/*
 * Stand-in for Google's User Messaging Platform SDK (not served): the device's consent information, and
 * the consent and privacy-options forms shown on the given activity.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    /** Shows the consent form when consent is required, else reports dismissed at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (INFORMATION.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        ConsentForm.show(activity, INFORMATION, listener);
    }

    /** Shows the form again so that the user can change the answer; an error when it is not required. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (INFORMATION.getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(2, "Privacy options are not required"));
            return;
        }
        ConsentForm.show(activity, INFORMATION, listener);
    }
}
