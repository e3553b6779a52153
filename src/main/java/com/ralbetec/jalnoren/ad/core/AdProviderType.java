/*
 * Lists the ad networks the SDK knows, each with a lower-case name and the fully qualified class
 * name of its adapter's provider. The class name is kept as a plain string, so moving or renaming
 * a provider class means changing its entry here too.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * The ad networks. The server names them by constant name; each adapter module holds its provider
 * under the class name given here.
 */
public enum AdProviderType {
    OWN("own", "com.ralbetec.jalnoren.ad.own.OwnProvider"),
    WEMEDIA("wemedia", "com.ralbetec.jalnoren.ad.wemedia.WemediaProvider"),
    MANGGUO("mangguo", "com.ralbetec.jalnoren.ad.mangguo.MangguoProvider"),
    ADMOB("admob", "com.ralbetec.jalnoren.ad.admob.AdmobProvider"),
    INMOBI("inmobi", "com.ralbetec.jalnoren.ad.inmobi.InMobiProvider"),
    UNITY("unity", "com.ralbetec.jalnoren.ad.unity.UnityProvider"),
    UNITYLEVELPLAY("unitylevelplay", "com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider"),
    IRONSOURCE("ironsource", "com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider");

    /**
     * This field shadows Enum.name(): getName returns the lower-case string while name() still
     * returns the constant, for example "unitylevelplay" against "UNITYLEVELPLAY".
     */
    private final String name;
    private final String providerClassName;

    AdProviderType(String name, String providerClassName) {
        this.name = name;
        this.providerClassName = providerClassName;
    }

    public String getName() {
        return name;
    }

    public String getProviderClassName() {
        return providerClassName;
    }
}
