/*
 * Keeps at most one native ad loading and one loaded ad for the placement found in the Facebook
 * row 0. Construction starts the first load. Each pollAd takes the loaded ad if there is one and
 * asks for another. The listener callbacks clear the in-flight marker so that the next load can
 * start.
 */
package com.valrevio.news.AdsUtil

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.valrevio.news.VCHApplication
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.util.Logger

/**
 * Single-placement native ads: one ad of the Facebook row's placement is loaded at a time, and
 * pollAd hands a loaded ad out once and starts the next load.
 */
class NativeAdManager private constructor() : NativeAdListener {

    companion object {
        private var instance: NativeAdManager? = null

        fun getInstance(): NativeAdManager? {
            if (instance == null) {
                instance = NativeAdManager()
            }
            return instance
        }
    }

    private val placementId: String? = VCHApplication.getInstance()?.let {
        AppDatabaseNew.getDatabase(it)?.getFacebookDao()?.getFacebook(0)?.palcementId
    }
    private var loading: NativeAd? = null
    private var loaded: NativeAd? = null

    /**
     * Runs after the property initializers above it, so placementId and loading are already set
     * when load checks them.
     */
    init {
        load()
    }

    private fun load() {
        val context = VCHApplication.getInstance() ?: return
        // A second load while one is still in flight is skipped, so at most one NativeAd is
        // loading.
        if (placementId.isNullOrEmpty() || loading != null) return
        val ad = NativeAd(context, placementId)
        loading = ad
        ad.setAdListener(this)
        ad.loadAd()
    }

    fun pollAd(): NativeAd? {
        val ad = loaded
        // Clearing first means each loaded ad is handed out once; a call before any load finishes
        // returns null.
        loaded = null
        load()
        return ad
    }

    override fun onAdLoaded(ad: Ad) {
        loaded = ad as? NativeAd
        loading = null
    }

    override fun onError(ad: Ad, adError: AdError) {
        Logger.logInfo("native ad ${adError.errorCode}/${adError.errorMessage}")
        loading = null
    }

    override fun onAdClicked(ad: Ad) {}
    override fun onLoggingImpression(ad: Ad) {}
    override fun onMediaDownloaded(ad: Ad?) {}
}
