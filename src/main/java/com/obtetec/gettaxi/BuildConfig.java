package com.obtetec.gettaxi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obtetec.ataxi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ataxi";
  public static final int VERSION_CODE = 1334;
  public static final String VERSION_NAME = "7.41";
}
