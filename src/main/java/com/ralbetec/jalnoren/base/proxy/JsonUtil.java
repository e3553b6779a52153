package com.ralbetec.jalnoren.base.proxy;

import com.google.gson.Gson;

/** JSON through Gson. */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
