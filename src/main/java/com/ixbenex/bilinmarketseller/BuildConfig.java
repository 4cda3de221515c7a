package com.ixbenex.bilinmarketseller;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
