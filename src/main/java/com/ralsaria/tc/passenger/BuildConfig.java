package com.ralsaria.tc.passenger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsaria.tc.passenger.sanhe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "示例版";
  public static final int VERSION_CODE = 190;
  public static final String VERSION_NAME = "1.9.0";
  public static final String PROVIDER_NAME = "com.ralsaria.bndz.passenger.fileprovider";
  public static final String CID = "ue644";
}
