/*
 * Reads the wall's app list from the common config on every call and returns the config's own
 * list, so callers must handle null.
 */
package com.jalnoren.plugin.ninelogo;

import com.jalnoren.bean.CommonConfig;
import com.jalnoren.bean.WeMediaData;

import java.util.List;

/** The apps that the more-games wall promotes. */
public final class MediationManager {
    private MediationManager() {
    }

    /** The wall's apps from the common config, or null when it has none. */
    public static List<WeMediaData> getNineLogo() {
        return CommonConfig.get().nineLogo;
    }
}
