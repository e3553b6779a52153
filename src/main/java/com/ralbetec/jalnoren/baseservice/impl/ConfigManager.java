package com.ralbetec.jalnoren.baseservice.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.app.App;

import java.util.List;

/** The app's remote configs: JSON values by key, kept in the "remote_config" preferences. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Gson GSON = new Gson();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The config under key read as type, or fallback when there is none. */
    public <T> T getConfig(String key, T fallback, Class<T> type) {
        String json = App.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, null);
        T value = json == null ? null : GSON.fromJson(json, type);
        return value == null ? fallback : value;
    }

    /** The field subKey of the JSON object under key, read as type, or fallback when there is none. */
    public <T> T getConfig(String key, String subKey, T fallback, Class<T> type) {
        JsonObject config = getConfig(key, null, JsonObject.class);
        JsonElement field = config == null ? null : config.get(subKey);
        T value = field == null || field.isJsonNull() ? null : GSON.fromJson(field, type);
        return value == null ? fallback : value;
    }

    /** The JSON array under key read as a list of type, or null when there is none. */
    public <T> List<T> getAllConfig(String key, Class<T> type) {
        String json = App.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Runs callback with the result of the config request. The configs are the ones kept here, so
     * it hears their result (true) at once.
     */
    public void addRequestCallback(RequestCallback callback) {
        callback.onResult(true);
    }

    /** Hears the result of the config request. */
    public interface RequestCallback {
        void onResult(boolean result);
    }
}
