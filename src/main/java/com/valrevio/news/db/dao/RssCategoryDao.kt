/*
 * Declares the Room queries for RSS categories: a LiveData lookup, a filtered list, a single-row
 * lookup, a key list, a replacing bulk insert and a full delete. RssCategoryDao_Impl in the same
 * package implements this interface with its own SQL.
 */
package com.valrevio.news.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.RssCategory

@Dao
interface RssCategoryDao {

    /**
     * LiveData query that re-emits whenever the RSS category table changes.
     */
    @Query("SELECT * FROM topics where id = :update_id")
    fun observeRssCategories(update_id: String?): LiveData<List<RssCategory>>

    /**
     * Only RSS categories with mode below 22, capped at 100 rows with no defined order.
     */
    @Query("SELECT * FROM topics where mode < 22 LIMIT 100")
    fun getAll(): List<RssCategory>

    @Query("SELECT * FROM topics where id = :update_id")
    fun getRssCategory(update_id: String): RssCategory

    /**
     * REPLACE makes a row whose key already exists overwrite the stored one, so inserting the same
     * list twice leaves one copy of each row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<RssCategory>)


    /**
     * Returns every key, including RSS categories that getAll filters out.
     */
    @Query("SELECT id FROM topics")
    fun getAllKeys(): List<String>

    @Query("DELETE FROM topics")
    fun deleteAll()
}
