package com.quadevan;

/**
 * Build constants the code reads. The help link is a neutral placeholder address: the real one is not known here.
 */
public final class BuildConfig {
  public static final String VERSION_NAME = "1.0";
  public static final String URL_HELP = "https://example.com/help";
}
