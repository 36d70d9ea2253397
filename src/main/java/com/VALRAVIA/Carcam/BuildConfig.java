package com.VALRAVIA.Carcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
