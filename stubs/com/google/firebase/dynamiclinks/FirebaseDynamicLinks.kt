// Stand-in for Firebase Dynamic Links (the service is gone): the "short" link is the long link
// built from the given parameters, and getDynamicLink reads the "link" parameter of the
// intent's data.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {
    fun createDynamicLink(): DynamicLink.Builder = DynamicLink.Builder()

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData> {
        val link = intent?.data?.getQueryParameter("link")
        return Tasks.forResult(if (link.isNullOrBlank()) null else PendingDynamicLinkData(Uri.parse(link)))
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}

class PendingDynamicLinkData internal constructor(val link: Uri?)

class ShortDynamicLink internal constructor(val shortLink: Uri, val previewLink: Uri)

class DynamicLink internal constructor(val uri: Uri) {

    class AndroidParameters internal constructor(val packageName: String) {
        class Builder(private val packageName: String) {
            fun build(): AndroidParameters = AndroidParameters(packageName)
        }
    }

    class GoogleAnalyticsParameters internal constructor(val parameters: Map<String, String>) {
        class Builder {
            private val parameters = LinkedHashMap<String, String>()
            fun setSource(source: String): Builder = apply { parameters["utm_source"] = source }
            fun setMedium(medium: String): Builder = apply { parameters["utm_medium"] = medium }
            fun setCampaign(campaign: String): Builder = apply { parameters["utm_campaign"] = campaign }
            fun build(): GoogleAnalyticsParameters = GoogleAnalyticsParameters(parameters)
        }
    }

    class Builder internal constructor() {
        private var link: Uri? = null
        private var domainUriPrefix: String? = null
        private var android: AndroidParameters? = null
        private var analytics: GoogleAnalyticsParameters? = null

        fun setLink(link: Uri): Builder = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String): Builder = apply { domainUriPrefix = prefix }
        fun setAndroidParameters(parameters: AndroidParameters): Builder = apply { android = parameters }
        fun setGoogleAnalyticsParameters(parameters: GoogleAnalyticsParameters): Builder = apply { analytics = parameters }

        fun buildDynamicLink(): DynamicLink {
            val prefix = domainUriPrefix ?: throw IllegalArgumentException("no domain uri prefix")
            val target = link ?: throw IllegalArgumentException("no link")
            val builder = Uri.parse(prefix).buildUpon().appendQueryParameter("link", target.toString())
            android?.let { builder.appendQueryParameter("apn", it.packageName) }
            analytics?.parameters?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
            return DynamicLink(builder.build())
        }

        fun buildShortDynamicLink(): Task<ShortDynamicLink> = try {
            val longLink = buildDynamicLink().uri
            Tasks.forResult(ShortDynamicLink(longLink, longLink))
        } catch (e: IllegalArgumentException) {
            Tasks.forException(e)
        }
    }
}
