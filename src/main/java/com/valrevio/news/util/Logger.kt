/*
 * Thin wrappers over android.util.Log: logInfo always writes and swallows any exception, while
 * logDebug writes only in self mode.
 */
package com.valrevio.news.util

import android.util.Log
import com.valrevio.news.BuildConfig

class Logger {
    companion object {
        fun logInfo(message: String) {
            try {
                Log.i("xxxx-info", message)
            } catch (ex: Exception) {}
        }

        fun logDebug(message: String) {
            if (BuildConfig.SELF_MODE) {
                Log.i("xxxx-log", message)
            }
        }
    }
}
