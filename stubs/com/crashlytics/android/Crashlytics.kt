// Stand-in for Crashlytics (crash reporting service, not served): writes what it is given to the log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun log(message: String?) {
        Log.i(TAG, message ?: "null")
    }

    @JvmStatic
    fun logException(throwable: Throwable?) {
        Log.w(TAG, "non-fatal", throwable)
    }
}
