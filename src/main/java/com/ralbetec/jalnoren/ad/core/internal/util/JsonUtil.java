/*
 * Pretty-prints JSON objects for logs with a two-space indent.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * The JSON object indented for reading; the text as given when it is not a JSON object.
     */
    public static String getJsonFormatString(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            // A JSON array or plain text is not an object, so it comes back unchanged.
            return json;
        }
    }
}
