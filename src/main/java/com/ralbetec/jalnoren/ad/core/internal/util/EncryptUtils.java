package com.ralbetec.jalnoren.ad.core.internal.util;

import android.util.Base64;

public class EncryptUtils {

    public static byte[] base64Decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
