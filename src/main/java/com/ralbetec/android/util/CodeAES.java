/*
 * Encrypts and decrypts strings with AES through javax.crypto, building a fresh Cipher on every
 * call from the UTF-8 bytes of the key.
 */
package com.ralbetec.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the caller's key: text in UTF-8, cipher text in Base64. Both
 * directions return null when the key or the text doesn't fit.
 */
public class CodeAES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encode(String plain, String key) {
        try {
            byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line, while decode's DEFAULT flag also
            // accepts wrapped input.
            return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String cipherText, String key) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // AES accepts only 16-, 24- or 32-byte keys, so init throws for any other length and the
        // callers return null. For example, a 16-character ASCII key gives a 128-bit key, but 15
        // characters fail.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
