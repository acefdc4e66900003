/*
 * Exercises the my-city news screens, the district picker and the news search under Robolectric
 * against a local feed server. Each test starts from reset singletons and a database seeded in
 * setUp with a search URL template pointing back at the server and three districts, of which only
 * Pune has a feed link. Requests sent by the code under test are drained and URL-decoded through
 * queries(), which keeps a running count so each call returns only requests not yet read. Feeds
 * arrive asynchronously, so the tests poll with waitUntil before asserting.
 */
package com.valrevio.news

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.model.District
import com.valrevio.news.model.SourceLink
import com.valrevio.news.model.SplashConfig
import com.valrevio.news.model.Story
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.view.list.adapters.StoryAdapter
import com.valrevio.news.view.list.citysearch.SearchActivity
import com.valrevio.news.view.list.mycityrssnewslist.MyCityRSSNewsActivity
import com.valrevio.news.view.list.mycityrssnewslist.MyCityRSSNewsFragment
import com.valrevio.news.view.list.mycityrssnewslist.MyCityRSSNewsListRepository
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.newssearch.NewsSearchRepository
import com.valrevio.news.view.list.newssearch.NewsSearchActivity
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class MyCitySearchTest {
    /**
     * Rebuilt in setUp for every test and shut down in tearDown.
     */
    private lateinit var server: MockWebServer
    /**
     * Publication time of the items meant to be newest; other items use earlier hours on the same
     * day, so ordering can be checked.
     */
    private val date = "Mon, 14 Dec 2026 10:00:00 +0530"

    @Before
    fun setUp() {
        resetSingletons()
        // feedServer tries the decoded path with its query first, then the bare path:
        // '/search?q=धरण' gets two items, any other search query falls back to '/search' with one
        // item, and '/empty.xml' answers 204.
        server = feedServer(mapOf(
            "/search" to rss(rssItem("शोध: पहिली", "https://n.example/s1", date)),
            "/search?q=धरण" to rss(rssItem("धरण: एक", "https://n.example/d1", date), rssItem("धरण: दोन", "https://n.example/d2", "Mon, 14 Dec 2026 08:00:00 +0530")),
            "/pune.xml" to rss(rssItem("पुणे: दुसरी", "https://n.example/p1", "Mon, 14 Dec 2026 09:00:00 +0530")),
            "/empty.xml" to ""))
        val db = newDb()
        // The q parameter holds the literal placeholder search_string; the assertions on
        // '/search?q=पुणे' show the code under test replaces it with the city or query text.
        db.getSplashDao().insertAll(listOf(SplashConfig().apply { id = 1; searchUrl = server.url("/search").toString() + "?q=search_string" }))
        // Only Pune has a source link, so a Pune load sends two requests while Nagpur or Nashik
        // sends only the search request.
        db.getDistrictDao().insertAll(listOf(
            District().apply { districtName = "Pune"; districtNameHindi = "पुणे"; links = listOf(SourceLink("lokvarta", server.url("/pune.xml").toString())) },
            District().apply { districtName = "Nagpur"; districtNameHindi = "नागपूर" },
            District().apply { districtName = "Nashik"; districtNameHindi = "नाशिक" }))
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Count of recorded requests already consumed through queries().
     */
    private var taken = 0

    /**
     * Takes only the requests recorded since the previous call and decodes each path so Devanagari
     * queries compare as text; with taken at 2 and requestCount at 4 it takes two and leaves taken
     * at 4.
     */
    private fun queries() = (taken until server.requestCount).map { taken++; URLDecoder.decode(server.takeRequest().path!!, "UTF-8") }

    /**
     * An unlaid-out RecyclerView has no bound holders, so the list is measured and laid out in a
     * 1000 by 3000 box before rows are read.
     */
    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    @Test
    fun myCityListsTheSearchFeedAndTheDistrictLinksOfTheSelectedCity() {
        val activity = Robolectric.buildActivity(MyCityRSSNewsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Two rows: the one search item plus Pune's one feed item; the search item is newer, so it
        // is first.
        assertTrue(waitUntil { list.adapter?.itemCount == 2 })
        // With no city stored, the activity falls back to Pune and shows its Marathi name as
        // title.
        assertEquals("पुणे", activity.title)
        // Compared as a set because the two fetches have no fixed order.
        assertEquals(setOf("/search?q=पुणे", "/pune.xml"), queries().toSet())
        assertEquals("शोध: पहिली", laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aPickedCityIsStoredAndItsNewsLoaded() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val fragment = MyCityRSSNewsFragment.createFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Two requests: the default city's search and its feed.
        assertTrue(waitUntil { server.requestCount == 2 })
        fragment.requireView().findViewById<View>(R.id.changeCity).performClick()
        // The change-city button starts the picker for a result, not as a plain start.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, picker.intent.component!!.className)

        // Delivers the picker's answer straight to the fragment with request code 101; the city
        // extra carries the district's Marathi name.
        fragment.onActivityResult(101, Activity.RESULT_OK, Intent().putExtra("city", "नाशिक"))
        assertEquals("नाशिक", AppPreferences.getString(AppConfig.getSelectedCityKey()))
        assertEquals("नाशिक", fragment.requireView().findViewById<TextView>(R.id.selectedCity).text.toString())
        // Nashik has no feed link, so only one more request arrives: its search.
        assertTrue(waitUntil { server.requestCount == 3 })
        queries()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        // One row, from the search fallback, because Nashik has no feed of its own.
        assertTrue(waitUntil { list.adapter?.itemCount == 1 })
    }

    @Test
    fun theHintStopsOnceTheCityViewIsGone() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val fragment = MyCityRSSNewsFragment.createFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Taken before removal; the view object can still be read after its fragment is gone.
        val hint = fragment.requireView().findViewById<View>(R.id.hintImage)
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // Three seconds lets an animation cycle already running finish.
        looper.idleFor(java.time.Duration.ofSeconds(3))
        // a cycle under way ends; no other starts
        val positions = (1..40).map { looper.idleFor(java.time.Duration.ofMillis(100)); hint.translationX }
        // Only the last second is checked, since earlier samples may still catch the end of a
        // cycle.
        assertEquals(setOf(0f), positions.takeLast(10).toSet())
    }

    @Test
    fun anEmptyFeedAnswerStillCompletesCityAndSearchLoads() {
        // A district whose only link answers 204 with no body.
        newDb().getDistrictDao().insertAll(listOf(District().apply {
            districtName = "Satara"; districtNameHindi = "सातारा"; links = listOf(SourceLink("lokvarta", server.url("/empty.xml").toString())) }))
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val states = mutableListOf<LoadState>()
        val city = MyCityRSSNewsListRepository(app)
        // observeForever needs no lifecycle owner; states keeps every status in order.
        city.getStatus().observeForever { states += it }
        city.refreshStories("सातारा", true)
        // A 204 answer has no XML to parse, yet the load must still end in COMPLETED rather than
        // stay at LOADING.
        assertTrue(waitUntil { states.lastOrNull() == LoadState.COMPLETED })
        // Cleared so the search repository's states are checked on their own.
        states.clear()
        val search = NewsSearchRepository(app)
        search.loadingStatus.observeForever { states += it }
        // The empty feed URL is passed directly as a search URL with no placeholder.
        search.loadStoryData(server.url("/empty.xml").toString(), false)
        assertTrue(waitUntil { states.lastOrNull() == LoadState.COMPLETED })
    }

    @Test
    fun pickerFiltersDistrictsAndReturnsTheTappedOne() {
        val picker = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.list)
        assertTrue(waitUntil { list.adapter?.itemCount == 3 })
        // Districts are shown three per row.
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        val input = picker.findViewById<AppCompatEditText>(R.id.userPlaceInput)
        // Matching ignores case and reads English names: 'NA' keeps Nagpur and Nashik and drops
        // Pune.
        input.setText("NA")
        assertTrue(waitUntil { list.adapter?.itemCount == 2 })
        // While there are matches, the button that saves a typed place stays hidden.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.userPlaceSave).visibility)
        // 'पूर' matches only नागपूर, so Marathi names are searched too.
        input.setText("पूर")
        assertTrue(waitUntil { list.adapter?.itemCount == 1 })
        // The tapped row returns the Marathi name, not the English one.
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("नागपूर", shadowOf(picker).resultIntent.getStringExtra("city"))
    }

    @Test
    fun pickerReturnsATypedPlaceAndRefusesBlankInput() {
        val picker = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.list)
        assertTrue(waitUntil { list.adapter?.itemCount == 3 })
        val input = picker.findViewById<AppCompatEditText>(R.id.userPlaceInput)
        // The trailing space checks that the returned place is trimmed.
        input.setText("Lonavala ")
        assertTrue(waitUntil { list.adapter?.itemCount == 0 })
        // With no match, both the save button and the not-found hint show.
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.userPlaceSave).visibility)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.cityNotFoundHint).visibility)
        // Whitespace-only input counts as blank: a toast asks for a place, and the activity
        // neither finishes nor sets a result.
        input.setText("   ")
        picker.findViewById<View>(R.id.userPlaceSave).performClick()
        assertEquals("Please input place", ShadowToast.getTextOfLatestToast())
        assertTrue(!picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
        input.setText("Lonavala ")
        picker.findViewById<View>(R.id.userPlaceSave).performClick()
        assertEquals("Lonavala", shadowOf(picker).resultIntent.getStringExtra("city"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun newsSearchUsesTheStoredSearchUrlAndListsOnlyTheNewestQuerysResults() {
        val activity = Robolectric.buildActivity(NewsSearchActivity::class.java).setup().get()
        // The condition never holds, so the wait runs its full limit and lets start-up work settle
        // before the menu is built.
        waitUntil(2) { false }
        // The menu is built on a MenuBuilder by hand so the SearchView can be reached without a
        // drawn toolbar.
        val menu = androidx.appcompat.view.menu.MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        // Passing true submits the query; 'पाऊस' has no feed entry of its own, so it gets the
        // '/search' fallback's one item.
        searchView.setQuery("पाऊस", true)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        assertTrue(waitUntil { list.adapter?.itemCount == 1 })
        assertEquals(listOf("/search?q=पाऊस"), queries())

        searchView.setQuery("धरण", true)
        val adapter = list.adapter as StoryAdapter
        // Read through currentList so the order, newest first, is checked too.
        assertTrue(waitUntil { adapter.currentList?.map { it.title } == listOf("धरण: एक", "धरण: दोन") })
        queries()
        val shown = mutableListOf<String>()
        // Records the titles on every row insertion from here on.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { shown += adapter.currentList!!.map { it.title } }
        })
        // every new story makes each list still observed over the stories table send its rows again
        for (i in 1..5) {
            newDb().getStoryDao().insertAll(listOf(Story().apply { title = "x$i"; rssCategoryId = "other"; link = "https://n.example/x"; pubDateLong = 1L }))
            waitUntil(1) { false }
        }
        // No insertion at all means rows re-sent for the stories table never reach the list shown
        // for the newest query.
        assertEquals(emptyList<String>(), shown)

        // A query naming a district in English is answered as that district's news: its Marathi
        // name is searched and its feed fetched, making requests three and four.
        searchView.setQuery("Pune news", true)
        assertTrue(waitUntil { server.requestCount == 4 })
        assertEquals(setOf("/search?q=पुणे", "/pune.xml"), queries().toSet())

        searchView.setQuery("पाणी & वीज", true)
        assertTrue(waitUntil { server.requestCount == 5 })
        // The ampersand must stay part of q rather than split the query, so the text is
        // URL-encoded into the template.
        assertEquals("पाणी & वीज", server.takeRequest().requestUrl!!.queryParameter("q"))
    }
}
