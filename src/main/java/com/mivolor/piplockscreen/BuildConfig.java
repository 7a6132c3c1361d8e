package com.mivolor.piplockscreen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
