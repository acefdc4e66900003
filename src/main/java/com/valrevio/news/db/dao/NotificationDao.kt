/*
 * Declares Room operations for stored notifications: read the most recent rows, insert one item
 * replacing any row with the same key, and delete every row.
 */
package com.valrevio.news.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valrevio.news.model.NotificationModel

@Dao
interface NotificationDao {

    /**
     * Newest 100 by descending _id; older rows stay stored but are never returned here.
     */
    @Query("SELECT * FROM notifications order by _id desc limit 100")
    fun getAll(): List<NotificationModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: NotificationModel)

    @Query("DELETE FROM notifications")
    fun deleteAll()
}
