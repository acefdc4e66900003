/*
 * Declares the banner store's three operations, which BannerDao_Impl carries out: a per-screen
 * lookup, a full delete, and a batch insert that replaces rows that conflict.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.Banner

@Dao
interface BannerDao {

    /**
     * Returns every banner row for one screen, or an empty list when none match.
     */
    @Query("SELECT * FROM archive_index where archive_id = :id")
    fun getBanners(id : Int): List<Banner>

    @Query("DELETE FROM archive_index ")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(banners :  List<Banner>)
}
