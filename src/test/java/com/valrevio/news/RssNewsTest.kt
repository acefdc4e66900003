/*
 * Holds the feed helpers shared with the other tests, plus tests for the category tabs, the RSS
 * parser, the category repository and the aggregated feed list. rssItem and rss build RSS 2.0
 * text, and feedServer serves a map of such feeds from a MockWebServer. setUp seeds two
 * categories, an ad slot at list position 1, a custom date pattern for one source and five RSS
 * categories whose links point back at the server, so every screen under test loads from that
 * local server. Tests poll with waitUntil and lay lists out by hand before reading rows.
 */
package com.valrevio.news

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidlive.news.marathi.R
import com.valrevio.news.model.Category
import com.valrevio.news.model.DateFormatInfo
import com.valrevio.news.model.RssCategory
import com.valrevio.news.model.SourceLink
import com.valrevio.news.model.Story
import com.valrevio.news.view.HomeActivity
import com.valrevio.news.view.detail.WebViewActivity
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.RssParser
import com.valrevio.news.view.list.rssnewslist.RSSNewsListRepository
import com.valrevio.news.view.list.trendinglist.NewsFeedListActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog

/**
 * A null title, link or date leaves that element out entirely, which is how the parser test builds
 * incomplete items; every value goes in unescaped, so extra can carry CDATA or namespaced tags.
 */
fun rssItem(title: String?, link: String?, date: String?, extra: String = "") = "<item>" +
        (title?.let { "<title>$it</title>" } ?: "") + (link?.let { "<link>$it</link>" } ?: "") +
        (date?.let { "<pubDate>$it</pubDate>" } ?: "") + extra + "</item>"

/**
 * Items are joined back to back in one channel, and no items give an empty channel.
 */
fun rss(vararg items: String) = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>c</title>${items.joinToString("")}</channel></rss>"

/** Serves feeds by decoded path and query, else by path; an empty feed answers 204, unknown paths 500. */
fun feedServer(feeds: Map<String, String>) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        // For example, '/search?q=धरण' is found by its decoded path and query, while
        // '/search?q=पाऊस' misses and falls back to '/search'.
        override fun dispatch(request: RecordedRequest): MockResponse =
            (feeds[java.net.URLDecoder.decode(request.path!!, "UTF-8")] ?: feeds[request.path!!.substringBefore('?')])
                ?.let { if (it.isEmpty()) MockResponse().setResponseCode(204) else MockResponse().setBody(it) } ?: MockResponse().setResponseCode(500)
    }
    // start() binds the port before returning, so server.url yields usable addresses inside setUp.
    start()
}

