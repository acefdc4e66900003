/*
 * Exposes the stories of one RSS category as a paged LiveData read from the local database, and
 * refreshes that table from the network in the background. getStoryData builds the paged list and
 * launches refreshStories in ioScope. refreshStories decides whether to fetch; if so, requestLinks
 * enqueues one Retrofit call per category link, each answered by its own FeedCallback. Each
 * successful response is parsed on Dispatchers.Default and its stories are inserted through the
 * story DAO. All callbacks share pendingCount and loadState: LOADING is posted when the requests
 * start, and COMPLETED when the counter reaches zero.
 */
package com.valrevio.news.view.list.rssnewslist

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.crashlytics.android.Crashlytics
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.RssCategory
import com.valrevio.news.model.Story
import com.valrevio.news.service.ApiClient
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.Logger
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.RssParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicInteger

/**
 * Callers may pass another scope; the refresh and each response's parsing and inserts are launched
 * in it.
 */
class RSSNewsListRepository(
        private val application: Application,
        private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {

    /**
     * Replaced on every getStoryData call and read only there after being assigned.
     */
    private lateinit var storyDataLiveData: LiveData<PagedList<Story>>
    /**
     * Number of feed requests still outstanding for the current refresh. Each callback decrements
     * it once, from several threads, and COMPLETED is posted when it reaches zero.
     */
    val pendingCount = AtomicInteger(0)
    /**
     * Written only with postValue because writers run on background threads, so observers get the
     * latest value on the main thread.
     */
    private var loadState = MutableLiveData<LoadState>()

    fun getLoadState(): LiveData<LoadState> {
        return loadState
    }

    fun getStoryData(rssCategoryId: String): LiveData<PagedList<Story>> {

        // The !! throws if the database or its story DAO is unavailable.
        val dataSourceFactory = AppDatabaseNew.getDatabase(application)?.getStoryDao()!!.getPagedItems(rssCategoryId)
        // Each page loads 50 rows from the data source factory.
        val pagedListBuilder = LivePagedListBuilder(dataSourceFactory, 50)
        storyDataLiveData = pagedListBuilder.build()
        // The refresh runs asynchronously, so the list is returned at once with whatever is
        // already stored.
        ioScope.launch {
            refreshStories(rssCategoryId)
        }
        return storyDataLiveData
    }

    /**
     * Skips the network when the stored story is newer than AppConfig.getRefreshIntervalMs(), unless
     * isRefreshForced is set.
     */
    fun refreshStories(rssCategoryId: String, isRefreshForced: Boolean = false) {

        val storyDao = AppDatabaseNew.getDatabase(application)?.getStoryDao()

        Logger.logDebug(rssCategoryId + " storyDataAll size> " + storyDao?.countItems(rssCategoryId))
        storyDao?.deleteItem(rssCategoryId)
        val story = storyDao?.getItem(rssCategoryId)
        Logger.logDebug(rssCategoryId + " storyDataAll size> " + storyDao?.countItems(rssCategoryId))
        //Check for last refresh time logic
        val rssCategory = AppDatabaseNew.getDatabase(application)?.getRssCategoryDao()?.getRssCategory(rssCategoryId)
        // A fetch happens when nothing is stored for the category or the caller forces it.
        if (story == null || isRefreshForced) {
            requestLinks(rssCategory)
        } else {
            //Time Diff?
            val currentTimeMillis = System.currentTimeMillis()
            // updateTime must be non-null here. Math.abs counts a timestamp in the future as a
            // positive gap. Example: a story stored 10,000 ms ago with an interval of 60,000 gives
            // diff 10,000, so the network is skipped and COMPLETED is posted.
            val diff = Math.abs(currentTimeMillis - story.updateTime!!)
            if (diff < AppConfig.getRefreshIntervalMs()) {
                Logger.logDebug("Too early network Call returning - $diff")
                loadState.postValue(LoadState.COMPLETED)
            } else {
                requestLinks(rssCategory)
            }
        }
    }

    private fun requestLinks(category: RssCategory?) {
        // For a null category or one with no links, nothing is requested and loadState is left
        // unchanged.
        if (category != null && category.links.isNotEmpty()) {
            // The counter is set before any call is enqueued, so an early callback cannot reach
            // zero too soon. Example: with 3 links the callbacks take it to 2, 1 and 0, and the
            // third posts COMPLETED.
            pendingCount.set(category.links.size)
            loadState.postValue(LoadState.LOADING)

            val database = AppDatabaseNew.getDatabase(application)
            val dateFormatDao = database?.getDateFormatDao()

            for (link in category.links) {
                //Get Date Format from db
                val source = link!!.source!!
                // This is the per-source date format, or null if none is stored. It is handed
                // through to RssParser.
                val feedDateFormatted = dateFormatDao?.getValue(source)
                makeWebCall(category.rssCategoryId, source, link.url!!, feedDateFormatted)
                Logger.logDebug("making retrofit cal for ${category.rssCategoryId} ${link.source}, $feedDateFormatted")
            }
        }
    }

    private fun makeWebCall(topicId: String, source: String, link: String, feedDateFormat: String?) {
        val apiInterface = ApiClient.getApiService()
        val call = apiInterface.fetchUrl(link)
        // The call runs asynchronously, and its result reaches FeedCallback later.
        call.enqueue(FeedCallback(topicId, source, feedDateFormat))

    }

    /**
     * Reports the failure to analytics and to the Crashlytics log. errMsg may be null.
     */
    fun logFailure(categoryInfo: String, errMsg: String?) {
        AnalyticsTracker.trackGoogleFeedError("$categoryInfo :onFailure")
        Crashlytics.log(errMsg)
    }

    private fun checkPendingCount(topicId: String) {
        Logger.logDebug("$topicId Counter $pendingCount")
        if (pendingCount.get() == 0)
            loadState.postValue(LoadState.COMPLETED)
    }

    /**
     * It is an inner class so it can reach the repository's counter, load state and scope.
     */
    inner class FeedCallback(val topicId: String, val source: String, val feedDateFormat: String?) : Callback<ResponseBody> {

        /**
         * A network failure still decrements the counter, so the refresh can finish.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            logFailure("${topicId}_$source", t.message)

            pendingCount.decrementAndGet()
            checkPendingCount(topicId)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {


            // Reading the body, parsing and the database writes run in ioScope instead of on the
            // callback thread.
            ioScope.launch {

                if (!response.isSuccessful) {
                    logFailure("${topicId}_$source", null)
                    Crashlytics.log("Error in reading google rss feed - onResponse->else" + response.message())
                    Logger.logDebug("Error in reading google rss feed - onResponse->else" + response.message())
                } else {
                    var tempStories: List<Story>? = null

                    try {
                        // This reads the whole body into memory. A null body throws, and the catch
                        // below handles it.
                        val feedData = response.body()!!.string()

                        // Parse the feed off the IO scope and wait for the result
                        val parsedNewsFeed = async(context = Dispatchers.Default) {
                            RssParser.parse(topicId, source, feedData, feedDateFormat)
                        }

                        tempStories = parsedNewsFeed.await()

                        if (tempStories.isNotEmpty()) {
                            AppDatabaseNew.getDatabase(application)?.getStoryDao()?.insertAll(tempStories)
                            Logger.logDebug("data inserted $topicId" + "_{" + source + "} now size is " + AppDatabaseNew.getDatabase(application)?.getStoryDao()?.countItems(topicId))
                        } else {
                            logFailure("${topicId}_$source", null)
                            Crashlytics.log("Parsed Data size is 0 - onResponse")
                            AnalyticsTracker.trackGoogleFeedError("$topicId" + "_{" + source + "}:ParsedDatasize=0")
                            Logger.logDebug("$topicId" + "_{" + source + "}:ParsedDatasize=0")
                        }

                        // This runs for empty results too, so a size of 0 is tracked as a success
                        // as well as an error.
                        AnalyticsTracker.trackGoogleFeedSuccess("$topicId" + "_{" + source + "}:" + tempStories.size)
                        Logger.logDebug("$topicId" + "_{" + source + "}:" + tempStories.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        logFailure("${topicId}_$source", null)
                        AnalyticsTracker.trackGoogleFeedError("$topicId" + "_{" + source + "}:feedparseerror")
                        Logger.logDebug("$topicId" + "_{" + source + "}:feedparseerror")
                        Crashlytics.logException(e)
                        Crashlytics.log("Error in reading google rss feed - onResponse->catch ")
                    }
                }

                // Every branch ends here, so each response decrements the counter once.
                pendingCount.decrementAndGet()
                checkPendingCount(topicId)
            }
        }
    }


}
