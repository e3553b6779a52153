/*
 * Static wrappers over CodeAES encode and decode that pass the key straight through and turn a
 * null result into an exception.
 */
package com.ralbetec.jalnoren.network.util;

import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

/**
 * Encrypts and decrypts request and response bodies with the cipher and key the caller names.
 */
public class EncryptHelper {

    public static String encryptWith(EncryptTypeEnum type, String key, String plain) {
        return checked(type, CodeAES.encode(plain, key));
    }

    public static String decryptWith(EncryptTypeEnum type, String key, String cipherText) {
        return checked(type, CodeAES.decode(cipherText, key));
    }

    private static String checked(EncryptTypeEnum type, String result) {
        // A null from CodeAES becomes an IllegalArgumentException naming the type, so callers get
        // a thrown error instead of a null body.
        if (result == null) {
            throw new IllegalArgumentException(type + " failed: the key or the text does not fit");
        }
        return result;
    }
}
