/*
 * Pairs a per-activity service binding with a static launcher. bind and unbind must be called on
 * the same activity and in that order, since the binding belongs to it. openCustomTab works on its
 * own without a binding: it pins the intent to the Custom Tabs browser it finds, or hands the uri
 * to the fallback when there is none.
 */
package com.valrevio.news.view.detail.customtab

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection

/**
 * Opens pages in a Custom Tab when a browser offers one, else through a fallback; an activity
 * binds the browser's service while it is started so that tabs open faster.
 */
class CustomTabHelper {

    /**
     * Opens the page when no browser offers Custom Tabs.
     */
    interface CustomTabFallback {
        fun openUri(activity: Activity, uri: Uri)
    }

    /**
     * Non-null only after a successful bind and before disconnect or unbind, so a repeated bind is
     * a no-op.
     */
    private var connection: CustomTabsServiceConnection? = null

    fun bind(activity: Activity) {
        if (connection != null) return
        // getPackageName returns null when no installed browser supports Custom Tabs; nothing is
        // bound then.
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                // Warming up lets the browser start its process early, so a later launch opens
                // faster.
                client.warmup(0)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Clearing the field after the browser's service goes away lets the next bind
                // connect again.
                connection = null
            }
        }
        // The connection is kept only when binding succeeded, so unbind never unbinds a service
        // that was not bound.
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection)) {
            connection = serviceConnection
        }
    }

    fun unbind(activity: Activity) {
        connection?.let { activity.unbindService(it) }
        connection = null
    }

    companion object {
        fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: CustomTabFallback?) {
            val packageName = CustomTabsClient.getPackageName(activity, null)
            if (packageName == null) {
                fallback?.openUri(activity, uri)
            } else {
                // setPackage pins the launch to the browser found above rather than letting the
                // system pick a handler.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(activity, uri)
            }
        }
    }
}
