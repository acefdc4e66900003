/*
 * Room queries for the splash configuration in the tags table: a fixed-row read, a replacing bulk
 * insert and a full delete.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.SplashConfig

@Dao
interface SplashDao {

    /**
     * Only the row with _id 1 is ever read; other inserted rows are not returned here.
     */
    @Query("SELECT * FROM tags where _id = 1")
    fun getSplash(): SplashConfig

    /**
     * REPLACE overwrites a stored row that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<SplashConfig>)

    @Query("DELETE FROM tags ")
    fun deleteAll()

}
