/*
 * Verifies a signed purchase payload against an RSA public key given as Base64 text. The key text
 * is decoded to X.509 bytes and the payload is checked as UTF-8 bytes. The signature text is
 * Base64-decoded before the check.
 */
package com.jalnoren.plugin.googleplaypurchases.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks that a Play purchase was signed by the app's Play public key. */
public final class Security {
    /** The app's Play public key (Base64, X.509); empty until the app's key is filled in. */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    private Security() {
    }

    /** Whether signature (Base64) is the SHA1withRSA signature of signedData under base64Key. */
    public static boolean verify(String base64Key, String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
