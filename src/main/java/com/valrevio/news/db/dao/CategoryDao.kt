/*
 * Declares the category store that CategoryDao_Impl carries out: a LiveData list, a one-shot list,
 * a full delete and a batch insert that replaces conflicting rows.
 */
package com.valrevio.news.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.Category

@Dao
interface CategoryDao {

    /**
     * Unlike getAll, this keeps zero-count rows and excludes only 'My Collection'.
     */
    @Query("SELECT * FROM counters where id != 'My Collection'")
    fun observeAll(): LiveData<List<Category>>

    /**
     * Skips zero counts and fixed entry ids, returning at most 10 rows with no defined order.
     */
    @Query("SELECT * FROM counters where count > 0 and id != 'My Bookmark' and id != 'My Videos' and id != 'Agriculture News' and id != 'My Like' limit 10 ")
    fun getAll(): List<Category>

    /**
     * Clears every row, and active observeAll subscribers are then recomputed against the emptied
     * table.
     */
    @Query("DELETE FROM counters")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<Category>)

}
