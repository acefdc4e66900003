package com.valrevio.news.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valrevio.news.db.dao.ArticleDao
import com.valrevio.news.db.dao.BookmarkDao
import com.valrevio.news.db.dao.ChapterDao
import com.valrevio.news.db.dao.FavoriteDao
import com.valrevio.news.db.dao.HighlightDao
import com.valrevio.news.db.dao.HistoryDao
import com.valrevio.news.db.dao.ItemDao
import com.valrevio.news.db.dao.NoteDao
import com.valrevio.news.db.dao.ProgressDao
import com.valrevio.news.db.dao.SettingsDao
import com.valrevio.news.db.dao.SubscriptionDao
import com.valrevio.news.db.dao.SummaryDao
import com.valrevio.news.db.dao.TagDao
import com.valrevio.news.db.dao.TopicDao

/**
 * Second Room database, stored in the file "DatabaseNew" and kept apart from AppDatabase.
 * AssetDataLoader writes every one of its tables here.
 */
abstract class AppDatabaseNew : RoomDatabase() {
    abstract fun getMenuDao(): SummaryDao
    abstract fun getCategoryDao(): HistoryDao
    abstract fun getWebDataDao(): FavoriteDao
    abstract fun getListAdDataDao(): SubscriptionDao
    abstract fun getBannerDao(): ChapterDao
    abstract fun getFacebookDao(): ArticleDao
    abstract fun getInterstitialDao(): NoteDao
    abstract fun getSplashDao(): TagDao
    abstract fun getForceUpdateDao(): ProgressDao
    abstract fun getDistrictDao(): BookmarkDao
    abstract fun getJsoupEntryDao(): HighlightDao
    abstract fun getMiscDao(): ItemDao
    abstract fun getRssCategoryDao(): TopicDao
    abstract fun getDateFormatDao(): SettingsDao

    companion object {
        @Volatile
        private var instance: AppDatabaseNew? = null
        private var databaseName = "DatabaseNew"

        /**
         * Returns the one shared instance, built on the first call from the application context.
         */
        fun getDatabase(context: Context): AppDatabaseNew? {
            if (instance == null) {
                synchronized(AppDatabaseNew::class) {
                    // allowMainThreadQueries lets AssetDataLoader's synchronous DAO calls run on
                    // whatever thread calls them. fallbackToDestructiveMigration drops all tables
                    // on a schema version change that has no migration, so stored rows are lost
                    // until reloaded.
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
