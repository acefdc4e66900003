/*
 * Robolectric tests that run the app's screens and singletons together: sharing from
 * LoaderActivity, a deep link passed from SplashActivity to HomeActivity, banner and native ad
 * loading against a Facebook ads SDK whose every load answers no fill, analytics events, and image
 * loading through GlideHelper. Each test starts from resetSingletons, so databases and ad managers
 * are built fresh, and stores its rows through newDb() before the code that reads them runs.
 * Asynchronous work is awaited with waitUntil; waitUntil(n) { false } simply runs the looper and
 * background threads for n seconds.
 */
package com.valrevio.news

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.AdsUtil.FacebookNativeAdManager
import com.valrevio.news.AdsUtil.NativeAdManagerFacade
import com.valrevio.news.model.Banner
import com.valrevio.news.model.Facebook
import com.valrevio.news.model.SplashConfig
import com.valrevio.news.service.GlideHelper
import com.valrevio.news.service.ImageRequestManager
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.view.HomeActivity
import com.valrevio.news.view.SplashActivity
import com.valrevio.news.view.detail.LoaderActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareAdsImagesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Re-read from the application's analytics object on each access; each entry pairs an event
     * name with its parameter Bundle, which may be null.
     */
    private val events get() = VCHApplication.getInstance()!!.analytics!!.loggedEvents
    /**
     * Counts events whose item_id parameter equals name, whatever the event name; e.g. each native
     * ad request is expected to log one with item_id MNADMG_loadAds.
     */
    private fun adEvents(name: String) = events.count { it.second?.getString("item_id") == name }

    @Before
    fun setUp() = resetSingletons()

    /**
     * Registers a share target for this exact intent so that starting it resolves; an intent with
     * no package gets a placeholder package name.
     */
    private fun handles(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = intent.`package` ?: "com.example.share"; name = "Share" } })

    @Test
    fun loaderSharesTheBuiltLinkAndOffersWhatsAppWhenInstalled() {
        // The loader is expected to show its WhatsApp button only when that package is installed
        // and can take a text/plain ACTION_SEND.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"; applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" } })
        shadowOf(app.packageManager).setApplicationIcon("com.whatsapp", android.graphics.drawable.ColorDrawable(0xFF25D366.toInt()))
        handles(Intent(Intent.ACTION_SEND).setType("text/plain"))
        handles(Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain"))
        val open = Intent(app, LoaderActivity::class.java).putExtra("url", "https://news.example.org/a.html")
        val loader = Robolectric.buildActivity(LoaderActivity::class.java, open).setup().get()
        assertEquals(View.VISIBLE, loader.findViewById<View>(R.id.whatsapp).visibility)
        // Lets the link be built and the progress bar hide before anything is clicked.
        waitUntil(2) { false }
        assertEquals(View.GONE, loader.findViewById<View>(R.id.progressBar).visibility)
        loader.findViewById<View>(R.id.whatsAppContainer).performClick()
        val whatsapp = shadowOf(loader).nextStartedActivity
        assertEquals("com.whatsapp", whatsapp.`package`)
        val text = whatsapp.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text holds the link after its first newline: a page.link URL carrying the
        // article as link, the app package as apn and utm_medium NEWS.
        val link = Uri.parse(text.substringAfter('\n'))
        assertEquals("comandroidlivenewsmarathi.page.link", link.host)
        assertEquals("https://news.example.org/a.html", link.getQueryParameter("link"))
        assertEquals("com.androidlive.news.marathi", link.getQueryParameter("apn"))
        assertEquals("NEWS", link.getQueryParameter("utm_medium"))

        // A second loader on the same URL must share exactly the same text through the plain share
        // button.
        val again = Robolectric.buildActivity(LoaderActivity::class.java, open).setup().get()
        waitUntil(2) { false }
        again.findViewById<View>(R.id.share).performClick()
        assertEquals(text, shadowOf(again).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun splashPassesTheDeepLinkToHome() {
        newDb().getSplashDao().insertAll(listOf(SplashConfig().apply { id = 1 }))
        // The link parameter is percent-encoded here; HomeActivity must receive it decoded in its
        // url extra.
        val start = Intent(Intent.ACTION_VIEW, Uri.parse("https://comandroidlivenewsmarathi.page.link/?link=https%3A%2F%2Fnews.example.org%2Fb.html"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, start).setup().get()
        var home: Intent? = null
        // The condition stores each polled intent in home, so the loop both waits for the start
        // and captures it.
        assertTrue(waitUntil { home = shadowOf(splash).nextStartedActivity; home != null })
        assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
        assertEquals("https://news.example.org/b.html", home!!.getStringExtra("url"))
    }

    @Test
    fun aScreenLoadsTheBannersOfItsTypeAndGoesOnAfterNoFill() {
        // Only ids 1 and 2 should load, highest priority first: id 3 is inactive despite its top
        // priority and id 4 belongs to typeTwo.
        newDb().getBannerDao().insertAll(listOf(
            Banner().apply { id = 1; placementId = "1_low_1"; active = 1; screen = AdConstants.typeOne; priority = 1 },
            Banner().apply { id = 2; placementId = "1_high_2"; active = 1; screen = AdConstants.typeOne; priority = 5 },
            Banner().apply { id = 3; placementId = "1_off_3"; active = 0; screen = AdConstants.typeOne; priority = 9 },
            Banner().apply { id = 4; placementId = "1_web_4"; active = 1; screen = AdConstants.typeTwo; priority = 1 }))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val banner = home.findViewById<BannerAdLayout>(R.id.ad)
        assertTrue(waitUntil { banner.banners.isNotEmpty() })
        assertEquals(listOf("1_high_2", "1_low_1"), banner.banners.map { it.placementId })
        // Each placement then answers no fill; the layout must end with no child and the toolbar
        // still shown.
        waitUntil(1) { false }
        assertEquals(0, banner.childCount)
        assertTrue(home.findViewById<View>(R.id.toolbar).isShown)
    }

    @Test
    fun nativeAdsAskTheManagerAndReloadAfterImpressions() {
        newDb().getFacebookDao().insertAll(listOf(Facebook().apply { id = 0; palcementId = "5_native_5"; active = 1 }))
        // Multi-placement mode with a request count of 2. Expected loads: getAd starts the first;
        // nextAd while it is pending adds none; after the no-fill error nextAd loads again (2);
        // one impression then adds none and the second brings load 3.
        AppPreferences.setBoolean("Single_Placement_Mode_Home", false)
        AppPreferences.setInt("FB_Native_Max_Ad_Request_Count", 2)
        // No ad has arrived yet, so getAd returns null, having already triggered one load.
        assertNull(NativeAdManagerFacade.getInstance()!!.getAd())
        assertEquals(1, adEvents("MNADMG_loadAds"))
        val manager = FacebookNativeAdManager.getInstance()!!
        manager.nextAd()
        assertEquals(1, adEvents("MNADMG_loadAds"))
        waitUntil(1) { false }
        assertEquals(1, adEvents("MNADMG_adError_1001"))
        manager.nextAd()
        assertEquals(2, adEvents("MNADMG_loadAds"))
        waitUntil(1) { false }
        // Built only to be passed to onLoggingImpression; the manager's reaction is read from the
        // load count.
        val ad = com.facebook.ads.NativeAd(app, "5_native_5")
        manager.onLoggingImpression(ad)
        manager.nextAd()
        assertEquals(2, adEvents("MNADMG_loadAds"))
        manager.onLoggingImpression(ad)
        manager.nextAd()
        assertEquals(3, adEvents("MNADMG_loadAds"))
        // extractAdId is expected to give the middle part of an underscore-separated placement,
        // and id not found for null.
        assertEquals("native", manager.extractAdId("5_native_5"))
        assertEquals("id not found", manager.extractAdId(null))
    }

    @Test
    fun theNativeAdManagerWaitsForItsStoredPlacement() {
        val manager = FacebookNativeAdManager.getInstance()!!
        // Without a stored placement nextAd returns null and requests nothing.
        assertNull(manager.nextAd())
        assertEquals(0, adEvents("MNADMG_loadAds"))
        newDb().getFacebookDao().insertAll(listOf(Facebook().apply { id = 0; palcementId = "5_native_5"; active = 1 }))
        manager.nextAd()
        // Reads the private nativeAdsManager field by reflection to check it was created for the
        // placement stored afterwards.
        val ads = FacebookNativeAdManager::class.java.getDeclaredField("nativeAdsManager").apply { isAccessible = true }.get(manager)
        assertEquals("5_native_5", (ads as com.facebook.ads.NativeAdsManager).placementId)
    }

    @Test
    fun eventsReachTheAnalyticsStandIn() {
        AnalyticsTracker.trackDeepLink("https://news.example.org/c.html")
        AnalyticsTracker.trackSearch("पाऊस")
        // This call is expected to log nothing, so only two events are listed, in call order.
        AnalyticsTracker.trackViewItem("GOOGLE_FEED", "GOOGLE_FEED_ERROR", " ")
        assertEquals(listOf("select_content", "search"), events.map { it.first })
        assertEquals("DEEP_LINK", events[0].second!!.getString("content_type"))
        assertEquals("पाऊस", events[1].second!!.getString("search_term"))
    }

    @Test
    fun glideHandsOutTheAppsRequestManagerAndLoadsAServedImage() {
        val server = MockWebServer()
        // The relative path resolves against the working directory, so the test must run from the
        // module folder; the server answers once with these bytes.
        server.enqueue(MockResponse().setBody(Buffer().write(File("src/main/res/mipmap-mdpi/ic_launcher.png").readBytes())))
        server.start()
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        assertTrue(GlideHelper.with(activity) is ImageRequestManager)
        val image = ImageView(activity)
        activity.setContentView(image)
        GlideHelper.with(activity).load(server.url("/i.png").toString()).into(image)
        // The load runs on background threads, so the test waits until a decoded bitmap is set.
        assertTrue(waitUntil { image.drawable is BitmapDrawable })
        // takeRequest blocks until a request arrives; its path proves the image came from this
        // server.
        assertEquals("/i.png", server.takeRequest().path)
        server.shutdown()
    }
}
