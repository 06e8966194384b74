package com.jalriria.t4.authtokenstore;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.jalriria.t4.authtokenstore";
  public static final String BUILD_TYPE = "debug";
}
