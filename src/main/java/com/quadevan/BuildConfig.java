package com.quadevan;

/**
 * Build constants the code reads. The links are left empty: no address for them is known here.
 */
public final class BuildConfig {
  public static final String VERSION_NAME = "1.0";
  public static final String URL_HELP = "";
  public static final String URL_ABOUT = "";
}
