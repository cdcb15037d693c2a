package com.ctrip.izuche.fuli;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ctrip.izuche.fuli";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1804;
  public static final String VERSION_NAME = "8.24.0";
}
