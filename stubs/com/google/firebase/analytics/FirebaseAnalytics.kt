// Stand-in for Firebase Analytics (the served SDK starts no data collection here): it keeps the
// events it is given, in order, and writes each to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    private val events = mutableListOf<Pair<String, Bundle?>>()

    /** The events logged so far, oldest first. */
    val loggedEvents: List<Pair<String, Bundle?>> get() = synchronized(events) { events.toList() }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) { events.add(name to params) }
        Log.i("FirebaseAnalytics", "$name $params")
    }

    object Event {
        const val SEARCH = "search"
        const val SELECT_CONTENT = "select_content"
        const val VIEW_ITEM = "view_item"
    }

    object Param {
        const val CONTENT_TYPE = "content_type"
        const val ITEM_CATEGORY = "item_category"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val SEARCH_TERM = "search_term"
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = FirebaseAnalytics()
    }
}
