/*
 * Casts Glide's request manager for a context to ImageRequestManager, throwing ClassCastException
 * otherwise.
 */
package com.valrevio.news.service;

import android.content.Context;

import com.bumptech.glide.Glide;

@SuppressWarnings("all")
public final class GlideHelper {
    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
