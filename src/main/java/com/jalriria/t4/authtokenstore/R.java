package com.jalriria.t4.authtokenstore;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 2131886169;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;
  }
}
