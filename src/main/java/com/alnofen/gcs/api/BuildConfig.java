package com.alnofen.gcs.api;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
