/*
 * Loads the config asset lazily into one shared instance with Gson, which maps JSON keys to the
 * public fields by name.
 */
package com.jalnoren.bean;

import com.google.gson.Gson;
import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The app's common config, read once from the asset jalnoren_main/CommonConfig.json. */
public class CommonConfig {
    private static final String PATH = "jalnoren_main/CommonConfig.json";
    private static CommonConfig instance;

    /** Hides the bird and qiqi animations of the more-games wall. */
    public boolean wallViewHideSvga;
    /** The apps of the more-games wall. */
    public List<WeMediaData> nineLogo;

    /**
     * synchronized keeps two threads from both reading the asset on first use; later calls return
     * the cached object.
     */
    public static synchronized CommonConfig get() {
        if (instance == null) {
            try (Reader in = new InputStreamReader(App.get().getAssets().open(PATH), StandardCharsets.UTF_8)) {
                instance = new Gson().fromJson(in, CommonConfig.class);
            } catch (IOException e) {
                // A missing or unreadable asset gives an object with default field values, false
                // and null.
                instance = new CommonConfig();
            }
        }
        return instance;
    }
}
