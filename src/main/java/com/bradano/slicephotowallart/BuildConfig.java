package com.bradano.slicephotowallart;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
