package com.torreren.cl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torreren.cl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chile";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "6.4";
}
