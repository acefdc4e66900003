/*
 * Publishes itself as a static instance in onCreate and creates FirebaseAnalytics there; before
 * onCreate runs, getInstance returns null, which NativeAdManager checks.
 */
package com.valrevio.news

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The application: holds the one instance that preferences, analytics and the network cache reach
 * through getInstance().
 */
class VCHApplication : Application() {

    var analytics: FirebaseAnalytics? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        analytics = FirebaseAnalytics.getInstance(this)
    }

    /** Switches that pages read: isReady sends web pages through the light proxy. */
    class WebLight {
        var isReady = false
    }

    companion object {
        @JvmField
        var instance: VCHApplication? = null

        /**
         * A single WebLight created with the class, separate from the instance's FirebaseAnalytics
         * property of the same name.
         */
        val analytics: WebLight? = WebLight()

        @JvmStatic
        fun getInstance(): VCHApplication? = instance
    }
}
