/*
 * Shows the paged stories of one RSS feed, with pull-to-refresh and a loading indicator. The feed
 * id and title come from the launching intent. The view model's paged items reach StoryAdapter
 * through feedObserver, and its load state goes to StatusObserver, which switches the info text,
 * the progress bar and the swipe gesture. A swipe calls refreshItems; when loading completes, the
 * list scrolls back to the top if it had been scrolled. Leaving by back or by the up arrow also
 * calls RssCategoryHelper.addDefaultCity.
 */
package com.valrevio.news.view.list.trendinglist

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show
import com.valrevio.news.model.Story
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.Logger
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.RssCategoryHelper
import com.valrevio.news.view.CustomTabActivity
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.adapters.StoryAdapter
import com.valrevio.news.view.list.repository.RssNewsViewModel
import kotlinx.android.synthetic.main.activity_feed_list.*

class NewsFeedListActivity : CustomTabActivity(), OnItemClickListener {

    private var title: String? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var adapter: StoryAdapter? = null
    var feedId: String? = null
        private set
    // lazy defers creation to the first use in onCreate, after the activity is attached;
    // ViewModelProviders hands back the same instance across configuration changes.
    private val viewModelLazy: RssNewsViewModel by lazy {
        ViewModelProviders.of(this)
            .get(RssNewsViewModel::class.java)
    }
    // A null or empty page is ignored, so an empty result keeps the previous list instead of
    // clearing it.
    private val feedObserver = Observer<PagedList<Story>> {
        if (it != null && it.size > 0) {
            adapter?.submitList(it)
        }
    }

    private val stateObserver = StatusObserver()

    private inner class StatusObserver : Observer<LoadState> {

        // Only LOADING and COMPLETED change the UI; any other state, or null, is ignored.
        override fun onChanged(loadState: LoadState?) {
            when (loadState) {
                LoadState.LOADING -> {
                    loadingPost()
                }
                LoadState.COMPLETED -> {
                    completedPost()
                }
                else -> {
                }
            }
        }

        // Re-enables the swipe gesture that loadingPost turned off and stops its spinner.
        private fun removeLoading() {
            info.gone()
            progressBar.gone()
            mSwipeRefreshLayout!!.isEnabled = true
            mSwipeRefreshLayout!!.isRefreshing = false
        }

        // Swipe is disabled while loading, so a second refresh cannot start from the gesture.
        private fun loadingPost() {
            info.show()
            progressBar.show()
            // The local copy lets the non-null check carry into the delayed lambda.
            val adapter = adapter
            if (adapter != null)
                // After 500 ms the text depends on what is already listed: with 20 items it says
                // "Refreshing", with 0 it says "Loading".
                Handler().postDelayed(Runnable {
                    val textView: TextView? = findViewById(R.id.info)
                    if (adapter.itemCount > 0) {
                        if (textView != null)
                            textView.text = "Refreshing"
                    } else {
                        textView?.text = "Loading"
                    }
                }, 500)
            mSwipeRefreshLayout!!.isEnabled = false
        }

        private fun completedPost() {
            removeLoading()
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            Logger.logDebug("findFirstVisibleItemPosition " + firstVisibleItemPosition)
            // Position 0 needs no scroll, and -1, RecyclerView's NO_POSITION when nothing is
            // visible, skips it too. At 5 the list jumps back so the refreshed top items are seen.
            if (firstVisibleItemPosition > 0) {
                scrollToTop()
            }
        }

        private fun scrollToTop() {
            list?.scrollToPosition(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // The intent must carry the feed id, since getItems and refreshItems are called with
        // feedId!!.
        feedId = intent.getStringExtra(AppConfig.getRssCategoryIdKey())
        title = intent.getStringExtra(AppConfig.getTitleKey())
        setTitle(title)
        layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = layoutManager
        adapter = StoryAdapter(this, this)
        recyclerView.adapter = adapter
        mSwipeRefreshLayout!!.setColorSchemeResources(
            R.color.colorAccent,
            R.color.red,
            R.color.yellow
        )
        mSwipeRefreshLayout!!.canChildScrollUp()
        mSwipeRefreshLayout!!.setOnRefreshListener {
            mSwipeRefreshLayout!!.isRefreshing = true
            // Sets the spinner right away; StatusObserver clears it once the state reaches
            // COMPLETED.
            viewModelLazy.refreshItems(feedId!!, true)
        }
        viewModelLazy.getItems(feedId!!).observe(this, feedObserver)
        // loadState is nullable, and when it is null no state observer is attached and the
        // indicators never change.
        viewModelLazy.loadState?.observe(this, stateObserver)
        findViewById<BannerAdLayout>(R.id.ad).loadBannerList(AdConstants.typeThree)
    }

    override fun onItemClick(data: Any) {
        val story = data as Story
        NavigationUtil.openArticle(this, story)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // The up arrow is routed here too, so addDefaultCity runs after the back handling on either
    // path.
    override fun onBackPressed() {
        super.onBackPressed()
        RssCategoryHelper.addDefaultCity(this)
    }
}
