/*
 * Provides one shared Room database stored under the name "Database", giving access to
 * notification and favorite DAOs. getDatabase builds it lazily from the application context,
 * allows queries on the main thread and, when a schema change has no migration path, recreates the
 * tables and drops their rows.
 */
package com.valrevio.news.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valrevio.news.db.dao.FavoriteDao
import com.valrevio.news.db.dao.NotificationDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun getNotificationDao(): NotificationDao
    abstract fun getFavoriteDao(): FavoriteDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        private var databaseName = "Database"

        /**
         * The outer null check skips locking once the instance exists; the inner check stops a
         * thread that waited on the lock from building a second database.
         */
        fun getDatabase(context: Context): AppDatabase? {
            if (instance == null) {
                synchronized(AppDatabase::class) {
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        databaseName
                    ).allowMainThreadQueries().fallbackToDestructiveMigration().build()
                }
            }
            return instance
        }

        /**
         * Adds imageUrl to NotificationModel and searchUrl to Splash.
         * */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE 'NotificationModel' ADD COLUMN 'imageUrl' TEXT ")
                database.execSQL("ALTER TABLE 'Splash' ADD COLUMN 'searchUrl' TEXT ")
            }
        }
    }
}
