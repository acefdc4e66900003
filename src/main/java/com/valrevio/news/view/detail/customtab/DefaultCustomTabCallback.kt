/*
 * The fallback for CustomTabHelper.openCustomTab: it starts WebViewActivity from the calling
 * activity and passes the page as a string url extra.
 */
package com.valrevio.news.view.detail.customtab

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.valrevio.news.view.detail.WebViewActivity

/**
 * Without a Custom Tab browser the page opens in the app's own WebViewActivity.
 */
class DefaultCustomTabCallback : CustomTabHelper.CustomTabFallback {
    override fun openUri(activity: Activity, uri: Uri) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("url", uri.toString()))
    }
}
