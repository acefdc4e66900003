/*
 * Forwards the fragment's requests to an RSSNewsListRepository built from the application: paged
 * stories per category, refresh calls and the loading state.
 */
package com.valrevio.news.view.list.repository

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.valrevio.news.model.Story
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.rssnewslist.RSSNewsListRepository

class RssNewsViewModel(application: Application): AndroidViewModel(application){
    private val repository =
        RSSNewsListRepository(application)


    fun getItems(rssCategoryId: String): LiveData<PagedList<Story>> {
        return repository.getStoryData(rssCategoryId)
    }

    fun refreshItems(rssCategoryId: String, refresh: Boolean) {
        repository.refreshStories(rssCategoryId, refresh)
    }

    /**
     * Fetched from the repository on every read and may be null; the fragment's ?. call then
     * observes nothing.
     */
    val loadState: LiveData<LoadState>?
        get() = repository.getLoadState()
}
