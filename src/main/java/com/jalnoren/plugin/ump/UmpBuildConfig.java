package com.jalnoren.plugin.ump;

/**
 * UMP 插件的构建配置类。
 */
public final class UmpBuildConfig {
    /** 是否为调试模式 */
    public static final boolean DEBUG = false;

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.ump";
}
