/*
 * Wraps one shared Gson instance for writing and reading JSON.
 */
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

    /** The object of type read from json, or null when json is empty or not valid. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Parse errors such as malformed JSON become null, so callers cannot tell them apart
            // from empty input.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
