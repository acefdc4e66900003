/*
 * Room queries for WebData rows in the favorites table: a lookup by _id, either once or as
 * LiveData, a replacing bulk insert and a full delete.
 */
package com.valrevio.news.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.WebData

@Dao
interface WebDataDao {

    /**
     * A null id binds NULL, and = NULL matches nothing, so a null id returns an empty list.
     */
    @Query("SELECT * FROM favorites where _id = :id")
    fun getWebData(id : String?): List<WebData>

    /**
     * REPLACE overwrites a stored row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<WebData>)

    /**
     * Same query as getWebData, but it re-emits whenever the web data table changes.
     */
    @Query("SELECT * FROM favorites where _id = :id")
    fun observeWebData(id : String?): LiveData<List<WebData>>

    @Query("DELETE FROM favorites")
    fun deleteAll()

}
