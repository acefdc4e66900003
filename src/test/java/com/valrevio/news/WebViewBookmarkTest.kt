/*
 * Robolectric tests for the in-app browser and bookmarks: WebViewActivity loading, sharing,
 * downloading, proxying and bookmarking a page; OgTagDataFetchIntentService reading a page's
 * og:title and og:image into a Favorite; and FavoriteFeedListActivity opening and deleting
 * bookmarks. A bookmark's id comes from filterLetters in the activity or sanitize in the service,
 * and both must give the same key for the same URL. Pages are served by MockWebServer, or by one
 * already shut down so that fetches fail, and each test starts from resetSingletons.
 */
package com.valrevio.news

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.model.Favorite
import com.valrevio.news.util.AppConfig
import com.valrevio.news.view.detail.LoaderActivity
import com.valrevio.news.view.detail.OgTagDataFetchIntentService
import com.valrevio.news.view.detail.WebViewActivity
import com.valrevio.news.view.detail.customtab.ActionBroadcastReceiver
import com.valrevio.news.view.list.favoritelist.FavoriteFeedListActivity
import com.valrevio.news.view.scroll.ScrollDirection
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebViewBookmarkTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val page = "https://news.example.org/story/42.html"
    /**
     * Looked up on each access, since resetSingletons replaces the database between tests.
     */
    private val favorites get() = AppDatabase.getDatabase(app)!!.getFavoriteDao()

    @Before
    fun setUp() = resetSingletons()

    /**
     * Opens the browser on page through its url extra; setup takes it through create, start and
     * resume.
     */
    private fun webView(): WebViewActivity =
        Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("url", page)).setup().get()

    @Test
    fun pageLoadsWithHostProgressShareDownloadAndToolbarFollowingTheScroll() {
        val activity = webView()
        val web = activity.findViewById<android.webkit.WebView>(R.id.webview)
        // With analytics not ready the page loads directly, not through the proxy exercised in the
        // next test.
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertEquals("news.example.org", activity.findViewById<TextView>(R.id.hostName).text.toString())
        assertFalse(web.settings.allowFileAccess)
        // Progress is fed to the chrome client by hand; 40 must show as 40%.
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        assertEquals("40%", activity.findViewById<TextView>(R.id.progress).text.toString())

        // Scrolling UP must hide the action bar, and DOWN must show it again.
        activity.onScrollDirectionChanged(ScrollDirection.UP)
        assertFalse(activity.supportActionBar!!.isShowing)
        activity.onScrollDirectionChanged(ScrollDirection.DOWN)
        assertTrue(activity.supportActionBar!!.isShowing)

        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        // Registers a share target so the share intent resolves.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.share"; name = "Share" } })
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share))
        var share: Intent? = null
        // share is captured inside the condition while the looper runs.
        assertTrue(waitUntil(5) { share = shadowOf(activity).nextStartedActivity; share != null })
        // The page URL appears percent-encoded in the share text, as a query parameter value would
        // be.
        assertTrue(share!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(android.net.Uri.encode(page)))

        shadowOf(web).downloadListener.onDownloadStart("https://news.example.org/paper.pdf", "", "", "application/pdf", 10)
        // Without storage permission the first download only asks for WRITE_EXTERNAL_STORAGE; once
        // it is granted, the same call queues exactly one DownloadManager request.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(web).downloadListener.onDownloadStart("https://news.example.org/paper.pdf", "", "", "application/pdf", 10)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // a page's generated file (blob url) cannot be downloaded, and is refused
        shadowOf(web).downloadListener.onDownloadStart("blob:https://news.example.org/1f2e", "", "", "application/pdf", 10)
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun theLightProxyWrapsThePageOnceAndKeepsItsQuery() {
        // isReady switches page loads to the proxy; it is reset in finally because resetSingletons
        // does not touch the analytics object.
        VCHApplication.analytics!!.isReady = true
        try {
            val url = "https://news.example.org/story?id=42&p=2"
            val activity = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("url", url)).setup().get()
            val web = activity.findViewById<android.webkit.WebView>(R.id.webview)
            val proxied = shadowOf(web).lastLoadedUrl
            // The original URL, query included, must come back as the lite_url parameter, e.g.
            // with id=42&p=2 intact.
            assertEquals(url, android.net.Uri.parse(proxied).getQueryParameter("lite_url"))
            val menu = MenuBuilder(activity)
            activity.onCreateOptionsMenu(menu)
            // Refresh must reload the proxied URL as it is, not wrap it again.
            activity.onOptionsItemSelected(menu.findItem(R.id.action_refresh))
            assertEquals(proxied, shadowOf(web).lastLoadedUrl)
        } finally {
            VCHApplication.analytics!!.isReady = false
        }
    }

    @Test
    fun bookmarkItemStoresThePageAndAStoredOneIsDeletedAfterConfirming() {
        val activity = webView()
        val web = activity.findViewById<android.webkit.WebView>(R.id.webview)
        // the page's own call, before the bookmark item was pressed, stores nothing
        activity.setData("Page", "", page)
        assertTrue(favorites.getAll().isEmpty())
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.action_bookmark))
        // Pressing bookmark injects the OgMetaScripts script, which calls appOG.setData with
        // title, image and page URL; this later setData call is the one that stores.
        assertEquals(OgMetaScripts.script, shadowOf(web).lastLoadedUrl)
        assertTrue(OgMetaScripts.script.startsWith("javascript:") && OgMetaScripts.script.contains("appOG.setData("))
        activity.setData("Title", "https://news.example.org/i.png", "https://news.example.org/story/42.html")
        // filterLetters of the page URL is the favorite's id; rows are compared by their toString
        // output.
        val key = activity.filterLetters(page)!!
        assertEquals(Favorite(key, "Title", page, "https://news.example.org/i.png").toString(), favorites.getFavorite(key).toString())

        // After the page is reloaded, onPrepareOptionsMenu must find the stored bookmark and show
        // ic_favorite.
        web.loadUrl(page)
        activity.onPrepareOptionsMenu(menu)
        assertEquals(shadowOf(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_favorite)).createdFromResId,
            shadowOf(menu.findItem(R.id.action_bookmark).icon).createdFromResId)
        // With the bookmark stored, the same item asks for confirmation, and only the positive
        // button deletes.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_bookmark))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete Bookmark?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.positive()
        assertNull(favorites.getFavorite(key))
    }

    @Test
    fun bookmarkKeysOfDistinctPagesDiffer() {
        val activity = webView()
        // The URLs differ only near their end yet must get distinct keys; the activity and the
        // service must also agree on a key.
        val one = "https://news.example.org/state/2026/12/a-very-long-story-name-1.html"
        val two = "https://news.example.org/state/2026/12/a-very-long-story-name-2.html"
        assertNotEquals(activity.filterLetters(one), activity.filterLetters(two))
        assertEquals(activity.filterLetters(one), OgTagDataFetchIntentService().sanitize(one))
    }

    @Test
    fun aFailedFetchOpensTheNotificationScreenOnlyWhenAskedAndNeverCrashes() {
        // Started and shut down at once, so its URL points at a closed port and every fetch fails.
        val down = MockWebServer().apply { start(); shutdown() }
        val fetch = Intent().putExtra(AppConfig.getUrlKey(), down.url("/gone").toString())
        val service = Robolectric.buildIntentService(OgTagDataFetchIntentService::class.java).create().get()
        // onHandleIntent is protected, so it is called by reflection to run on this thread.
        val handle = OgTagDataFetchIntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }
        handle.invoke(service, fetch)
        // Without the sendNotification extra a failure starts nothing and stores nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(favorites.getAll().isEmpty())
        fetch.putExtra("sendNotification", true)
        handle.invoke(service, fetch)
        // With it, an activity is started from the service context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // with no app for the notification screen, the worker thread's error message does not crash it
        shadowOf(app).checkActivities(true)
        var error: Throwable? = null
        // Runs the handler off the main thread; any throwable, including one that invoke wraps in
        // InvocationTargetException, lands in error.
        Thread { try { handle.invoke(service, fetch) } catch (e: Throwable) { error = e } }.apply { start(); join() }
        assertNull(error)
    }

    @Test
    fun loaderBookmarkFetchesTheOgTagsOfThePage() {
        val server = MockWebServer()
        // The first response carries og:title and og:image and the second neither; they are served
        // in this order.
        server.enqueue(MockResponse().setBody("<html><head><meta property=\"og:title\" content=\"पान\"/>" +
                "<meta property=\"og:image\" content=\"https://i.example/p.png\"/></head><body></body></html>"))
        server.enqueue(MockResponse().setBody("<html><head></head><body>no tags</body></html>"))
        server.start()
        val url = server.url("/article/one").toString()
        // A custom-tab action with source 1 must open LoaderActivity for the URL.
        ActionBroadcastReceiver().onReceive(app, Intent().setData(android.net.Uri.parse(url)).putExtra(ActionBroadcastReceiver.KEY_ACTION_SOURCE, 1))
        val open = shadowOf(app).nextStartedActivity
        assertEquals(LoaderActivity::class.java.name, open.component!!.className)
        val loader = Robolectric.buildActivity(LoaderActivity::class.java, open).setup().get()
        // Bookmark must start the fetch service and finish the loader.
        loader.findViewById<View>(R.id.bookmark).performClick()
        assertTrue(loader.isFinishing)
        // The started service intent is run synchronously and fetches the first response.
        runService(OgTagDataFetchIntentService::class.java, shadowOf(app).nextStartedService)
        val key = OgTagDataFetchIntentService().sanitize(url)!!
        assertEquals("पान", favorites.getFavorite(key).title)
        assertEquals("https://i.example/p.png", favorites.getFavorite(key).image)

        // Second round: the page without og tags must leave no favorite behind.
        favorites.deleteById(key)
        OgTagDataFetchIntentService.startFetch(loader, url)
        runService(OgTagDataFetchIntentService::class.java, shadowOf(app).nextStartedService)
        assertNull(favorites.getFavorite(key))
        server.shutdown()
    }

    @Test
    fun bookmarkListOpensAndDeletesAndCloses() {
        favorites.insert(Favorite("a", "First", "https://news.example.org/a", ""))
        favorites.insert(Favorite("b", "Second", "https://news.example.org/b", ""))
        val list = Robolectric.buildActivity(FavoriteFeedListActivity::class.java).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.list)
        assertTrue(waitUntil { recycler.adapter?.itemCount == 2 })
        // Measuring and laying out makes the RecyclerView create the view holders clicked below.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        // Position 1 must hold bookmark b, whose url is passed to the opened screen.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var open: Intent? = null
        assertTrue(waitUntil(5) { open = shadowOf(list).nextStartedActivity; open != null })
        assertEquals("https://news.example.org/b", open!!.getStringExtra("url"))

        // Confirming deletion of row 0 must remove a from both the table and the adapter.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).positive()
        assertEquals(listOf("b"), favorites.getAll().map { it.id })
        assertEquals(1, recycler.adapter!!.itemCount)
        // Laid out again so that row 0 holds the remaining bookmark.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        // Deleting the last bookmark must close the list.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).positive()
        assertTrue(list.isFinishing)
    }

    @Test
    fun anEmptyBookmarkListShowsTheMessageAndCloses() {
        val list = Robolectric.buildActivity(FavoriteFeedListActivity::class.java).setup().get()
        // The empty-list message comes as a dialog, which is awaited rather than expected at once.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog() != null })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.empty_favorite_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming it must finish the list screen.
        dialog.positive()
        assertTrue(list.isFinishing)
    }
}
