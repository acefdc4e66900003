/*
 * Keeps a city's news stories in the local database as a paged list and refreshes them from RSS
 * feeds over the network. getStoryData builds a LiveData of 50-item pages from the story DAO and
 * launches refreshStories on ioScope. refreshStories uses the stored entry's update time to decide
 * whether to call fetchFeeds. fetchFeeds sets counter to the number of requests, one search URL
 * plus one per district link, and makeWebCall enqueues each request. Each callback decrements
 * counter, and notifyIfComplete posts COMPLETED to the status LiveData, read through getStatus,
 * once it reaches zero.
 */
package com.valrevio.news.view.list.mycityrssnewslist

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

class MyCityRSSNewsListRepository(private val application: Application, private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {
    /**
     * Replaced on every getStoryData call, so only the most recent city's list is held.
     */
    private lateinit var storyDataLiveData: LiveData<PagedList<Story>>
    private var statusLiveData = MutableLiveData<LoadState>()
    // Number of feed requests still pending; callbacks on several threads count it down
    val counter = AtomicInteger(0)

    /**
     * Returns the paged list at once; the network refresh runs afterwards on ioScope.
     */
    fun getStoryData(userCity: String): LiveData<PagedList<Story>> {
        val storyDataAll = AppDatabaseNew.getDatabase(application)?.getStoryDao()!!.getPagedItems(userCity)

        this.storyDataLiveData = LivePagedListBuilder(storyDataAll, 50).build()

        ioScope.launch {
            refreshStories(userCity)
        }
        return storyDataLiveData
    }

    /**
     * Makes database calls directly on the calling thread. isUserRequest set to true skips the
     * refresh-interval check and always fetches.
     */
    fun refreshStories(userCity: String, isUserRequest: Boolean = false) {
        val storyDao = AppDatabaseNew.getDatabase(application)?.getStoryDao()
        Logger.logDebug("$userCity storyDataAll size> ${storyDao?.countItems(userCity)}")
        storyDao?.deleteItem(userCity)
        val lastTimeEntry = storyDao?.getItem(userCity)
        Logger.logDebug("$userCity storyDataAll size> ${storyDao?.countItems(userCity)}")

        // With no stored entry for the city, there is no time to compare, so feeds are fetched.
        if (lastTimeEntry == null || isUserRequest) {
            fetchFeeds(userCity)
        } else {
            // abs makes a stored time in the future count as recent as well. Example: with a
            // 900000 ms interval and an update 300000 ms ago, diff is 300000, which is less than
            // 900000, so no fetch happens and only COMPLETED is posted.
            val diff = Math.abs(System.currentTimeMillis() - lastTimeEntry.updateTime!!)
            if (diff < AppConfig.getRefreshIntervalMs()) {
                Logger.logDebug("Too early network Call returning - $diff")
                try {
                    // Waits half a second before COMPLETED is posted; an interrupted sleep is
                    // ignored.
                    Thread.sleep(500)
                } catch (e: Exception) {
                }
                statusLiveData.postValue(LoadState.COMPLETED)
            } else {
                //Refresh data from network
                fetchFeeds(userCity)
            }
        }
    }

    private fun fetchFeeds(city: String) {
        var feedUrl = AppConfig.getGoogleNewsSearchUrl()
        // A searchUrl stored in the splash record takes precedence over the configured URL.
        AppDatabaseNew.getDatabase(application)?.getSplashDao()?.getSplash()?.searchUrl?.let {
            feedUrl = it
        }
        // The literal "search_string" in the URL is replaced by the URL-encoded city name.
        var googleRssSearchLink = feedUrl.replace("search_string", URLEncoder.encode(city, "UTF-8"))
        statusLiveData.postValue(LoadState.LOADING)
        val district = AppDatabaseNew.getDatabase(application)?.getDistrictDao()?.getDistrict(city)
        if (district == null) {
            // Only the search URL is requested, so one callback completes the load.
            counter.set(1)
            makeWebCall(city, "", googleRssSearchLink, "")
        } else {
            if (district.links.isEmpty()) {
                counter.set(1)
                makeWebCall(city, "", googleRssSearchLink, "")
            } else {
                // The count covers the search URL plus every link, for example 3 links give 4, and
                // is set before any request starts.
                counter.set(district.links.size + 1)
                makeWebCall(city, "", googleRssSearchLink, "")
                val dateFormatDao = AppDatabaseNew.getDatabase(application)?.getDateFormatDao()
                district.links.forEach {
                    // The looked-up value may be null, and makeWebCall accepts it as sourceName.
                    val sourceName = dateFormatDao?.getValue(it!!.source!!)
                    makeWebCall(city, it!!.source!!, it.url!!, sourceName)
                }
            }
        }
    }

    private fun makeWebCall(city: String, source: String, url: String, sourceName: String?) {
        val call = ApiClient.getApiService().fetchUrl(url)
        call.enqueue(object : Callback<ResponseBody> {

            // Runs on Retrofit's callback thread; the atomic counter makes concurrent decrements
            // from several callbacks consistent.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                logFailure("${city}_$source", t.message)
                counter.decrementAndGet()
                notifyIfComplete(city)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Reading the body and inserting into the database block, so this work moves onto
                // ioScope.
                ioScope.launch {
                    if (response.isSuccessful) {
                        try {
                            val rssResponse = response.body()!!
                            val feedData = rssResponse.string()
                            // Parsing runs on the Default dispatcher; await suspends until the
                            // parsed list is ready.
                            val deferred = async(Dispatchers.Default) {
                                RssParser.parse(city, source, feedData, sourceName)
                            }
                            val listItems = deferred.await()
                            if (listItems.isNotEmpty()) {
                                AppDatabaseNew.getDatabase(application)?.getStoryDao()?.insertAll(listItems)
                                Logger.logDebug("data inserted ${city}_{$source} now size is " + AppDatabaseNew.getDatabase(application)?.getStoryDao()?.countItems(city))

                            } else {
                                logFailure("${city}_$source", null)
                                Crashlytics.log("Parsed Data size is 0 - onResponse")
                                AnalyticsTracker.trackGoogleFeedError("${city}_{$source}:ParsedDatasize=0")
                                Logger.logDebug("${city}_{$source}:ParsedDatasize=0")
                            }
                            // This success event is also sent when zero items were parsed, right
                            // after the error event.
                            AnalyticsTracker.trackGoogleFeedSuccess("${city}_{$source}:${listItems.size}")
                            Logger.logDebug("${city}_{$source}:${listItems.size}")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            logFailure("${city}_$source", null)
                            AnalyticsTracker.trackGoogleFeedError("${city}_{$source}:feedparseerror")
                            Logger.logDebug("${city}_{$source}:feedparseerror")
                            Crashlytics.logException(e)
                            Crashlytics.log("Error in reading google rss feed - onResponse->catch ")
                        }
                    } else {
                        logFailure("${city}_$source", null)
                        Crashlytics.log("Error in reading google rss feed - onResponse->else" + response.errorBody())
                        Logger.logDebug("Error in reading google rss feed - onResponse->else" + response.errorBody())
                    }
                    // Runs once per response whether it succeeded, failed or threw inside the try,
                    // so the count can reach zero.
                    counter.decrementAndGet()
                    notifyIfComplete(city)
                }
            }
        })
    }

    private fun notifyIfComplete(city: String) {
        Logger.logDebug("$city" + "Counter " + counter)
        // postValue is used because this is reached from background threads.
        if (counter.get() == 0) {
            statusLiveData.postValue(LoadState.COMPLETED)
        }
    }

    fun getStatus(): LiveData<LoadState> {
        return statusLiveData
    }

    /**
     * errorMsg is passed as null for parse and HTTP errors; only onFailure passes the throwable's
     * message.
     */
    fun logFailure(categoryInfo: String, errorMsg: String?) {
        AnalyticsTracker.trackGoogleFeedError("$categoryInfo :onFailure")
        Crashlytics.log(errorMsg)
    }
}
