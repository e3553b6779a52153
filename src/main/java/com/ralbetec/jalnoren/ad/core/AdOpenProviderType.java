/*
 * Maps an openApp string from the server to an open-app module and the provider class it names;
 * the enum declares no constants, so the lookup below always returns null.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * The "open app" modules, named by the server's openApp; each module holds its provider under the
 * class name given here. This app bundles none, so every name gives null.
 */
public enum AdOpenProviderType {
    ;

    private final String providerClassName;

    AdOpenProviderType(String providerClassName) {
        this.providerClassName = providerClassName;
    }

    public String getProviderClassName() {
        return providerClassName;
    }

    /**
     * Compares constant names ignoring case, and a null openApp never matches.
     */
    public static AdOpenProviderType getAdOpenProviderType(String openApp) {
        for (AdOpenProviderType type : values()) {
            if (type.name().equalsIgnoreCase(openApp)) {
                return type;
            }
        }
        return null;
    }
}
