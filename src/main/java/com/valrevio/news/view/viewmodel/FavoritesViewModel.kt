/*
 * Exposes the saved favourites as LiveData of WebData rows, read through the WebData DAO of
 * AppDatabaseNew.
 */
package com.valrevio.news.view.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.WebData

class FavoritesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * orderBy goes to observeWebData unchanged. The result is null when the database or its DAO is
     * unavailable, so callers must handle a null LiveData.
     */
    fun loadFavorites(orderBy: String?): LiveData<List<WebData>>? {
        val db = AppDatabaseNew.getDatabase(getApplication())
      return db?.getWebDataDao()?.observeWebData(orderBy)
    }
}
