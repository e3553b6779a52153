/*
 * Stand-in for Google's User Messaging Platform SDK (not served): the consent form, a plain dialog on the
 * given activity. Either answer records that the user has answered, and dismisses the form.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private ConsentForm() {
    }

    static void show(Activity activity, ConsentInformation info, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("This app and its partners would like to use your data to personalise ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answered(info, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answered(info, listener))
                .show();
    }

    private static void answered(ConsentInformation info, OnConsentFormDismissedListener listener) {
        info.setObtained();
        listener.onConsentFormDismissed(null);
    }
}
