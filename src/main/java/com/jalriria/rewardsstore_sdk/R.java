package com.jalriria.rewardsstore_sdk;

public final class R {
  private R() {}

  public static final class color {
    public static final int black=0x7f060043;
    public static final int purple_200=0x7f0602bf;
    public static final int purple_500=0x7f0602c0;
    public static final int purple_700=0x7f0602c1;
    public static final int teal_200=0x7f0602cf;
    public static final int teal_700=0x7f0602d0;
    public static final int white=0x7f0602d6;

    private color() {}
  }

  public static final class id {
    public static final int store_web_view=0x7f0a02e5;

    private id() {}
  }

  public static final class layout {
    public static final int activity_web_view=0x7f0d001c;

    private layout() {}
  }

  public static final class string {
    public static final int alert_negative=0x7f120057;
    public static final int app_name=0x7f120059;
    public static final int login_service_error=0x7f1200d7;
    public static final int network_alert_message=0x7f12013e;
    public static final int network_alert_positive=0x7f12013f;
    public static final int network_alert_title=0x7f120140;
    public static final int permission_location_denied=0x7f120150;
    public static final int permission_title=0x7f120151;
    public static final int player_id_error=0x7f120152;
    public static final int update_alert_message=0x7f12015d;
    public static final int update_alert_title=0x7f12015e;

    private string() {}
  }

  public static final class style {
    public static final int Theme_RewardsStorePOC=0x7f130289;

    private style() {}
  }
}
