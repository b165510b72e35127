package com.example.osservatorio.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
