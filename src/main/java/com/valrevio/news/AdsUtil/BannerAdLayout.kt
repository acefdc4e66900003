/*
 * Fills a LinearLayout with one Facebook AdView chosen from the database for a given screen code.
 * loadBannerList reads rows on the disk executor, then on the main thread orders them and starts
 * loadBanner at index 0. loadBanner walks down the list on each error until one banner loads or
 * the list runs out.
 */
package com.valrevio.news.AdsUtil

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.executor.AppExecutors
import com.valrevio.news.model.Banner
import com.valrevio.news.util.Logger

/**
 * Banner slot of a screen. It reads the active Banner rows of its screen type, highest priority
 * first, and shows the first one that loads; a banner that fails hands on to the next. It follows
 * its host's lifecycle through BannerAdLayout_LifecycleAdapter.
 */
class BannerAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LifecycleObserver {

    private val executors = AppExecutors()
    /**
     * Keeps at most one live AdView, since loadBanner destroys the previous one before making the
     * next.
     */
    private var adView: AdView? = null
    var banners: List<Banner> = listOf()
        private set

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    fun loadBannerList(screenType: Int) {
        executors.diskIO.execute {
            // A null database or DAO gives an empty list, so nothing is shown.
            val rows = AppDatabaseNew.getDatabase(context)?.getBannerDao()?.getBanners(screenType).orEmpty()
            executors.mainThread.execute {
                // Highest priority comes first, with a missing priority counted as 0; for example
                // priorities 2, null, 5 become 5, 2, null.
                banners = rows.sortedByDescending { it.priority ?: 0 }
                loadBanner(0)
            }
        }
    }

    private fun loadBanner(index: Int) {
        // Past the end of the list the slot stays empty.
        val banner = banners.getOrNull(index) ?: return
        adView?.destroy()
        removeAllViews()
        val view = AdView(context, banner.placementId, AdSize.BANNER_HEIGHT_50)
        adView = view
        view.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                Logger.logInfo("banner ${banner.getPlacementID(banner.placementId)}: ${adError.errorMessage}")
                // Needed because loadBanner returns early past the last index, so this is what
                // clears the final failed view.
                removeView(view)
                loadBanner(index + 1)
            }

            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        addView(view)
        view.loadAd()
    }

    fun onResume() {
        Logger.logDebug("banner onResume")
    }

    fun onPause() {
        Logger.logDebug("banner onPause")
    }

    fun onDestroy() {
        adView?.destroy()
        adView = null
    }
}
