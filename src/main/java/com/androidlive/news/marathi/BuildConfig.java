package com.androidlive.news.marathi;

/**
 * Build settings of this app's flavour, written as plain source.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.androidlive.news.marathi";
    public static final String app_name = "मराठी बातम्या";
    public static final boolean show_app_name_on_home_page = true;
    public static final boolean show_banner_text = false;
    public static final boolean show_ghamasan_settings = false;
}
