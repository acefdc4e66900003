/*
 * Wraps a MyCityRSSNewsListRepository for the city story screen, exposing its paged stories and
 * load state as LiveData.
 */
package com.valrevio.news.view.list.mycityrssnewslist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.valrevio.news.model.Story
import com.valrevio.news.view.list.LoadState

internal class MyCityRSSNewsFragmentViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: MyCityRSSNewsListRepository = MyCityRSSNewsListRepository(application)

    /**
     * Set by loadPages or refreshPageList; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageList:LiveData<PagedList<Story>>;

    /**
     * The getter asks the repository on every access.
     */
    val loadState: LiveData<LoadState>?
        get() = repository.getStatus()


    fun loadPages(userCity:String):LiveData<PagedList<Story>>{
        pageList = repository.getStoryData(userCity)
        return pageList;
    }

    /**
     * Replaces pageList without returning it, so callers must observe the new value themselves.
     */
    fun refreshPageList(userCity:String){
        pageList = repository.getStoryData(userCity)
    }

    fun refreshPages(userCity:String,status:Boolean){
        repository.refreshStories(userCity,status);
    }
}
