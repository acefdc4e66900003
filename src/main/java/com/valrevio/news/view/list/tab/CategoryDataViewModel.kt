/*
 * Exposes the RSS categories stored for one category id as LiveData. It returns null when the
 * database or its DAO cannot be obtained, so callers must handle that case.
 */
package com.valrevio.news.view.list.tab

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.RssCategory

class CategoryDataViewModel(application: Application) : AndroidViewModel(application) {

    fun loadCategories(categoryId: String?): LiveData<List<RssCategory>>? {
        AppDatabaseNew.getDatabase(getApplication<Application>())?.let { db ->
            return db.getRssCategoryDao()?.observeRssCategories(categoryId)
        }
        return null
    }

}
