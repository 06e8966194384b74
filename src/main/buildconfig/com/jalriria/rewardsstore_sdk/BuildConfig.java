package com.jalriria.rewardsstore_sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jalriria.rewardsstore_sdk";
  public static final String BUILD_TYPE = "prod";
  public static final String VERSION_NAME = "1.0.100";
  public static final String DEV_URL_BASE = "${rewards.dev.url.base}";
  public static final String STG_URL_BASE = "${rewards.stg.url.base}";
  public static final String PRD_URL_BASE = "${rewards.prd.url.base}";
  public static final String DEV_WEB_URL = "${rewards.dev.web.url}";
  public static final String STG_WEB_URL = "${rewards.stg.web.url}";
  public static final String PRD_WEB_URL = "${rewards.prd.web.url}";
  public static final String IPIFY_URL = "${rewards.ipify.url}";
  public static final String MY_IP_URL = "${rewards.myip.url}";
}
