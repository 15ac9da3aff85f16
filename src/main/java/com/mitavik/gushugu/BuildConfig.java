package com.mitavik.gushugu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
