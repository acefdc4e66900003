/*
 * Shows a paged list of news stories for the city saved in preferences, with pull-to-refresh, a
 * banner ad and tap-to-open articles. onCreate sets up the RecyclerView and adapter, then asks the
 * view model for a paged LiveData of stories and observes both that list and the load state.
 * dataObserver passes each page list into the adapter, while statusObserver switches the info
 * text, progress bar and swipe layout between loading and finished. The back and home paths both
 * end in RssCategoryHelper.addDefaultCity.
 */
package com.valrevio.news.view.list.mycityrssnewslist

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show
import com.valrevio.news.model.Story
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.RssCategoryHelper
import com.valrevio.news.view.CustomTabActivity
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.adapters.StoryAdapter

class MyCityRSSNewsActivity : CustomTabActivity(), OnItemClickListener {
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Lazy, so the view model is first fetched inside onCreate, after super.onCreate has run.
     */
    private val myCityRSSNewsFragmentViewModel: MyCityRSSNewsFragmentViewModel by lazy {
        ViewModelProviders.of(this)[MyCityRSSNewsFragmentViewModel::class.java]
    }
    /**
     * Filled in onCreate from preferences, with default_city as the fallback; later calls use !!
     * on it, so it must be set before the refresh listener or loadPages run.
     */
    private var cityName: String? = null
    private var adapter: StoryAdapter? = null

    /**
     * A null list is ignored; each non-null PagedList replaces the adapter's contents through
     * submitList.
     */
    private val dataObserver: Observer<PagedList<Story>> = Observer {
        if (null != it) {
            adapter?.submitList(it)
        }
    }
    private val statusObserver = MyCityRSSNewsFragmentObserver(
        this
    )

    /**
     * Keeps a reference to the activity so it can reach its views and its private adapter and
     * layoutManager.
     */
    private class MyCityRSSNewsFragmentObserver(
        private val activity: MyCityRSSNewsActivity
    ) :
        Observer<LoadState> {
        // A null status is ignored, and the when has no else, so only LOADING and COMPLETED change
        // the screen.
        override fun onChanged(status: LoadState?) {
            status?.let {
                when (status) {
                    LoadState.LOADING -> {
                        activity.findViewById<TextView>(R.id.info).show()
                        activity.findViewById<ProgressBar>(R.id.progressBar).show()
                        activity.adapter?.let {
                            // The runnable reads the adapter's item count only after 500 ms. If
                            // items are already listed by then, the text becomes "Refreshing";
                            // otherwise it becomes "Loading".
                            Handler().postDelayed(RefreshStatusRunnable(it, this), 500)
                        }
                        // Swiping is disabled while loading, so another pull cannot start until
                        // COMPLETED re-enables it.
                        activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isEnabled =
                            false
                    }
                    LoadState.COMPLETED -> {
                        activity.findViewById<TextView>(R.id.info).gone()
                        activity.findViewById<ProgressBar>(R.id.progressBar).gone()
                        activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isEnabled =
                            true
                        activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing =
                            false
                        // The list scrolls back to the top only if it was scrolled away. For
                        // example, a refresh finishing while item 12 is first visible jumps to 0,
                        // but nothing happens at position 0.
                        if (activity.layoutManager.findFirstVisibleItemPosition() > 0) {
                            activity.findViewById<RecyclerView>(R.id.list)
                                ?.scrollToPosition(0)
                        }
                    }
                }
            }
        }

        // Shows "Refreshing" when items are already listed, otherwise "Loading".
        private class RefreshStatusRunnable(
            private val adapter: StoryAdapter,
            private val observer: MyCityRSSNewsFragmentObserver
        ) :
            Runnable {
            override fun run() {
                if (adapter.itemCount > 0) {
                    observer.activity.findViewById<TextView>(R.id.info)?.text = "Refreshing"
                } else {
                    observer.activity.findViewById<TextView>(R.id.info)?.text = "Loading"
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_feed_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        cityName = AppPreferences.getString(
            AppConfig.getSelectedCityKey(),
            getString(R.string.default_city)
        )
        // This title is replaced on the next line, so the city name is what the toolbar shows.
        title = intent.getStringExtra(AppConfig.getTitleKey())
        title = cityName
        layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = layoutManager
        adapter = StoryAdapter(
            this,
            this
        )
        recyclerView.adapter = adapter

        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setColorSchemeResources(
            R.color.colorAccent,
            R.color.red,
            R.color.yellow
        )

        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener {
            // The spinner set here is cleared only when the load state reaches COMPLETED.
            findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = true
            myCityRSSNewsFragmentViewModel.refreshPages(cityName!!, true)
        }

        // loadState is read after loadPages. If it is null, no status observer is attached and the
        // info and progress views are never toggled.
        val pagesList = myCityRSSNewsFragmentViewModel.loadPages(cityName!!)
        pagesList.observe(this, dataObserver)
        myCityRSSNewsFragmentViewModel.loadState?.observe(this, statusObserver)
        findViewById<BannerAdLayout>(R.id.ad).loadBannerList(AdConstants.typeThree)
        AnalyticsTracker.trackCitySelected(cityName)
    }

    override fun onItemClick(data: Any) {
        // The cast assumes every clicked item is a Story; any other type throws
        // ClassCastException.
        val story = data as Story
        NavigationUtil.openArticle(this@MyCityRSSNewsActivity, story)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home button goes through onBackPressed, so addDefaultCity runs for both ways
                // of leaving.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the normal back handling in super.onBackPressed.
        RssCategoryHelper.addDefaultCity(this)
    }
}
