/*
 * Persists update records, each carrying an id, a message, two integer fields and an integer list.
 * insertAll and deleteAll run a prepared insert-or-replace adapter and a shared delete statement
 * inside transactions, and getAll maps every row back into a new object. The integer list column
 * passes through one TypeConverters instance in both directions, intListToJson on write and
 * parseIntList on read, so those two methods must stay inverses for a list to survive storage.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.AppUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the ForceUpdate table: replace-on-insert, delete-all and the whole table. An id of 0 lets the table assign one.
 */
public final class ForceUpdateDao_Impl implements ForceUpdateDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AppUpdate> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final TypeConverters converter = new TypeConverters();

    public ForceUpdateDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AppUpdate>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound 0 into NULL before the insert, while any other id,
                // such as 7, is written as 7 unchanged.
                return "INSERT OR REPLACE INTO `ForceUpdate`(`id`,`message`,`forceUpdate`,`androidVersion`,`androidVersionList`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppUpdate item) {
                statement.bindLong(1, item.getId());
                MenuDao_Impl.bindText(statement, 2, item.getMessage());
                // forceUpdate and androidVersion are bound directly with bindLong, with none of
                // the null handling used for message.
                statement.bindLong(3, item.getForceUpdate());
                statement.bindLong(4, item.getAndroidVersion());
                // The converter's output goes to bindString with no null branch, so it must return
                // a string for every list it receives.
                statement.bindString(5, converter.intListToJson(item.getAndroidVersionList()));
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ForceUpdate";
            }
        };
    }

    @Override
    public void insertAll(List<AppUpdate> items) {
        // All items share one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole batch back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AppUpdate> getAll() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM ForceUpdate", 0);
        Cursor cursor = this.database.query(sql);
        try {
            int iId = cursor.getColumnIndexOrThrow("id");
            int iMessage = cursor.getColumnIndexOrThrow("message");
            int iForceUpdate = cursor.getColumnIndexOrThrow("forceUpdate");
            int iAndroidVersion = cursor.getColumnIndexOrThrow("androidVersion");
            int iAndroidVersionList = cursor.getColumnIndexOrThrow("androidVersionList");
            List<AppUpdate> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AppUpdate item = new AppUpdate();
                item.setId(cursor.getInt(iId));
                item.setMessage(cursor.getString(iMessage));
                item.setForceUpdate(cursor.getInt(iForceUpdate));
                item.setAndroidVersion(cursor.getInt(iAndroidVersion));
                // The stored text is turned back into a list here, mirroring the intListToJson
                // call in bind.
                item.setAndroidVersionList(converter.parseIntList(cursor.getString(iAndroidVersionList)));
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
        // The borrowed statement goes back to the shared slot after endTransaction, whether or not
        // the delete succeeded.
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
