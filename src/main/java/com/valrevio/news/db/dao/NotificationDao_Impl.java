/*
 * Stores notifications in the NotificationModel table through Room. The constructor compiles one
 * insert adapter and one shared delete statement against the given database, and insert and
 * deleteAll each wrap them in a transaction. getAll runs a fresh pooled query on every call and
 * copies each cursor row into a new NotificationModel. It closes the cursor before releasing the
 * query.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the NotificationModel table: newest first (at most 100), single inserts and delete-all. An id of 0 lets the table assign one.
 */
public final class NotificationDao_Impl implements NotificationDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<NotificationModel> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final TypeConverters converter = new TypeConverters();

    public NotificationDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NotificationModel>(database) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL and keeps any other id. With OR REPLACE,
                // an item with id 7 therefore overwrites the stored row 7.
                return "INSERT OR REPLACE INTO `NotificationModel`(`id`,`title`,`url`,`time`,`imageUrl`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotificationModel item) {
                // Placeholders are 1-based and follow the column list in createQuery. id is bound
                // as a number because the model's id is a non-null Int. The text fields go through
                // MenuDao_Impl.bindText.
                statement.bindLong(1, item.getId());
                MenuDao_Impl.bindText(statement, 2, item.getTitle());
                MenuDao_Impl.bindText(statement, 3, item.getUrl());
                MenuDao_Impl.bindText(statement, 4, item.getTime());
                MenuDao_Impl.bindText(statement, 5, item.getImageUrl());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM NotificationModel";
            }
        };
    }

    @Override
    public void insert(NotificationModel item) {
        // Even a single row is inserted inside its own transaction. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction discards the write.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<NotificationModel> getAll() {
        // With ids 1 to 150 stored, this returns rows 150 down to 51. An empty table gives an
        // empty list.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM NotificationModel ORDER BY id DESC LIMIT 100", 0);
        Cursor cursor = this.database.query(sql);
        try {
            int iId = cursor.getColumnIndexOrThrow("id");
            int iTitle = cursor.getColumnIndexOrThrow("title");
            int iUrl = cursor.getColumnIndexOrThrow("url");
            int iTime = cursor.getColumnIndexOrThrow("time");
            int iImageUrl = cursor.getColumnIndexOrThrow("imageUrl");
            List<NotificationModel> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NotificationModel item = new NotificationModel();
                // id is read with getInt and no isNull check, because the model's id cannot hold
                // null.
                item.setId(cursor.getInt(iId));
                item.setTitle(cursor.getString(iTitle));
                item.setUrl(cursor.getString(iUrl));
                item.setTime(cursor.getString(iTime));
                item.setImageUrl(cursor.getString(iImageUrl));
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and handed back in finally,
        // after endTransaction, even when the delete throws.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }
}
