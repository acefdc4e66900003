/*
 * Backs a screen with one repository that lives as long as the view model, so status from every
 * getStoryData call arrives on the same LiveData.
 */
package com.valrevio.news.view.list.newssearch

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.valrevio.news.model.Story
import com.valrevio.news.view.list.LoadState

class NewsSearchViewModel(application: Application) : AndroidViewModel(application) {

    private var repository = NewsSearchRepository(application)

    /**
     * Each call builds a new paged list and starts a new fetch.
     */
    fun getStoryData(rssCategoryId: String,refresh: Boolean =false): LiveData<PagedList<Story>> {
        return repository.loadStoryData(rssCategoryId, refresh)
    }

    fun getLoadingStatus() : LiveData<LoadState> {
        return repository.loadingStatus
    }
}
