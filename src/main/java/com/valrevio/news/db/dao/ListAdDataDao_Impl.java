/*
 * Stores list ad settings keyed by listId, each with a nullable active value and a list of integer
 * positions. The constructor prepares an insert-or-replace adapter and a delete-all statement that
 * insertAll and deleteAll run inside transactions, while getListAdData runs a pooled one-argument
 * query and maps at most one row. active uses the shared MenuDao_Impl helpers in both directions,
 * so a NULL survives the round trip as null instead of a number.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.ListAdConfig;

import java.util.List;

/**
 * Data access for the ListAdData table: replace-on-insert, delete-all and a lookup by list id.
 * The positions list is stored as JSON text through TypeConverters.
 */
public final class ListAdDataDao_Impl implements ListAdDataDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ListAdConfig> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final TypeConverters converter = new TypeConverters();

    public ListAdDataDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ListAdConfig>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ListAdData`(`listId`,`active`,`positions`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ListAdConfig item) {
                // listId is bound with bindString and no null branch, so each item must have a
                // non-null listId.
                statement.bindString(1, item.getListId());
                MenuDao_Impl.bindInt(statement, 2, item.getActive());
                // The converted positions text is also bound without a null branch, so
                // intListToJson must return a string for every list.
                statement.bindString(3, converter.intListToJson(item.getPositions()));
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ListAdData";
            }
        };
    }

    @Override
    public ListAdConfig getListAdData(String id) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM ListAdData WHERE listId = ?", 1);
        sql.bindString(1, id);
        Cursor cursor = this.database.query(sql);
        try {
            int iListId = cursor.getColumnIndexOrThrow("listId");
            int iActive = cursor.getColumnIndexOrThrow("active");
            int iPositions = cursor.getColumnIndexOrThrow("positions");
            ListAdConfig result = null;
            // Only the first row is read; with no match result stays null and is returned as is.
            if (cursor.moveToFirst()) {
                result = new ListAdConfig();
                result.setListId(cursor.getString(iListId));
                result.setActive(MenuDao_Impl.getInt(cursor, iActive));
                // parseIntList rebuilds the list from the stored text, the reverse of the
                // intListToJson call in bind.
                result.setPositions(converter.parseIntList(cursor.getString(iPositions)));
            }
            return result;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public void insertAll(List<ListAdConfig> items) {
        // The whole list commits together or, if any insert throws, not at all.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is released in finally, after the transaction ends, so it is handed
        // back even when the delete fails.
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
