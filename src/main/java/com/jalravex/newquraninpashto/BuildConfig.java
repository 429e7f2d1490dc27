package com.jalravex.newquraninpashto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
