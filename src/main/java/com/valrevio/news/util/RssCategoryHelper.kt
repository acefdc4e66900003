/*
 * Passes the stored RSS category keys plus the selected city key to the story DAO's deleteKeys,
 * and logs the story keys before and after in self mode.
 */
package com.valrevio.news.util

import androidx.appcompat.app.AppCompatActivity
import com.androidlive.news.marathi.R
import com.valrevio.news.db.AppDatabaseNew

object RssCategoryHelper {

    @JvmStatic
    fun addDefaultCity(activity: AppCompatActivity) {
        //get the data
        val storyDao = AppDatabaseNew.getDatabase(activity)?.getStoryDao()
        val rssCategoryDao = AppDatabaseNew.getDatabase(activity)?.getRssCategoryDao()
        val rssCategories = rssCategoryDao?.getAllKeys()
        // Falls back to the default_city string resource when no city is stored.
        val cityKey = AppPreferences.getString(
            AppConfig.getSelectedCityKey(),
            activity.getString(R.string.default_city)
        )
        Logger.logDebug("before rssCategories " + storyDao?.getAllKeys())


        // Nothing is deleted when the database or the category list is null. Copying into an
        // ArrayList makes the list mutable before the city key is added.
        rssCategories?.let {
            val listOfKeysToKeep = ArrayList<String>(it)
            listOfKeysToKeep.add(cityKey)
            storyDao?.deleteKeys(listOfKeysToKeep)

        }
        Logger.logDebug("after rssCategories " + storyDao?.getAllKeys())
    }
}
