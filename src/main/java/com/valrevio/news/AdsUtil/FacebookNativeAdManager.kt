/*
 * Hands out Facebook native ads from one shared NativeAdsManager that loads them in batches. The
 * placement id comes from the first stored Facebook row, or the debug value, when the object is
 * built. If no id is found then, a later nextAd call looks again. initAdsManager builds the
 * manager, attaches load callbacks and starts the first load. nextAd takes ads from the batch and
 * makes this object each ad's listener, so logged impressions raise impressionCount, which sets
 * when reloads happen. loadInProgress is set by loadAds and cleared by the load callbacks, and
 * while it is set nextAd requests no further loads.
 */
package com.valrevio.news.AdsUtil

import android.text.TextUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdsManager
import com.valrevio.news.DebugFlags
import com.valrevio.news.VCHApplication
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.util.Logger

class FacebookNativeAdManager private constructor() : NativeAdListener {

    companion object {
        /**
         * Created on the first getInstance call and never cleared by this class.
         */
        private var instance: FacebookNativeAdManager? = null

        fun getInstance(): FacebookNativeAdManager? {
            if (instance == null) {
                instance = FacebookNativeAdManager()
            }
            return instance
        }
    }

    private var placementId: String? = null
    private var nativeAdsManager: NativeAdsManager? = null
    private var impressionCount = 0
    /**
     * True from loadAds until the manager calls onAdsLoaded or onAdError; canShowAd reads it.
     */
    private var loadInProgress = false

    /**
     * Read from preferences once, on first use, so later preference changes are not seen. The
     * default of 3 is both the batch size and the impression interval between reloads.
     */
    private val requestCountLazy = lazy { AppPreferences.getInt("FB_Native_Max_Ad_Request_Count", 3) }
    private val autoRefreshLazy = lazy { AppPreferences.getBoolean("FB_Disable_Auto_Refresh", false) }

    private val adRequestCount: Int get() = requestCountLazy.value
    private val isAutoRefreshDisabled: Boolean get() = autoRefreshLazy.value

    init {
        // The application instance must already exist; the !! throws otherwise.
        val context = VCHApplication.getInstance()!!.getApplicationContext()
        val appDatabase = AppDatabaseNew.getDatabase(context)
        val facebookDao = appDatabase?.getFacebookDao()
        // Row key 0 holds the placement; a missing database, DAO or row leaves placementId null.
        val item = if (appDatabase != null && facebookDao != null) facebookDao.getFacebook(0) else null

        if (item != null) {
            placementId = item.palcementId
        }

        // Debug builds use a placeholder placement id
        if (DebugFlags.IS_DEBUG) {
            placementId = "YOUR_PLACEMENT_ID"
        }

        // With no placement id, the ads manager is created by a later nextAd call that finds one.
        if (!TextUtils.isEmpty(placementId)) {
            initAdsManager()
        }
        Logger.logInfo("initializing MNADMG : $adRequestCount/${extractAdId(placementId)}")
    }

    private fun initAdsManager() {
        val context = VCHApplication.getInstance()!!.getApplicationContext()
        // Only called while nativeAdsManager is null, from init or from nextAd, so one manager is
        // built per placement found.
        nativeAdsManager = NativeAdsManager(context, placementId, adRequestCount)
        FacebookAdsConfig.configure()

        nativeAdsManager!!.setListener(object : NativeAdsManager.Listener {
            override fun onAdsLoaded() {
                Logger.logInfo("MNADMG_Loaded")
                // Clearing the flag on both success and error lets nextAd request loads again.
                loadInProgress = false
                AnalyticsTracker.trackAdClick("MNADMG_Loaded")
            }

            override fun onAdError(adError: AdError) {
                val errorCode = adError.errorCode.toString()
                val errorMessage = adError.errorMessage
                Logger.logInfo("$errorCode/$errorMessage id :" + extractAdId(placementId))
                loadInProgress = false
                AnalyticsTracker.trackAdClick("MNADMG_adError_" + adError.errorCode)
            }
        })

        loadAds()
    }

    fun nextAd(): NativeAd? {
        Logger.logInfo("nextFacebookNativeAd")

        // The first call without a manager only builds it and starts loading, once the stored
        // placement row is there. An ad comes from a later call.
        val adsManager = nativeAdsManager ?: run {
            Logger.logInfo(" initNativeAdManager is null calling initNativeAdManager()")
            if (TextUtils.isEmpty(placementId)) {
                // Reads the stored row again, so a placement saved after construction is picked up
                // here.
                placementId = AppDatabaseNew.getDatabase(VCHApplication.getInstance()!!)?.getFacebookDao()?.getFacebook(0)?.palcementId
            }
            if (!TextUtils.isEmpty(placementId)) initAdsManager()
            return null
        }

        // Before any impression is logged and with no load pending, an empty batch starts a load
        // at once; the null is still returned.
        if (impressionCount == 0 && canShowAd()) {
            val nativeAd = adsManager.nextNativeAd()
            Logger.logDebug("isAdInvalidated ? = " + nativeAd?.isAdInvalidated)
            nativeAd?.setAdListener(this)
            if (nativeAd == null) {
                loadAds()
            }
            return nativeAd
        }

        val nativeAd = adsManager.nextNativeAd()
        Logger.logDebug("isAdInvalidated ? = " + nativeAd?.isAdInvalidated)
        // Reload the batch after every adRequestCount impressions
        if (impressionCount > 0 && (impressionCount % adRequestCount) == 0 && canShowAd()) {
            loadAds()
        }

        nativeAd?.setAdListener(this)
        return nativeAd
    }

    private fun loadAds() {
        Logger.logInfo("MNADMG_Impression counter $impressionCount")
        loadInProgress = true
        // Auto refresh is switched off before every load while the preference is set.
        if (isAutoRefreshDisabled) {
            nativeAdsManager?.disableAutoRefresh()
        }
        nativeAdsManager?.loadAds()
        Logger.logInfo("MNADMG_loadAds")
        AnalyticsTracker.trackAdClick("MNADMG_loadAds")
    }

    private fun canShowAd(): Boolean {
        if (loadInProgress) {
            Logger.logInfo("MNADMG_isLoadAdsInprogress $loadInProgress")
            return false
        }
        return true
    }

    override fun onAdLoaded(ad: Ad) {}

    override fun onAdClicked(ad: Ad) {}

    override fun onLoggingImpression(ad: Ad) {
        // Every ad handed out shares this listener, so the count covers impressions across all of
        // them.
        ++impressionCount
        Logger.logInfo("MNADMG_onLoggingImpression : $impressionCount")
        AnalyticsTracker.trackAdClick("MNADMG_onLoggingImpression")
    }

    /**
     * Used only for logs, and returns just the second underscore-separated part: "12_34_56" gives
     * "34". Null, or a value with no underscore, gives "id not found".
     */
    fun extractAdId(placement: String?): String {
        if (placement != null && placement.contains("_")) {
            val parts = placement.split("_")
            return parts[1]
        }
        return "id not found"
    }

    override fun onMediaDownloaded(ad: Ad?) {}

    override fun onError(ad: Ad, adError: AdError) {}
}
