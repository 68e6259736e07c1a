package com.sydenex.tw;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
