package com.zentelin.zrpgktfree1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
