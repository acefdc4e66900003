/*
 * Declares Room operations for left drawer menu items: read the whole table, insert a batch with
 * replacement of rows sharing a key, and delete every row.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.DrawerMenuItem

@Dao
interface MenuDao {

    /**
     * Returns the whole left_drawer table in no defined order.
     */
    @Query("SELECT * FROM left_drawer")
    fun getAll(): List<DrawerMenuItem>

    /**
     * REPLACE overwrites rows that share a key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<DrawerMenuItem>)

    @Query("DELETE FROM left_drawer")
    fun deleteAll()
}
