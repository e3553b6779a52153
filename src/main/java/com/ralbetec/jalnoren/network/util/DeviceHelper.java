/*
 * Gives device identifiers as strings for callers to attach. The MAC address and Android ID first
 * check BBNetwork's shared shielding flag, so turning it on makes every later call give an empty
 * string; the IMEI is always empty. Failures and missing values also give an empty string, so
 * callers never get null.
 */
package com.ralbetec.jalnoren.network.util;

import android.content.Context;
import android.provider.Settings;

import com.ralbetec.jalnoren.network.BBNetwork;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers for requests and reports. Each is empty while BBNetwork shields information
 * acquisition, or when the device doesn't give it.
 */
public class DeviceHelper {

    /**
     * Android 10 and later give no IMEI to apps outside the system, so this is always empty.
     */
    public static String getIMEI() {
        return "";
    }

    /**
     * The hardware address of wlan0, as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddress() {
        if (BBNetwork.getInstance().isShieldedInformationAcquisition()) {
            return "";
        }
        try {
            // Walks every network interface and stops at the first named wlan0, in any case, that
            // reports a hardware address; six bytes give six two-digit hex groups joined by
            // colons.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(networkInterface.getName()) && address != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        // The separator goes in only once the builder holds text, so there is no
                        // leading colon.
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is printed, and the method falls through to the
            // empty result.
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidID(Context context) {
        if (BBNetwork.getInstance().isShieldedInformationAcquisition() || context == null) {
            return "";
        }
        // A null from Settings.Secure is mapped to the empty string on the next line.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
