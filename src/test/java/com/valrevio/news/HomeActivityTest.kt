/*
 * Robolectric tests of HomeActivity against a seeded database. The database holds five categories,
 * one per tab type, and web links for the about and epaper categories, one of them without a link.
 * It also holds two drawer menu items stored out of order. home builds the activity and waits for
 * its pager adapter, and next polls for the intent the activity started. The tests cover tab
 * choice, drawer and toolbar actions, back handling, force updates, incoming intents and two tab
 * screens.
 */
package com.valrevio.news

import androidx.appcompat.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidlive.news.marathi.R
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.model.AppUpdate
import com.valrevio.news.model.Category
import com.valrevio.news.model.DrawerMenuItem
import com.valrevio.news.model.NotificationModel
import com.valrevio.news.model.WebData
import com.valrevio.news.view.FeedbackActivity
import com.valrevio.news.view.HomeActivity
import com.valrevio.news.view.SettingsActivity
import com.valrevio.news.view.detail.WebViewActivity
import com.valrevio.news.view.list.favoritelist.FavoriteFeedListActivity
import com.valrevio.news.view.list.mycityrssnewslist.MyCityRSSNewsActivity
import com.valrevio.news.view.list.newssearch.NewsSearchActivity
import com.valrevio.news.view.list.notificationlist.NotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
class HomeActivityTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSingletons()
        val db = newDb()
        db.getCategoryDao().insertAll(listOf(
            Category("news", "बातम्या", "rss_news"), Category("gallery_G", "गॅलरी", "grid_text"),
            Category("about", "माहिती", "static_page"), Category("epaper", "ई-पेपर", "web_link"),
            Category("video", "व्हिडिओ", "video")))
        // The epaper row named "ad" has no link, and the grid test expects it to appear as an ad
        // cell between the two links.
        db.getWebDataDao().insertAll(listOf(
            WebData().apply { categoryId = "about"; displayName = "about"; link = "https://news.example.org/about.html" },
            WebData().apply { categoryId = "epaper"; displayName = "Lokvarta"; link = "https://epaper.example.org/lokvarta" },
            WebData().apply { categoryId = "epaper"; displayName = "ad" },
            WebData().apply { categoryId = "epaper"; displayName = "Janmat"; link = "https://epaper.example.org/janmat" }))
        // Inserted out of order so the drawer must sort them: rate (order 1) comes before settings
        // (order 2).
        db.getMenuDao().insertAll(listOf(
            DrawerMenuItem().apply { menuId = "settings"; menuName = "Settings"; order = 2 },
            DrawerMenuItem().apply { menuId = "rate"; menuName = "Rate"; order = 1 }))
    }

    private fun home(intent: Intent = Intent(app, HomeActivity::class.java)): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        assertTrue(waitUntil { activity.findViewById<ViewPager>(R.id.container).adapter != null })
        return activity
    }

    private fun HomeActivity.next(): Intent? {
        var next: Intent? = null
        // Returns null if nothing starts within the wait. nextStartedActivity consumes each
        // intent, so every call sees only the next start.
        waitUntil(5) { next = shadowOf(this).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun oneTabPerCategoryChosenByType() {
        val activity = home()
        // getItem creates the fragment for a position, so the class names show the screen chosen
        // for each type: rss_news, grid_text, static_page and web_link each get their own screen,
        // and video gets the placeholder.
        val adapter = activity.findViewById<ViewPager>(R.id.container).adapter as FragmentPagerAdapter
        assertEquals(listOf("CategoryTabFragment", "TrendingFragment", "DetailFragment", "HomeListFragment", "PlaceholderFragment"),
            (0 until adapter.count).map { adapter.getItem(it).javaClass.simpleName })
        assertEquals(listOf("बातम्या", "गॅलरी", "माहिती", "ई-पेपर", "व्हिडिओ"), (0 until adapter.count).map { adapter.getPageTitle(it) })
    }

    @Test
    fun drawerListsTheMenuByOrderAndRunsItsActions() {
        val activity = home()
        val drawer = activity.findViewById<RecyclerView>(R.id.recyclerview_left_menu)
        // The RecyclerView needs a measure and layout pass before it creates view holders that can
        // be clicked.
        drawer.measure(0, 0); drawer.layout(0, 0, 600, 2000)
        assertEquals(2, drawer.adapter!!.itemCount)
        drawer.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Position 0 is rate because of its lower order, and it opens the store page for this
        // app's package.
        assertEquals(Uri.parse("market://details?id=com.androidlive.news.marathi"), activity.next()!!.data)

        activity.onNewsItemSelected(DrawerMenuItem().apply { menuId = "settings" })
        assertEquals(SettingsActivity::class.java.name, activity.next()!!.component!!.className)
        activity.onNewsItemSelected(DrawerMenuItem().apply { menuId = "feedback" })
        assertEquals(FeedbackActivity::class.java.name, activity.next()!!.component!!.className)
        // The spaces around the url are trimmed before it reaches WebViewActivity.
        activity.onNewsItemSelected(DrawerMenuItem().apply { menuId = "web2"; url = " https://news.example.org/weather " })
        val page = activity.next()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://news.example.org/weather", page.getStringExtra("url"))

        // Registers an app that handles plain-text ACTION_SEND, so the share item has a target to
        // start.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.share"; name = "Share" } })
        activity.onNewsItemSelected(DrawerMenuItem().apply { menuId = "share" })
        val share = activity.next()!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The store link is URL-encoded as a link parameter inside the shared text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("link=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.androidlive.news.marathi"))

        activity.onNewsItemSelected(DrawerMenuItem().apply { menuId = "close" })
        // close shows the exit dialog instead of finishing at once.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textViewExitButton))
    }

    @Test
    fun notificationItemShowsOnlyWithStoredNotificationsAndItemsOpenTheirScreens() {
        val activity = home()
        val menu = MenuBuilder(activity)
        // The menu is prepared again after the insert, because the notification item's visibility
        // is decided when the menu is prepared.
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        assertFalse(menu.findItem(R.id.action_notification).isVisible)
        AppDatabase.getDatabase(app)!!.getNotificationDao().insert(NotificationModel().apply { title = "t"; url = "https://x.example/" })
        activity.onPrepareOptionsMenu(menu)
        assertTrue(menu.findItem(R.id.action_notification).isVisible)

        // Each toolbar item maps to the screen it must start; the loop checks all three in turn.
        val screens = mapOf(R.id.action_bookmark to FavoriteFeedListActivity::class.java,
            R.id.action_notification to NotificationActivity::class.java, R.id.action_search to NewsSearchActivity::class.java)
        for ((item, screen) in screens) {
            activity.onOptionsItemSelected(menu.findItem(item))
            assertEquals(screen.name, activity.next()!!.component!!.className)
        }
    }

    @Test
    fun backClosesTheDrawerFirstThenAsksBeforeExit() {
        val activity = home()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // With the drawer open, back only closes it and shows no exit dialog. A second back with
        // the drawer closed shows the dialog, and its exit button finishes the activity.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.textViewExitButton))
        drawer.closeDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.textViewExitButton).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forceUpdateDialogForListedAndroidVersion() {
        // The list holds the running SDK_INT so the rule applies to this device, and forceUpdate 1
        // leaves no usable negative button.
        newDb().getForceUpdateDao().insertAll(listOf(AppUpdate().apply { message = "update now"; forceUpdate = 1; androidVersionList = listOf(android.os.Build.VERSION.SDK_INT) }))
        val activity = home()
        // The dialog appears after a delay, so the test waits before reading it.
        waitUntil(2) { false }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("update now", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // A missing negative button and a hidden one both count as not shown.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.isShown ?: false)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(Uri.parse("market://details?id=com.androidlive.news.marathi"), activity.next()!!.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forceUpdateIsSkippedForOtherVersions() {
        // 22 is not the SDK level this test runs on, so no dialog may appear.
        newDb().getForceUpdateDao().insertAll(listOf(AppUpdate().apply { message = "update now"; androidVersionList = listOf(22) }))
        home()
        waitUntil(2) { false }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun incomingIntentsAreRouted() {
        // A plain url extra opens a page screen with the same url.
        val page = home(Intent(app, HomeActivity::class.java).putExtra("url", "https://news.example.org/a.html")).next()!!
        assertEquals("https://news.example.org/a.html", page.getStringExtra("url"))

        // A Play Store web url is turned into a market: uri that keeps the same id.
        val store = home(Intent(app, HomeActivity::class.java).putExtra("url", "https://play.google.com/store/apps/details?id=com.example.app")).next()!!
        assertEquals(Uri.parse("market://details?id=com.example.app"), store.data)

        // from_notification opens the city news list.
        val city = home(Intent(app, HomeActivity::class.java).putExtra("from_notification", true)).next()!!
        assertEquals(MyCityRSSNewsActivity::class.java.name, city.component!!.className)
        // Without a context, isNetworkConnected reports no network instead of failing.
        assertFalse(com.valrevio.news.util.Util.isNetworkConnected(null))
    }

    @Test
    fun webLinkGridShowsLinksAndAdCellsAndOpensTheTappedLink() {
        val activity = home()
        val pager = activity.findViewById<ViewPager>(R.id.container)
        // Tab 3 is the web_link category, shown as a HomeListFragment grid.
        pager.currentItem = 3
        lateinit var list: RecyclerView
        assertTrue(waitUntil {
            // The fragment is found by class name among the activity's fragments, after the pager
            // has created it.
            list = (pager.adapter as FragmentPagerAdapter).let { activity.supportFragmentManager.fragments.first { it.javaClass.simpleName == "HomeListFragment" } }.requireView().findViewById(R.id.list)
            // Three items are expected: Lokvarta, the ad row and Janmat.
            list.adapter?.itemCount == 3
        })
        val grid = list.layoutManager as GridLayoutManager
        assertEquals(3, grid.spanCount)
        // On a grid of 3 spans, links take 1 span and the ad cell takes 2. Positions 0 to 2 give
        // 1, 2 and 1, so the first link and the ad fill one row and Janmat starts the next.
        assertEquals(listOf(1, 2, 1), (0..2).map { grid.spanSizeLookup.getSpanSize(it) })
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Position 2 is Janmat, whose link is passed on as the url extra.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("https://epaper.example.org/janmat", activity.next()!!.getStringExtra("url"))
    }

    @Test
    fun staticPageLoadsTheFirstLinkAndSendsTappedLinksOut() {
        val activity = home()
        val pager = activity.findViewById<ViewPager>(R.id.container)
        // Tab 2 is the static_page category, whose DetailFragment loads the first about link.
        pager.currentItem = 2
        lateinit var web: WebView
        assertTrue(waitUntil {
            web = activity.supportFragmentManager.fragments.first { it.javaClass.simpleName == "DetailFragment" }.requireView().findViewById(R.id.webview)
            shadowOf(web).lastLoadedUrl != null
        })
        assertEquals("https://news.example.org/about.html", shadowOf(web).lastLoadedUrl)
        // Returning true means the WebView does not load the link itself; the activity opens it as
        // a new screen with the url extra.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://news.example.org/other.html"))
        assertEquals("https://news.example.org/other.html", activity.next()!!.getStringExtra("url"))
    }
}
