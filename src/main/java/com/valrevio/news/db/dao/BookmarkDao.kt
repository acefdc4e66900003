package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.District

@Dao
interface BookmarkDao {

    /**
     * Looks up one bookmark by id; getAll below returns the whole table unfiltered.
     */
    @Query("SELECT * FROM bookmarks where id = :id")
    fun getBookmark(id: String): District

    @Query("SELECT * FROM bookmarks")
    fun getAll(): List<District>


    /**
     * REPLACE overwrites a bookmark with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<District>)

    @Query("DELETE FROM bookmarks")
    fun deleteAll()
}
