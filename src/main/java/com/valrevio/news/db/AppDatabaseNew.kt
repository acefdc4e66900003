/*
 * Provides a second shared Room database, stored as "DatabaseNew", whose DAOs hold the
 * configuration tables that AssetDataLoader fills. getDatabase builds it once with double-checked
 * locking on the class. It uses the application context so no activity is held, allows main-thread
 * queries and recreates the tables when a schema change has no migration.
 */
package com.valrevio.news.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valrevio.news.db.dao.BannerDao
import com.valrevio.news.db.dao.CategoryDao
import com.valrevio.news.db.dao.DateFormatDao
import com.valrevio.news.db.dao.DistrictDao
import com.valrevio.news.db.dao.FacebookDao
import com.valrevio.news.db.dao.ForceUpdateDao
import com.valrevio.news.db.dao.InterstitialDao
import com.valrevio.news.db.dao.JsoupEntryDao
import com.valrevio.news.db.dao.ListAdDataDao
import com.valrevio.news.db.dao.MenuDao
import com.valrevio.news.db.dao.RssCategoryDao
import com.valrevio.news.db.dao.SplashDao
import com.valrevio.news.db.dao.StoryDao
import com.valrevio.news.db.dao.WebDataDao

abstract class AppDatabaseNew : RoomDatabase() {
    abstract fun getMenuDao(): MenuDao
    abstract fun getCategoryDao(): CategoryDao
    abstract fun getWebDataDao(): WebDataDao
    abstract fun getListAdDataDao(): ListAdDataDao
    abstract fun getBannerDao(): BannerDao
    abstract fun getFacebookDao(): FacebookDao
    abstract fun getInterstitialDao(): InterstitialDao
    abstract fun getSplashDao(): SplashDao
    abstract fun getForceUpdateDao(): ForceUpdateDao
    abstract fun getDistrictDao(): DistrictDao
    abstract fun getJsoupEntryDao(): JsoupEntryDao
    abstract fun getStoryDao(): StoryDao
    abstract fun getRssCategoryDao(): RssCategoryDao
    abstract fun getDateFormatDao(): DateFormatDao

    companion object {
        /**
         * Volatile so that a thread reading instance outside the lock sees the fully assigned
         * database written by another thread.
         */
        @Volatile
        private var instance: AppDatabaseNew? = null
        /**
         * This file name differs from AppDatabase's, so the two databases keep separate tables.
         */
        private var databaseName = "DatabaseNew"

        fun getDatabase(context: Context): AppDatabaseNew? {
            if (instance == null) {
                synchronized(AppDatabaseNew::class) {
                    // allowMainThreadQueries lets the direct DAO calls in AssetDataLoader run on
                    // whatever thread calls them, including the UI thread.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabaseNew::class.java,
                        databaseName
                    ).allowMainThreadQueries().fallbackToDestructiveMigration().build()
                }
            }
            return instance
        }
    }
}
