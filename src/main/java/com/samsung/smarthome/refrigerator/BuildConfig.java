package com.samsung.smarthome.refrigerator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
