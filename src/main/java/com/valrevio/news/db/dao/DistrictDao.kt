/*
 * Declares the district store that DistrictDao_Impl carries out: a single lookup, a full list, a
 * replacing batch insert and a full delete. The lookup yields null when nothing matches.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.District

@Dao
interface DistrictDao {

    /**
     * Looks up one district; getAll below returns the whole table unfiltered.
     */
    @Query("SELECT * FROM bookmarks where id = :id")
    fun getDistrict(id: String): District

    @Query("SELECT * FROM bookmarks")
    fun getAll(): List<District>


    /**
     * REPLACE overwrites a district with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<District>)

    @Query("DELETE FROM bookmarks")
    fun deleteAll()
}
