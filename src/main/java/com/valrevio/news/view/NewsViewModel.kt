/*
 * Exposes observable category lists read through the app database's category DAO. It returns null
 * when getDatabase or getCategoryDao yields null.
 */
package com.valrevio.news.view

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.Category

/***
 * news view model
 */
class NewsViewModel(application: Application) : AndroidViewModel(application) {

    fun getNewsList(): LiveData<List<Category>>? {
        val application = getApplication<Application>()
        return AppDatabaseNew.getDatabase(application)?.getCategoryDao()?.observeAll()
    }
}
