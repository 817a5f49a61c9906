package com.apps.bodycontroller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
