package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.Favorite

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM reading where id = :id")
    fun getFavorite(id: String): Favorite

    @Query("SELECT * FROM reading")
    fun getAll(): List<Favorite>


    /**
     * Single-row insert; REPLACE overwrites a favorite with the same key, so adding it again keeps
     * one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: Favorite)

    /**
     * Deleting an id that is not stored changes nothing.
     */
    @Query("DELETE FROM reading where id = :id")
    fun deleteById(id: String)
}
