/*
 * Writes rule rows holding a String id, the CSS_ARTICLE, CSS_LINK, CSS_HREF and CSS_DATE fields,
 * and two converted columns. insertAll binds each item through the prepared insert-or-replace
 * adapter inside one transaction, and deleteAll runs a shared delete statement in its own
 * transaction before releasing it. A single TypeConverters instance turns the detail list and the
 * title object into text for storage.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.JsoupRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the JsoupEntry table: replace-on-insert and delete-all. detail and title are stored as JSON text.
 */
public final class JsoupEntryDao_Impl implements JsoupEntryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<JsoupRule> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final TypeConverters converter = new TypeConverters();

    public JsoupEntryDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<JsoupRule>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `JsoupEntry`(`id`,`CSS_ARTICLE`,`CSS_LINK`,`CSS_HREF`,`CSS_DATE`,`detail`,`title`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, JsoupRule item) {
                // The id goes to bindString with no null branch, so every item must have a
                // non-null id.
                statement.bindString(1, item.getId());
                MenuDao_Impl.bindText(statement, 2, item.getCSS_ARTICLE());
                MenuDao_Impl.bindText(statement, 3, item.getCSS_LINK());
                // CSS_HREF is bound as a nullable integer while the other CSS_ fields are text, so
                // the column types differ though the names look alike.
                MenuDao_Impl.bindInt(statement, 4, item.getCSS_HREF());
                MenuDao_Impl.bindText(statement, 5, item.getCSS_DATE());
                // detail goes to bindString with no null branch, so objectListToJson must return
                // text for whatever list the item holds.
                statement.bindString(6, converter.objectListToJson(item.getDetail()));
                // title is null-checked before conversion, so titleToJson is never called with
                // null and a missing title is stored as NULL.
                MenuDao_Impl.bindText(statement, 7, item.getTitle() == null ? null : converter.titleToJson(item.getTitle()));
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM JsoupEntry";
            }
        };
    }

    @Override
    public void insertAll(List<JsoupRule> items) {
        // A failing row skips setTransactionSuccessful, so endTransaction rolls back every row of
        // the batch.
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