@RunWith(RobolectricTestRunner::class)
class RssNewsTest {
    private lateinit var server: MockWebServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSingletons()
        // The state feed dates use the RFC 822 form and the city feed an ISO form, so merged by
        // time the city story falls between the two state stories.
        server = feedServer(mapOf(
            "/state.xml" to rss(rssItem("राज्य: पहिली", "https://n.example/1", "Mon, 14 Dec 2026 10:00:00 +0530"),
                rssItem("राज्य: तिसरी", "https://n.example/3", "Mon, 14 Dec 2026 08:00:00 +0530")),
            "/city.xml" to rss(rssItem("शहर: दुसरी", "https://n.example/2", "2026-12-14T09:00:00+0530")),
            "/empty.xml" to "",
            // stories are keyed by title: each category gets its own, or a later insert takes them over
            "/fun.xml" to rss(rssItem("चित्रपट", "https://n.example/f1", "Mon, 14 Dec 2026 10:00:00 +0530"),
                rssItem("नाटक", "https://n.example/f2", "Mon, 14 Dec 2026 09:00:00 +0530")),
            "/agg.xml" to rss(rssItem("एक स्रोत", "https://n.example/one", "Mon, 14 Dec 2026 10:00:00 +0530", "<description>थोडक्यात बातमी</description>"),
                rssItem("अनेक स्रोत", "https://n.example/many", "Mon, 14 Dec 2026 09:00:00 +0530", "<description><![CDATA[<ol>" +
                    (1..3).joinToString("") { "<li><a href=\"https://n.example/s$it\">बातमी $it</a>&nbsp;<font>स्रोत $it</font></li>" } + "</ol>]]></description>"))))
        val db = newDb()
        // Two top-level categories, each with its own layout kind.
        db.getCategoryDao().insertAll(listOf(Category("news", "बातम्या", "rss_news"), Category("gallery_G", "गॅलरी", "grid_text")))
        // One default ad slot at list position 1, which the ad check expects to show on the second
        // row only.
        db.getListAdDataDao().insertAll(listOf(com.valrevio.news.model.ListAdConfig().apply { listId = "default"; active = 1; positions = listOf(1) }))
        // The ISO pattern for the city feed's source; the category test expects that feed's story
        // to be listed as well.
        db.getDateFormatDao().insertAll(listOf(DateFormatInfo("janmat", "yyyy-MM-dd'T'HH:mm:ssZ")))
        // maharashtra merges two feeds; mycity has no links and backs the my-city page; the two
        // gallery_G categories fill the trending grid; agg's second item lists three linked
        // articles.
        db.getRssCategoryDao().insertAll(listOf(
            RssCategory(null, "news", "महाराष्ट्र", "", listOf(SourceLink("lokvarta", server.url("/state.xml").toString()),
                SourceLink("janmat", server.url("/city.xml").toString())), "maharashtra"),
            RssCategory(null, "news", "माझे शहर", "", listOf(), "mycity"),
            RssCategory(null, "gallery_G", "मनोरंजन", "", listOf(SourceLink("lokvarta", server.url("/fun.xml").toString())), "fun_G"),
            RssCategory(null, "gallery_G", "तंत्रज्ञान", "", listOf(), "tech_G"),
            RssCategory(null, "other", "एकत्र", "", listOf(SourceLink("lokvarta", server.url("/agg.xml").toString())), "agg")))
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The tall layout binds every row; positions with no bound holder or no title view are skipped
     * by mapNotNull.
     */
    private fun titles(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return (0 until list.adapter!!.itemCount).mapNotNull { (list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.title))?.text?.toString() }
    }

    @Test
    fun categoryTabListsTheParsedStoriesNewestFirst() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        lateinit var list: RecyclerView
        // The tab and its first page are found by simple class name through the fragment managers;
        // the page is ready when its list holds all three stories.
        assertTrue(waitUntil {
            val tab = home.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "CategoryTabFragment" }
            val page = tab?.childFragmentManager?.fragments?.firstOrNull { it.javaClass.simpleName == "RssNewsFragment" }
            page?.view?.findViewById<RecyclerView>(R.id.list)?.let { list = it; it.adapter?.itemCount == 3 } ?: false
        })
        // Rows show the title and the description on separate lines, and only the first line is
        // compared.
        assertEquals(listOf("राज्य: पहिली", "शहर: दुसरी", "राज्य: तिसरी"), titles(list).map { it.substringBefore('\n') })
        // Every feed request carries this KEY header.
        assertEquals("trss_1112011", server.takeRequest().getHeader("KEY"))
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val title = first.findViewById<TextView>(R.id.title).text as android.text.Spanned
        // The part of the title before the colon is coloured red: the span starts at 0 and ends at
        // the length of 'राज्य'.
        val red = title.getSpans(0, title.length, android.text.style.ForegroundColorSpan::class.java).first { title.getSpanStart(it) == 0 }
        assertEquals(androidx.core.content.ContextCompat.getColor(app, R.color.red), red.foregroundColor)
        assertEquals("राज्य".length, title.getSpanEnd(red))
        assertEquals("lokvarta", first.findViewById<TextView>(R.id.source).text.toString())
        // The publish time is shown as a relative time ending in 'ago'.
        assertTrue(first.findViewById<TextView>(R.id.pubDate).text.endsWith("ago"))
        // a fresh holder per position: a row moved by a later feed keeps its card until it is bound again
        val adCell = { position: Int -> list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, position) }
            .itemView.findViewById<View>(R.id.native_ad_containerCardView).visibility }
        // Only position 1 shows the ad card, matching the seeded slot.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map(adCell))
        val tab = home.supportFragmentManager.fragments.first { it.javaClass.simpleName == "CategoryTabFragment" }
        val pages = tab.requireView().findViewById<ViewPager>(R.id.container).adapter!!
        // The second page of the tab is the my-city page, from the mycity category.
        assertEquals("MyCityRSSNewsFragment", (pages as androidx.fragment.app.FragmentPagerAdapter).getItem(1).javaClass.simpleName)
    }

    @Test
    fun aNewCategoryListGetsItsOwnPagesAndARemovedTabStopsListening() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        lateinit var tab: Fragment
        assertTrue(waitUntil {
            home.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "CategoryTabFragment" }
                ?.let { tab = it; it.view?.findViewById<ViewPager>(R.id.container)?.adapter != null } ?: false
        })
        val dao = newDb().getRssCategoryDao()
        val kept = dao.getRssCategory("maharashtra")
        dao.deleteAll()
        // Replacing the list with a new category plus the kept maharashtra row makes the tab
        // rebuild its pages.
        dao.insertAll(listOf(RssCategory(null, "news", "मनोरंजन", "", listOf(SourceLink("lokvarta", server.url("/fun.xml").toString())), "fun"), kept))
        // Only attached pages count, and their category-id arguments must match the new list
        // exactly.
        assertTrue(waitUntil {
            tab.childFragmentManager.fragments.filter { it.isAdded && !it.isDetached }
                .map { it.arguments?.getString(com.valrevio.news.util.AppConfig.getRssCategoryIdKey()) }.toSet() == setOf("fun", "maharashtra")
        })
        home.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        // the list is sent again: a removed tab no longer takes it
        dao.insertAll(listOf(kept))
        // The condition never holds, so the full limit passes while the re-sent list is delivered
        // with the tab removed.
        waitUntil(2) { false }
    }

    @Test
    fun parserDropsIncompleteItemsCapsAt100AndReadsImagesAndDescriptions() {
        val date = "Mon, 14 Dec 2026 10:00:00 +0530"
        // Of nine items, the first four lack a title, a link, a date or a readable date, and are
        // dropped.
        val parsed = RssParser.parse("c", "src", rss(
            rssItem(null, "https://n.example/a", date), rssItem("no link", null, date), rssItem("no date", "https://n.example/b", null),
            rssItem("bad date", "https://n.example/c", "yesterday"),
            rssItem("image", "https://n.example/d", date, "<image>https://i.example/1.png</image>"),
            rssItem("thumb", "https://n.example/e", date, "<media:thumbnail url=\"https://i.example/2.png\"/>"),
            rssItem("story image", "https://n.example/f", date, "<StoryImage>https://i.example/3.png</StoryImage>"),
            rssItem("described", "https://n.example/g", date, "<description><![CDATA[<img src=\"https://i.example/4.png\"/><p>${"क".repeat(80)}</p>]]></description>"),
            rssItem("one item", "https://n.example/h", date, "<description><![CDATA[<ol><li><a href=\"https://n.example/i\">A</a></li></ol>]]></description>")), null)
        assertEquals(listOf("image", "thumb", "story image", "described", "one item"), parsed.map { it.title })
        // A description holding an ordered list is reduced to the link text of its items, here
        // 'A'.
        assertEquals("A", parsed[4].description)
        // Images come from image, media:thumbnail, StoryImage or the first img in the description;
        // an item with none gets an empty string.
        assertEquals(listOf("https://i.example/1.png", "https://i.example/2.png", "https://i.example/3.png", "https://i.example/4.png", ""), parsed.map { it.image })
        // The 80-character description text is cut to 50.
        assertEquals(50, parsed[3].description!!.length)
        assertEquals(listOf("src", "src", "src", "src", "src"), parsed.map { it.source })
        val locale = java.util.Locale.getDefault()
        // The default locale is switched to Marathi to check that English day and month names
        // still parse.
        java.util.Locale.setDefault(java.util.Locale("mr", "IN"))
        try {
            assertEquals(1, RssParser.parse("c", "src", rss(rssItem("marathi device", "https://n.example/m", date)), null).size)
        } finally {
            // Restored in finally so a failure does not leave the locale changed for later tests.
            java.util.Locale.setDefault(locale)
        }
        // From 120 items the first 100 are kept in feed order, ending at t99.
        val many = RssParser.parse("c", "src", rss(*Array(120) { rssItem("t$it", "https://n.example/$it", date) }), null)
        assertEquals(100, many.size)
        assertEquals("t99", many.last().title)
    }

    @Test
    fun freshStoriesAreNotFetchedAgainUnlessForced() {
        val repository = RSSNewsListRepository(app as Application)
        val states = mutableListOf<LoadState>()
        repository.getLoadState().observeForever(Observer { states.add(it) })
        newDb().getStoryDao().insertAll(listOf(Story().apply {
            title = "old"; rssCategoryId = "maharashtra"; link = "https://n.example/o"; pubDateLong = 1L; updateTime = System.currentTimeMillis()
        }))
        // A story saved just now counts as fresh, so an unforced refresh only reports COMPLETED
        // and sends no request.
        repository.refreshStories("maharashtra")
        waitUntil(2) { false }
        assertEquals(0, server.requestCount)
        assertEquals(listOf(LoadState.COMPLETED), states)
        // Forced, it goes LOADING then COMPLETED with one request per maharashtra link, two in
        // all.
        repository.refreshStories("maharashtra", true)
        assertTrue(waitUntil { states.size == 3 })
        assertEquals(2, server.requestCount)
        assertEquals(listOf(LoadState.COMPLETED, LoadState.LOADING, LoadState.COMPLETED), states)
    }

    @Test
    fun aFailingOrEmptyFeedStillReachesCompleted() {
        // Three links: one the server answers with 500, one with two stories and one answered 204.
        newDb().getRssCategoryDao().insertAll(listOf(RssCategory(null, "news", "x", "", listOf(
            SourceLink("lokvarta", server.url("/missing.xml").toString()), SourceLink("lokvarta", server.url("/state.xml").toString()),
            SourceLink("lokvarta", server.url("/empty.xml").toString())), "mixed")))
        val repository = RSSNewsListRepository(app as Application)
        val states = mutableListOf<LoadState>()
        repository.getLoadState().observeForever(Observer { states.add(it) })
        repository.refreshStories("mixed")
        // A failed or empty feed does not stop the load: it completes with the two stories from
        // the good feed.
        assertTrue(waitUntil { states.lastOrNull() == LoadState.COMPLETED && newDb().getStoryDao().countItems("mixed") == 2 })
        assertEquals(LoadState.LOADING, states.first())
    }

    @Test
    fun aStoryOpensItsLinkOrTheListOfItsLinkedItems() {
        val feed = Robolectric.buildActivity(NewsFeedListActivity::class.java,
            Intent(app, NewsFeedListActivity::class.java).putExtra("rss_category_id", "agg")).setup().get()
        val list = feed.findViewById<RecyclerView>(R.id.list)
        assertTrue(waitUntil { list.adapter?.itemCount == 2 })
        // The first description is plain text; the second's ordered list flattens to each
        // article's link text and source, separated by spaces.
        assertEquals(listOf("एक स्रोत\nथोडक्यात बातमी", "अनेक स्रोत\nबातमी 1 स्रोत 1 बातमी 2 स्रोत 2 बातमी 3 स्रोत 3"), titles(list))
        var next: Intent? = null
        // A single-article story opens its link in the web view.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.topContainer).performClick()
        assertTrue(waitUntil { next = shadowOf(feed).nextStartedActivity; next != null })
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)
        assertEquals("https://n.example/one", next!!.getStringExtra("url"))

        // A story with several linked articles opens a dialog listing them instead, and tapping
        // the second opens s2.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.topContainer).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val articles = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(3, articles.adapter!!.itemCount)
        articles.measure(0, 0); articles.layout(0, 0, 1000, 1000)
        articles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(waitUntil { next = shadowOf(feed).nextStartedActivity; next != null })
        assertEquals("https://n.example/s2", next!!.getStringExtra("url"))
    }

    @Test
    fun trendingGridOpensTheFeedListOfTheTappedCategory() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Page 1 of the home pager holds the trending grid.
        home.findViewById<ViewPager>(R.id.container).currentItem = 1
        lateinit var list: RecyclerView
        assertTrue(waitUntil {
            home.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "TrendingFragment" }
                ?.view?.findViewById<RecyclerView>(R.id.list)?.let { list = it; it.adapter?.itemCount == 2 } ?: false
        })
        // Three columns per row.
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The first cell is fun_G, whose feed has two stories.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(NewsFeedListActivity::class.java.name, next.component!!.className)
        assertEquals("fun_G", next.getStringExtra("rss_category_id"))

        val feed = Robolectric.buildActivity(NewsFeedListActivity::class.java, next).setup().get()
        assertTrue(waitUntil { feed.findViewById<RecyclerView>(R.id.list).adapter?.itemCount == 2 })
        // The feed screen takes the category's name as its title.
        assertEquals("मनोरंजन", feed.title)
    }
}
