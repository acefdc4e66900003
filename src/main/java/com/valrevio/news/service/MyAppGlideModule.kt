/*
 * Declares the app-wide Glide module so that Glide's annotation processing picks it up.
 */
package com.valrevio.news.service

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
