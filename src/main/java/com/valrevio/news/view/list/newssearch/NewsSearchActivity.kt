package com.valrevio.news.view.list.newssearch

import android.database.Cursor
import android.database.MatrixCursor
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.widget.FilterQueryProvider
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.cursoradapter.widget.CursorAdapter
import androidx.cursoradapter.widget.SimpleCursorAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.ResourceIds.Id
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.District
import com.valrevio.news.model.Story
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.Logger
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.RssCategoryHelper
import com.valrevio.news.util.Util
import com.valrevio.news.view.CustomTabActivity
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.adapters.StoryAdapter
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import java.net.URLEncoder

/**
 * Searches news by the entered query or by a matching district name and lists the stories.
 */
class NewsSearchActivity : CustomTabActivity(), OnItemClickListener, CoroutineScope {

    /**
     * Assigned in onCreate before setupSearchHint launches its coroutine, so coroutineContext must
     * not be read before onCreate runs.
     */
    private lateinit var mJob: Job

    /**
     * Every coroutine launched from this activity runs on the main thread under mJob, and blocking
     * work has to switch dispatcher explicitly, as setupSearchHint does with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_list)

        val toolbar = findViewById<Toolbar>(Id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // The job must exist before setupSearchHint at the end of onCreate calls launch, which
        // reads coroutineContext.
        mJob = Job()
        layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(Id.list)
        recyclerView.layoutManager = layoutManager

        // The adapter is created before the status observer is registered, because
        // LoadStateObserver reads it on LOADING.
        adapter = StoryAdapter(this, this)
        recyclerView.adapter = adapter

        val swipeRefresh = findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout)
        // Pull-to-refresh stays disabled on this screen; LoadStateObserver also disables it again
        // on each LOADING state.
        swipeRefresh.isEnabled = false

        // Registered before any search runs, so the first LOADING and COMPLETED states of a query
        // reach the progress views.
        rssNewsSearchActivityViewModel.getLoadingStatus().observe(this, statusObserver)

        val bannerAdLayout = findViewById<BannerAdLayout>(Id.ad)
        bannerAdLayout.loadBannerList(AdConstants.typeFour)

        // Districts load asynchronously; until they arrive, suggestions and district matching find
        // nothing.
        setupSearchHint()
    }

    /**
     * Created on first access, which is the observe call in onCreate.
     */
    private val rssNewsSearchActivityViewModel: NewsSearchViewModel by lazy {
        ViewModelProviders.of(this).get(NewsSearchViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Empty pages are skipped, so a query that returns nothing leaves the previous query's stories
     * on screen.
     */
    private val resultsObserver = Observer<PagedList<Story>> {
        it?.let {
            if (it.isNotEmpty()) {
                adapter?.submitList(it)
            }
        }
    }
    private val statusObserver = LoadStateObserver()

    /**
     * Holds the LiveData currently observed, so observeResults can detach it when a newer query
     * starts.
     */
    private var results: LiveData<PagedList<Story>>? = null

    /**
     * Only the newest query's results are observed, so an earlier query's rows never replace them.
     */
    private fun observeResults(list: LiveData<PagedList<Story>>) {
        results?.removeObserver(resultsObserver)
        results = list
        list.observe(this, resultsObserver)
    }

    private var adapter: StoryAdapter? = null

    /**
     * Stays null until setupSearchHint finishes reading the district table.
     */
    private var districts: List<District>? = null

    /**
     * Runs again after invalidateOptionsMenu, so the suggestions adapter and both listeners are
     * rebuilt once districts have loaded; returning true keeps the menu shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val searchItem = menu?.findItem(R.id.search)
        val searchView = searchItem?.actionView as SearchView
        try {
            val text =
                searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            // A threshold of 1 asks for suggestions from the first typed character; if the inner
            // text view is not found, the exception is swallowed and the defaults remain.
            text.threshold = 1
            text.setTextColor(ContextCompat.getColor(this, R.color.black))
        } catch (e : Exception){

        }


        searchView.queryHint = resources.getString(R.string.search_hint)
        // Expanding and focusing are posted 200 ms later rather than done inline.
        searchView.postDelayed(SearchFocusRunnable(searchView), 200)

        val from = arrayOf("cityName")
        val to = intArrayOf(R.id.textView)
        // The cursor starts null and is filled by the filter provider as the user types.
        suggestionsAdapter =
            SimpleCursorAdapter(this, R.layout.item_sugassion, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER)

        // Each typed constraint builds a fresh cursor; a null constraint becomes an empty string,
        // and since every name starts with "", that lists all districts.
        suggestionsAdapter?.filterQueryProvider = FilterQueryProvider { constraint ->
            buildSuggestionCursor(constraint?.toString() ?: "")
        }

        searchView.suggestionsAdapter = suggestionsAdapter
        searchView.setOnSuggestionListener(object : SearchView.OnSuggestionListener {
            override fun onSuggestionClick(position: Int): Boolean {
                // The adapter's item is its cursor moved to the clicked row, and the cityName
                // column holds the Hindi district name written by buildSuggestionCursor.
                val cursor = suggestionsAdapter?.getItem(position) as Cursor
                val txt = cursor.getString(cursor.getColumnIndex("cityName"))
                searchView.setQuery(txt, false)
                // Suggestion clicks always search by district name, never by URL.
                val list = rssNewsSearchActivityViewModel.getStoryData(txt, true)
                observeResults(list)
                Util.hideKeyboard(this@NewsSearchActivity)
                AnalyticsTracker.trackSearchQuery(txt)
                return true
            }

            override fun onSuggestionSelect(position: Int): Boolean {
                return true
            }
        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A stored searchUrl overrides the default URL, but a district match wins over both.
            // Returning false lets SearchView run its own submit handling as well.
            override fun onQueryTextSubmit(query: String): Boolean {
                var url = AppConfig.getGoogleNewsSearchUrl()
                val appDatabaseNew = AppDatabaseNew.getDatabase(this@NewsSearchActivity)
                val splash = appDatabaseNew?.getSplashDao()?.getSplash()
                splash?.searchUrl?.let {
                    url = it
                }
                // Every "search_string" placeholder in the URL is replaced with the URL-encoded
                // query. A stored searchUrl overrides the default URL.
                url = url.replace("search_string", URLEncoder.encode(query, "UTF-8"))
                // For example, a query "Pune news" contains the districtName "Pune", so the search
                // uses that district's Hindi name and the built URL goes unused.
                val hindiDistrictName = findHindiDistrictName(query)
                val story = if (hindiDistrictName == null) {
                    rssNewsSearchActivityViewModel.getStoryData(url)
                } else {
                    rssNewsSearchActivityViewModel.getStoryData(hindiDistrictName, true)
                }
                observeResults(story)
                AnalyticsTracker.trackSearchQuery(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        return true
    }

    /**
     * The up button stores a default city through RssCategoryHelper before closing the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                RssCategoryHelper.addDefaultCity(this)
                finish(); return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(data: Any) {
        NavigationUtil.openArticle(this, data as Story)
    }

    /**
     * LOADING shows the info text and progress bar and schedules a hint; COMPLETED hides both and
     * returns the list to the top. Other states change nothing.
     */
    inner class LoadStateObserver : Observer<LoadState> {
        override fun onChanged(state: LoadState?) {
            state?.let {
                when (it) {
                    LoadState.LOADING -> {
                        findViewById<TextView>(Id.info).show()
                        findViewById<ProgressBar>(Id.progressBar).show()
                        // Half a second later the hint reflects whether the adapter already holds
                        // rows from an earlier result.
                        adapter?.let { storyAdapter ->
                            Handler().postDelayed(RefreshHintRunnable(storyAdapter), 500)
                        }
                        val swipeRefresh = findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout)
                        swipeRefresh.isEnabled = false
                    }
                    LoadState.COMPLETED -> {
                        findViewById<TextView>(Id.info).gone()
                        findViewById<ProgressBar>(Id.progressBar).gone()
                        // The position is -1 when the list is empty and 0 when already at the top;
                        // neither is above 0, so no scroll happens.
                        val itemPos = layoutManager.findFirstVisibleItemPosition()
                        Logger.logDebug("findFirstVisibleItemPosition $itemPos")
                        if (itemPos > 0) {
                            findViewById<RecyclerView>(Id.list)?.scrollToPosition(0)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * The text becomes "Refreshing" when rows are already listed and "Loading" when the list
         * is empty.
         */
        inner class RefreshHintRunnable(private val adapter: StoryAdapter) : Runnable {
            override fun run() {
                if (adapter.itemCount > 0) {
                    findViewById<TextView>(Id.info)?.text = "Refreshing"
                } else {
                    findViewById<TextView>(Id.info)?.text = "Loading"
                }
            }
        }
    }


    /**
     * Clearing the iconified state expands the SearchView, and requestFocusFromTouch then lets the
     * user type without tapping first.
     */
    private class SearchFocusRunnable(private val searchView: SearchView) : Runnable {
        override fun run() {
            searchView.setIconifiedByDefault(true)
            searchView.isFocusable = true
            searchView.isIconified = false
            searchView.requestFocusFromTouch()
        }

    }

    /**
     * Readable from outside but set only here, and replaced on every onPrepareOptionsMenu.
     */
    var suggestionsAdapter: SimpleCursorAdapter? = null
        private set

    /**
     * The DAO read runs on the IO dispatcher. await resumes on the main thread, so the field
     * assignment and invalidateOptionsMenu both happen there.
     */
    private fun setupSearchHint() {
        launch {
            val deferred = async(Dispatchers.IO) {
                AppDatabaseNew.getDatabase(this@NewsSearchActivity)?.getDistrictDao()?.getAll()
            }
            val districts = deferred.await()
            setDistricts(districts)
            invalidateOptionsMenu()
        }
    }

    /**
     * Only stores the list; the menu is refreshed by the caller in setupSearchHint.
     */
    fun setDistricts(districts: List<District>?) {
        this.districts = districts
    }

    /**
     * Matches case-insensitively by prefix on either the English or the Hindi name and lists the
     * Hindi name. The "_id" column is the one CursorAdapter expects. Ids count matched rows from
     * 0: with query "na" and Nagpur as the only match, the single row is ("0", its Hindi name). A
     * null name throws, and the catch returns the rows added before it.
     */
    private fun buildSuggestionCursor(query: String): Cursor {
        val cursor = MatrixCursor(arrayOf("_id", "cityName"))

        try {
            var id = 0
            districts?.let { districts ->
                districts.forEachIndexed { index, district ->
                    run {
                        if (district.districtName!!.toLowerCase().startsWith(query.toLowerCase()) || district.districtNameHindi!!.toLowerCase()
                                .startsWith(query.toLowerCase())
                        ) {
                            cursor.addRow(arrayOf("${id++}", district.districtNameHindi!!))
                        }
                    }

                }
            }
        } catch (e: Exception) {

        }

        return cursor
    }

    /**
     * Uses substring containment rather than a prefix, and the first district in list order that
     * matches wins. It returns null when nothing matches, when districts are not yet loaded, or
     * when a null name throws before any match.
     */
    private fun findHindiDistrictName(query: String): String? {
        try {

            districts?.let { districts ->
                districts.forEachIndexed { index, district ->
                    run {
                        if (query.toLowerCase().contains(district.districtNameHindi!!.toLowerCase())
                            || query.toLowerCase().contains(district.districtName!!.toLowerCase())
                        ) {
                            return district.districtNameHindi
                        }
                    }

                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

}
