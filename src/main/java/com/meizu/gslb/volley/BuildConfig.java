package com.meizu.gslb.volley;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meizu.gslb.volley";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1000006;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean isChinaMobile = false;
  public static final boolean isChinaTelecom = false;
  public static final boolean isChinaUnicom = false;
  public static final boolean isInternational = false;
  public static final String CARRIER = null;
}
