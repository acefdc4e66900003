/*
 * Shows stories for a query or category: a paged Room list is returned at once while RSS feeds are
 * fetched in the background and written to the same table, so the list updates as rows are
 * inserted. Fetching takes its search URL from the stored splash record or from the app config.
 * When the query matches a stored district, each of that district's links is fetched as well. All
 * enqueued calls share pendingCount, which is set to the number of calls before they start and
 * counted down in the callback; checkCounter posts COMPLETED on loadingStatus when it reaches
 * zero.
 */
package com.valrevio.news.view.list.newssearch

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.crashlytics.android.Crashlytics
import com.valrevio.news.db.AppDatabaseNew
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
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * Every load made through one instance reports into the same status LiveData, and the default
 * ioScope runs database work on the IO dispatcher.
 */
class NewsSearchRepository (private val application: Application,
                            private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {

    /**
     * Number of feed calls still outstanding, counted down from several threads. COMPLETED is
     * posted only when it drops to exactly 0.
     */
    val pendingCount = AtomicInteger(0)
    /**
     * Replaced by each loadStoryData call; callers observe the instance that call returned.
     */
    private lateinit var storyDataLiveData: LiveData<PagedList<Story>>
    /**
     * Written only with postValue, because updates come from IO coroutines and from Retrofit
     * callbacks.
     */
    private var statusLiveData = MutableLiveData<LoadState>()

    /**
     * Read-only view, so only this class moves the status between LOADING and COMPLETED.
     */
    val loadingStatus: LiveData<LoadState>
        get() = statusLiveData


    /**
     * Returns the paged list before any network work finishes. With refresh false, the category id
     * itself is passed as the URL to makeWebCall as the single pending call.
     */
    fun loadStoryData(rssCategoryId: String, refresh: Boolean): LiveData<PagedList<Story>> {
        val pageSize = 50
        // The !! throws here, on the caller's thread, if the database or DAO is null.
        val storyDao = AppDatabaseNew.getDatabase(application)?.getStoryDao()!!
        val dataSourceFactory = storyDao.getPagedItems(rssCategoryId)
        storyDataLiveData = LivePagedListBuilder(dataSourceFactory, pageSize).build()
        ioScope.launch {
            if(refresh){
                refreshStories(rssCategoryId, refresh = false)
            }
            else{
                // Set before the call is enqueued; if set after, a fast callback could decrement
                // first, and the count would never return to 0.
                pendingCount.set(1)
                statusLiveData.postValue(LoadState.LOADING)
                makeWebCall(rssCategoryId, "", rssCategoryId, "")
            }
        }

        return storyDataLiveData
    }

    /**
     * Deletes stored stories for the key. If a stored item is still newer than the refresh
     * interval, it posts COMPLETED without fetching; otherwise it fetches again. Passing refresh
     * true skips the age check.
     */
    fun refreshStories(userCity: String, refresh: Boolean = false){

        val storyDao = AppDatabaseNew.getDatabase(application)?.getStoryDao()
        Logger.logDebug(userCity + " storyDataAll size> " + storyDao?.countItems(userCity))
        storyDao?.deleteItem(userCity)
        val storyItem = storyDao?.getItem(userCity)
        Logger.logDebug(userCity + " storyDataAll size> " + storyDao?.countItems(userCity))
        if (storyItem != null && !refresh) {
            // abs tolerates a clock set backwards, and updateTime!! throws if the stored item has
            // no time. Example: with an interval of 300000 ms, an item updated 120000 ms ago
            // counts as too early.
            val elapsed = abs(System.currentTimeMillis() - storyItem.updateTime!!)
            if (elapsed < AppConfig.getRefreshIntervalMs()) {
                //too early - returning
                val msg = "Too early network Call returning - " + elapsed
                Logger.logDebug(msg)
                try {
                    // Blocks the calling thread for 500 ms before COMPLETED is posted; an
                    // interrupt is swallowed.
                    Thread.sleep(500)
                } catch (e: Exception) {
                    //swallow
                }

                statusLiveData.postValue(LoadState.COMPLETED)
            }
            else {
                //make web call
                fetchSearchResults(userCity)
            }
        }
        else {
            //make web call
            fetchSearchResults(userCity)
        }
    }

    /**
     * Resolves the URL, then sets pendingCount to the number of calls it will enqueue: one for the
     * search URL, plus one for each district link when the query names a district that has links.
     */
    private fun fetchSearchResults(userQuery : String){
        val splashDao = AppDatabaseNew.getDatabase(application)?.getSplashDao()
        val splash = splashDao?.getSplash()
        var searchUrl = splash?.searchUrl
        if(searchUrl == null)
            // Fallback used when no splash record or splash URL is stored.
            searchUrl = AppConfig.getGoogleNewsSearchUrl()
        // The query, URL-encoded, is substituted for the literal search_string placeholder.
        searchUrl = searchUrl.replace("search_string", URLEncoder.encode(userQuery, "UTF-8"))

        statusLiveData.postValue(LoadState.LOADING)
        val districtDao = AppDatabaseNew.getDatabase(application)?.getDistrictDao()
        val district = districtDao?.getDistrict(userQuery)

        if (district == null) {
            pendingCount.set(1)
            makeWebCall(userQuery, "", searchUrl, "")
        }
        else {
            if (district.links.size > 0) {
                // Example: a district with 3 links gives a count of 4, and COMPLETED is posted
                // only after all four callbacks have counted down.
                pendingCount.set(district.links.size + 1)
                makeWebCall(userQuery, "", searchUrl, "")
                val dateFormatDao = AppDatabaseNew.getDatabase(application)?.getDateFormatDao()
                for (titleLink in district.links) {
                    // Every link must have a source and a url, since !! throws on null. The
                    // source's stored date format, if any, goes to the parser as label.
                    val sourceName = titleLink!!.source!!
                    val format = dateFormatDao?.getValue(sourceName)
                    makeWebCall(userQuery, sourceName, titleLink.url!!, format)
                }
            } else {
                pendingCount.set(1)
                statusLiveData.postValue(LoadState.LOADING)
                makeWebCall(userQuery, "", searchUrl, "")
            }
        }
    }

    /**
     * Enqueues without blocking; the callback carries category, source and label so results are
     * stored and logged under them.
     */
    private fun makeWebCall(category: String, source: String, url: String, label: String?) {
        val feedCall = ApiClient.getApiService().fetchUrl(url)
        feedCall.enqueue(FeedCallback(category, source, label))
    }

    /**
     * Sends the error to analytics and Crashlytics; s is null when no message is available.
     */
    fun reportFailure(categoryInfo: String, s: String?) {
        AnalyticsTracker.trackGoogleFeedError("$categoryInfo :onFailure")
        Crashlytics.log(s)
    }

    /**
     * onFailure and onResponse each decrement pendingCount once per call, so the count tracks the
     * calls still open.
     */
    inner class FeedCallback(private val category: String, private val source: String, private val label: String?) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            reportFailure("$category${"_"}$source", t.message)
            //onFailure Network error
            pendingCount.decrementAndGet()
            checkCounter(category)
        }

        /**
         * Moves the work into ioScope because Retrofit may deliver this callback on the main
         * thread. It reads the body, parses it on Dispatchers.Default and inserts the stories,
         * which the paged list then picks up.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            ioScope.launch {
            if (response.isSuccessful) {
                try {
                    // body()!! throws when there is no body; the catch below reports that like a
                    // parse error.
                    val feedData = response.body()!!.string()

                    val parsedData = async(Dispatchers.Default) {
                                RssParser.parse(category, source, feedData, label)
                            }.await()

                    // An empty result is reported as a feed error but is still counted down like
                    // any other response.
                    if (parsedData.isNotEmpty()) {

                        AppDatabaseNew.getDatabase(application)?.getStoryDao()?.insertAll(parsedData)

                        val storyDataAll = AppDatabaseNew.getDatabase(application)?.getStoryDao()
                        val count = storyDataAll?.countItems(category)
                        Logger.logDebug("data inserted ${category}_{$source} now size is $count")
                    } else {
                        reportFailure("$category${"_"}$source", null)
                        val errMsg = "Parsed Data size is 0 - onResponse"
                        Crashlytics.log(errMsg)
                        AnalyticsTracker.trackGoogleFeedError("$category${"_"}{$source}:ParsedDatasize=0")
                        Logger.logDebug("$category${"_"}{$source}:ParsedDatasize=0")
                    }
                    // Also runs for empty results, so success tracking can record a size of 0.
                    AnalyticsTracker.trackGoogleFeedSuccess("${category}_{$source}:${parsedData.size}")
                    Logger.logDebug("$category${"_"}{$source}:${parsedData.size}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    reportFailure("$category${"_"}$source", null)
                    AnalyticsTracker.trackGoogleFeedError("${category}_{$source}:feedparseerror")
                    Logger.logDebug("${category}_{$source}:feedparseerror")
                    Crashlytics.logException(e)
                    Crashlytics.log("Error in reading google rss feed - onResponse->catch ")
                }

            } else {
                //ERROR
                reportFailure("$category${"_"}$source", null)
                Crashlytics.log("Error in reading google rss feed - onResponse->else${response.code()}")
                Logger.logDebug("Error in reading google rss feed - onResponse->else${response.code()}")
            }
            // Sits outside the try, so success, parse errors and HTTP errors all count toward
            // completion.
            pendingCount.decrementAndGet()
            checkCounter(category)
            }
        }
    }

    /**
     * Reads the count after the caller's decrement and posts only at exactly 0; s is used only in
     * the log line.
     */
    private fun checkCounter(s: String) {
        Logger.logDebug("${s}Counter $pendingCount")
        if (pendingCount.get() == 0) {
            //RSS download completed
            statusLiveData.postValue(LoadState.COMPLETED)
        }
    }
}
