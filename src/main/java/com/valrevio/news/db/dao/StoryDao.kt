/*
 * Room queries for stories in items_phase2, grouped by home_id: a paged feed per home_id, a
 * single-item lookup by _id, replacing inserts, a count, and deletes by key.
 */
package com.valrevio.news.db.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.Story

@Dao
interface StoryDao {

    /**
     * Room invalidates this paging source whenever items_phase2 changes, so inserts and deletes
     * refresh the paged list.
     */
    @Query("SELECT * FROM items_phase2 where home_id = :item_id ")
    fun getPagedItems(item_id: String): DataSource.Factory<Int, Story>

    @Query("SELECT * FROM items_phase2 where _id = :item_id ")
    fun getItem(item_id: String): Story

    /**
     * REPLACE overwrites a story whose key already exists instead of adding a second copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<Story>)

    @Query("DELETE FROM items_phase2 where _id = :item_id")
    fun deleteItem(item_id: String)

    /**
     * Counts rows for one home_id; zero when none match.
     */
    @Query("SELECT count(home_id) FROM items_phase2 where home_id = :reference")
    fun countItems(reference: String): Int

    /**
     * Room expands :keys into one placeholder per element. For example, keys [a, b] become _id IN
     * (?, ?).
     */
    @Query("DELETE FROM items_phase2 where _id IN (:keys)")
    fun deleteKeys(keys: List<String>)

    /**
     * Returns every stored key, across all home_id values.
     */
    @Query("SELECT _id FROM items_phase2")
    fun getAllKeys(): List<String>

}
