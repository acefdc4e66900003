/*
 * Picks one native ad source from a preference read once. In single placement mode ads come from
 * NativeAdManager.pollAd, otherwise from FacebookNativeAdManager.nextAd.
 */
package com.valrevio.news.AdsUtil

import com.facebook.ads.NativeAd
import com.valrevio.news.util.AppPreferences

class NativeAdManagerFacade {

    companion object {
        private var instance: NativeAdManagerFacade? = null
        private val TAG = "InMobiNativeAdManager"

        fun getInstance(): NativeAdManagerFacade? {
            if (instance == null) {
                instance = NativeAdManagerFacade()
            }
            return instance
        }
    }

    /**
     * Defaults to true and is read once, so the mode is fixed for this instance.
     */
    private val singlePlacementLazy = lazy { AppPreferences.getBoolean("Single_Placement_Mode_Home", true) }
    val isSinglePlacementMode: Boolean get() = singlePlacementLazy.value

    init {
        // Touching the chosen singleton here starts its setup before the first getAd call.
        if (isSinglePlacementMode) {
            NativeAdManager.getInstance()
        } else {
            FacebookNativeAdManager.getInstance()
        }
    }

    fun getAd(): NativeAd? {
        return if (isSinglePlacementMode) {
            NativeAdManager.getInstance()?.pollAd()
        } else {
            FacebookNativeAdManager.getInstance()?.nextAd()
        }
    }
}
