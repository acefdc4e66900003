// Stand-in for the Facebook Audience Network SDK (an ad network; the real SDK loads a bundled
// dex at run time). Every load answers "no fill" through its listener; there is never an ad.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

interface Ad {
    val placementId: String?
    val isAdInvalidated: Boolean
    fun loadAd()
    fun destroy()
}

class AdError(val errorCode: Int, val errorMessage: String) {
    companion object {
        const val NO_FILL_ERROR_CODE = 1001

        @JvmField
        val NO_FILL = AdError(NO_FILL_ERROR_CODE, "No Fill")
    }
}

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad?)
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** A native ad of the stand-in network: its load always ends in "no fill". */
class NativeAd(context: Context, override val placementId: String?) : Ad {
    private var listener: NativeAdListener? = null
    val isAdLoaded: Boolean get() = false
    override val isAdInvalidated: Boolean get() = false
    val advertiserName: String? get() = null
    val adBodyText: String? get() = null
    val adSocialContext: String? get() = null
    val sponsoredTranslation: String? get() = null
    val adCallToAction: String? get() = null

    fun hasCallToAction(): Boolean = false
    fun setAdListener(listener: NativeAdListener?) {
        this.listener = listener
    }

    /**
     * Always posts the no-fill error in this stub, whereas the SDK requests an ad from the
     * network.
     */
    override fun loadAd() {
        mainHandler.post { listener?.onError(this, AdError.NO_FILL) }
    }

    /**
     * Empty in this stub, so no clicks or impressions are ever reported, unlike the SDK, which
     * tracks the given views.
     */
    fun registerViewForInteraction(view: View, mediaView: MediaView?, iconView: AdIconView?, clickableViews: List<View>) {}
    fun unregisterView() {}
    override fun destroy() {}
}

/** Batch loader of the stand-in network: loadAds() answers "no fill", nextNativeAd() gives null. */
class NativeAdsManager(context: Context, val placementId: String?, val numAdsRequested: Int) {
    interface Listener {
        fun onAdsLoaded()
        fun onAdError(adError: AdError)
    }

    private var listener: Listener? = null
    var isAutoRefreshDisabled = false
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun disableAutoRefresh() {
        isAutoRefreshDisabled = true
    }

    /**
     * Always ends in the no-fill error here, whereas the SDK requests ads and calls onAdsLoaded
     * when they arrive.
     */
    fun loadAds() {
        mainHandler.post { listener?.onAdError(AdError.NO_FILL) }
    }

    /**
     * Always null here; the SDK returns the next loaded ad.
     */
    fun nextNativeAd(): NativeAd? = null
}

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)

class AdOptionsView(context: Context, ad: NativeAd, layout: NativeAdLayout?) : LinearLayout(context)

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

/** Banner view of the stand-in network: its load always ends in "no fill". */
class AdView(context: Context, override val placementId: String?, val adSize: AdSize) : LinearLayout(context), Ad {
    private var listener: AdListener? = null
    override val isAdInvalidated: Boolean get() = false

    fun setAdListener(listener: AdListener?) {
        this.listener = listener
    }

    override fun loadAd() {
        mainHandler.post { listener?.onError(this, AdError.NO_FILL) }
    }

    override fun destroy() {}
}

/** Settings of the stand-in network: remembers the test devices it is given. */
object AdSettings {
    private val testDevices = LinkedHashSet<String>()

    @JvmStatic
    fun addTestDevice(deviceIdHash: String) {
        testDevices.add(deviceIdHash)
    }

    @JvmStatic
    fun isTestMode(context: Context): Boolean = testDevices.isNotEmpty()
}
