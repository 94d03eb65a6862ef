package com.cyvolio.neoidphoto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
