package com.jalnoren.plugin.purchaseview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jalnoren.plugin.purchaseview";
  public static final String BUILD_TYPE = "release";
}
