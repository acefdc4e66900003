package com.valrevio.news.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.WebData

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM favorites where _id = :id")
    fun getFavorites(id : String?): List<WebData>

    /**
     * REPLACE overwrites a stored favorite that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<WebData>)

    /**
     * Same query as getFavorites, but it re-emits whenever the favorites table changes.
     */
    @Query("SELECT * FROM favorites where _id = :id")
    fun observeFavorites(id : String?): LiveData<List<WebData>>

    @Query("DELETE FROM favorites")
    fun deleteAll()

}
