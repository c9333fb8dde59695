package com.valvilor.EidalAdha;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
