package com.evvizo.harmattan.theme;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
