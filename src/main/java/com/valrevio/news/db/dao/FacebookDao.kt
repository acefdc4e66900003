/*
 * Declares the Room operations on one entity: a lookup of a single row by integer id, removal of
 * every row, and a batch insert that overwrites rows with matching keys.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.Facebook

@Dao
interface FacebookDao {

    /**
     * Keyed by an Int id, unlike the String keys used by most of these DAOs.
     */
    @Query("SELECT * FROM articles where _id = :id")
    fun getFacebook(id: Int): Facebook

    @Query("DELETE FROM articles")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items : List<Facebook>)
}
