package com.jalriria.tetris4;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalriria.tetris4";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 401;
  public static final String VERSION_NAME = "1.5.401";
}
