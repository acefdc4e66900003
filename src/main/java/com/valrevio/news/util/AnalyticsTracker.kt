/*
 * Sends app events to Firebase Analytics in three shapes: select_content events built by
 * trackContentSelected, view_item events built by trackViewItem, and search events built by
 * trackSearch. Most public methods fix a category string and forward to one of these. The Google
 * feed methods send both a view_item and a select_content event. Nothing is sent when
 * BuildConfig.SELF_MODE is set, when the checked field is null or blank, or when the application
 * instance or its analytics object is null. Exceptions thrown while logging are reported to
 * Crashlytics and are not rethrown.
 */
package com.valrevio.news.util

import android.os.Bundle
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.valrevio.news.BuildConfig
import com.valrevio.news.VCHApplication

object AnalyticsTracker {

    fun trackAppNotification(message: String?) {
        trackContentSelected("APP_NOTIFICATION", message)
    }

    fun trackDeepLink(message: String?) {
        trackContentSelected("DEEP_LINK", message)
    }

    fun trackGoogleFeedSuccess(link: String?) {
        // The view_item event carries the link, while the select_content event carries only the
        // outcome name.
        trackViewItem("GOOGLE_FEED", "GOOGLE_FEED_SUCCESS", link)
        trackContentSelected("GOOGLE_FEED", "GOOGLE_FEED_SUCCESS")
    }

    fun trackGoogleFeedError(link: String?) {
        trackViewItem("GOOGLE_FEED", "GOOGLE_FEED_ERROR", link)
        trackContentSelected("GOOGLE_FEED", "GOOGLE_FEED_ERROR")
    }

    fun trackFirestoreSyncSuccess(timestamp: String?) {
        trackViewItem(
            "FIRESTORE_DATA_SYNC",
            "FIRESTORE_DATA_SYNC_SUCCESS",
            timestamp
        )
    }

    fun trackFirestoreSyncError(errorMessage: String?) {
        trackViewItem(
            "FIRESTORE_DATA_SYNC",
            "FIRESTORE_DATA_SYNC_ERROR",
            errorMessage
        )
    }

    fun trackAppUpdate(link: String?) {
        trackContentSelected("APP_UPDATE", link)
    }

    fun trackTrending(itemName: String?) {
        trackContentSelected("TRENDING", itemName)
    }

    fun trackGallery(itemName: String?) {
        trackContentSelected("GALLERY", itemName)
    }

    fun trackWeblink(itemName: String?) {
        trackContentSelected("WEBLINK", itemName)
    }

    /**
     * Puts the category in ITEM_CATEGORY, the name in ITEM_ID and the message in ITEM_NAME. Only
     * the message is checked, so a call such as trackFirestoreSyncSuccess(null) sends nothing.
     */
    fun trackViewItem(id: String?, name: String?, message: String?) {

        if (BuildConfig.SELF_MODE) {
            return
        }
        if (message == null || message.isBlank()) {
            return
        }

        try {
            val eventParams = Bundle()
            eventParams.putString(FirebaseAnalytics.Param.ITEM_ID, name);
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, id)
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, message)
            VCHApplication.getInstance()?.analytics?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    fun trackParentTab(tabName: String?) {
        trackContentSelected("PARENT_TAB", tabName)
    }

    fun trackChildTab(tabName: String?) {
        trackContentSelected("CHILD_TAB", tabName)
    }

    fun trackSearchQuery(query: String?) {
        trackSearch(query)
    }

    fun trackSearch(query: String?) {
        // A null or blank query, or self mode, only writes a local error log and sends no event.
        if (BuildConfig.SELF_MODE || query == null || query.isBlank()) {
            Log.e("event", "id $query ")
            return
        }
        try {
            val eventParams = Bundle()
            eventParams.putString(FirebaseAnalytics.Param.SEARCH_TERM, query)
            VCHApplication.getInstance()
                ?.analytics
                ?.logEvent(FirebaseAnalytics.Event.SEARCH, eventParams)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    fun trackAdClick(id: String?) {

        // Ad clicks are reported unless the Send_AD_Analytic preference is stored as false; the
        // default is true.
        if (AppPreferences.getBoolean("Send_AD_Analytic", true)) {
            trackContentSelected("FB_AD", id)
        }
    }

    /**
     * Only id is validated and goes into CONTENT_TYPE, so a null name still produces a
     * select_content event with a null ITEM_ID.
     */
    fun trackContentSelected(id: String?, name: String?) {
        if (BuildConfig.SELF_MODE || id == null || id.isBlank()) {
            Log.e("event", "id $name name $id")
            return
        }

        try {
            val eventParams = Bundle()
            eventParams.putString(FirebaseAnalytics.Param.ITEM_ID, name)
            eventParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, id)
            VCHApplication.getInstance()?.analytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParams)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    fun trackNewsRead(url: String?) {
        // A null URL is dropped here, but a blank URL still goes through, because the check in
        // trackContentSelected applies to the category and not to the URL.
        url?.let {
            trackContentSelected("NEWS_READ", url)
        }
    }

    fun trackCitySelected(cityName: String?) {
        trackContentSelected("SELECT_CITY", cityName)
    }

    fun trackDatabaseVersion(version: String?) {
        trackContentSelected("DATABASE_VERSION", version)
    }
}
