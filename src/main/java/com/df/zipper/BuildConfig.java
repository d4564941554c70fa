package com.df.zipper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
