package com.jalriria.rewardsstore_sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jalriria.rewardsstore_sdk";
  public static final String BUILD_TYPE = "prod";
  public static final String VERSION_NAME = "1.0.100";
  public static final String DEV_URL_BASE = "https://api-dev.rewards-api.example/";
  public static final String STG_URL_BASE = "https://api-stg.rewards-api.example/";
  public static final String PRD_URL_BASE = "https://api-prd.rewards-api.example/";
  public static final String DEV_WEB_URL = "https://webdev.rewards-store.example/";
  public static final String STG_WEB_URL = "https://webstg.rewards-store.example/";
  public static final String PRD_WEB_URL = "https://web.rewards-store.example/";
}
