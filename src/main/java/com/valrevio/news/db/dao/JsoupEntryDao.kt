/*
 * Declares the Room write operations for rule rows: clear the whole table, or insert a batch,
 * replacing rows whose keys match.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.JsoupRule

/**
 * This DAO only clears and inserts; none of its queries reads the rows.
 */
@Dao
interface JsoupEntryDao {

    @Query("DELETE FROM highlighter")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<JsoupRule>)
}
