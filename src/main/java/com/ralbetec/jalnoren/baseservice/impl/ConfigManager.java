/*
 * Fetches remote configs with Retrofit, stores each value as JSON text in the remote_config
 * SharedPreferences, and reads them back with Gson. requestConfigs and onResult share the
 * callbacks list and the result flag, so each caller of addRequestCallback hears the outcome once,
 * whether it registers before or after the outcome arrives.
 */
package com.ralbetec.jalnoren.baseservice.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalnoren.app.App;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClientByCloned;
import retrofit2.http.GET;

/** The app's remote configs: JSON values by key, kept in the "remote_config" preferences. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Gson GSON = new Gson();
    /** The company's config server (bbnetwork.server points it elsewhere). */
    private static final String BASE_URL = "https://config.kidsapp.example/";

    /**
     * Callbacks waiting for the request in flight; the list is emptied once they have been told.
     */
    private final List<RequestCallback> callbacks = new ArrayList<>();
    /** The result of the last request, null while it runs. */
    private Boolean result;
    /**
     * The running subscription, disposed when a new request starts.
     */
    private Disposable request;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The config under key read as type, or fallback when there is none. */
    public <T> T getConfig(String key, T fallback, Class<T> type) {
        String json = App.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, null);
        // A stored JSON null reads as null and so returns fallback; text that cannot be read as
        // type throws from Gson.
        T value = json == null ? null : GSON.fromJson(json, type);
        return value == null ? fallback : value;
    }

    /** The field subKey of the JSON object under key, read as type, or fallback when there is none. */
    public <T> T getConfig(String key, String subKey, T fallback, Class<T> type) {
        JsonObject config = getConfig(key, null, JsonObject.class);
        JsonElement field = config == null ? null : config.get(subKey);
        // If key holds {"limit":3}, asking for subKey limit as Integer gives 3; a missing field or
        // a JSON null gives fallback.
        T value = field == null || field.isJsonNull() ? null : GSON.fromJson(field, type);
        return value == null ? fallback : value;
    }

    /** The JSON array under key read as a list of type, or null when there is none. */
    public <T> List<T> getAllConfig(String key, Class<T> type) {
        String json = App.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, null);
        // TypeToken makes Gson build a List of type, so the elements are real instances rather
        // than generic maps.
        return json == null ? null : GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Requests the app's configs (at the app's start) and keeps each under its key; on the main
     * thread, the callbacks then hear whether they arrived.
     */
    public void requestConfigs() {
        if (request != null) request.dispose();
        // Clearing result makes callbacks added from now on wait for this request.
        result = null;
        // The response is received on an io thread and handed to onResult through HandlerUtil; a
        // failed response and a network error both arrive as null, which means false.
        request = BBNetwork.getInstance().retrofit(BASE_URL, new OkHttpClientByCloned().getBuilder().build())
                .create(ConfigApi.class).getConfigs()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> HandlerUtil.post(() -> onResult(response.isSuccess() ? response.getData() : null)),
                        error -> HandlerUtil.post(() -> onResult(null)));
    }

    private void onResult(Map<String, JsonElement> configs) {
        if (configs != null) {
            SharedPreferences.Editor editor = App.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, JsonElement> config : configs.entrySet()) {
                // Each value is stored as its JSON text, which getConfig parses back; keys absent
                // from this response keep their earlier values.
                editor.putString(config.getKey(), config.getValue().toString());
            }
            // commit writes before the callbacks run, so they read the new values.
            editor.commit();
        }
        result = configs != null;
        for (RequestCallback callback : callbacks) callback.onResult(result);
        callbacks.clear();
    }

    /**
     * Runs callback with the result of the config request: once it comes, or at once when it has
     * come. Called on the main thread.
     */
    public void addRequestCallback(RequestCallback callback) {
        // Before any request has finished, result is null and the callback waits.
        if (result != null) callback.onResult(result);
        else callbacks.add(callback);
    }

    /**
     * A Retrofit interface; the path is relative to BASE_URL.
     */
    interface ConfigApi {
        /** The app's configs, JSON values by key. */
        @GET("config/GetConfigs")
        Observable<BBResponse<Map<String, JsonElement>>> getConfigs();
    }

    /** Hears the result of the config request. */
    public interface RequestCallback {
        void onResult(boolean result);
    }
}
