/*
 * Declares the date-format store: a full delete, a one-column lookup by key and a replacing batch
 * insert, carried out by DateFormatDao_Impl on the DateFormatInfo table.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.DateFormatInfo

@Dao
interface DateFormatDao {

    @Query("DELETE FROM settings")
    fun deleteAll()

    /**
     * Reads only the value column for the row with this id.
     */
    @Query("SELECT value FROM settings where id = :key")
    fun getValue(key: String): String

    /**
     * REPLACE overwrites any row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<DateFormatInfo>)
}
