package com.jalnoren.plugin.cocos2dx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.jalnoren.plugin.cocos2dx";
}
