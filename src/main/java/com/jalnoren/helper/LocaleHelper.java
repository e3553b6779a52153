/*
 * Logs three country codes for diagnostics and returns nothing. It asks App for the telephony
 * service, so App.onCreate must have run; the codes are two-letter ISO 3166 country codes.
 */
package com.jalnoren.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.Locale;

/** The countries that the device is seen in, which decide whether the consent rules apply. */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    /** Logs the country of the device's locale, of its SIM and of its network. */
    public static void printEnableCountry() {
        TelephonyManager phone = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        LogUtil.d("LocaleHelper", "locale: " + Locale.getDefault().getCountry() + ", sim: "
                + phone.getSimCountryIso() + ", network: " + phone.getNetworkCountryIso());
    }
}
