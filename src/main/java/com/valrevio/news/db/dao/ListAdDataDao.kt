/*
 * Declares Room operations for list ad settings: a lookup of one row by String id, a delete of
 * every row, and a batch insert that replaces rows with matching keys.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.ListAdConfig

@Dao
interface ListAdDataDao {

    /**
     * Looks up one list ad row by its String id.
     */
    @Query("SELECT * FROM subscriptions where id = :id")
    fun getListAdData(id: String): ListAdConfig

    /**
     * Clears the whole table, not a single id.
     */
    @Query("DELETE FROM subscriptions")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<ListAdConfig>)
}
