package com.valrevio.news;

/**
 * Build settings of the app's own code, written as plain source.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /** Set for the developers' own builds: analytics are not sent and debug logs are printed. */
    public static final boolean SELF_MODE = false;
}
