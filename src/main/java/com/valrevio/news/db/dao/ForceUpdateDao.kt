/*
 * Declares the Room operations for update records: read every row, batch insert that overwrites
 * rows with matching keys, and delete all rows.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.AppUpdate

@Dao
interface ForceUpdateDao {

    @Query("SELECT * FROM stats")
    fun getAll(): List<AppUpdate>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<AppUpdate>)

    /**
     * Clears every stats row; insertAll replaces only rows whose key matches.
     */
    @Query("DELETE FROM stats")
    fun deleteAll()
}
