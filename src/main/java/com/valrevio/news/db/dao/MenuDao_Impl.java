/*
 * Stores drawer menu items keyed by a String menuId, with a nullable name, url and three nullable
 * integers. insertAll and deleteAll run a prepared insert-or-replace adapter and a shared delete
 * statement inside transactions, and getAll maps every row to a new item. The class also holds the
 * package-private static helpers bindText, bindInt and getInt, which the other DAO implementations
 * in this package call to keep Java null and SQL NULL aligned, so changing them changes how every
 * one of those tables binds and reads.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.DrawerMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the Menu table: replace-on-insert, delete-all and the whole table.
 */
public final class MenuDao_Impl implements MenuDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<DrawerMenuItem> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public MenuDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DrawerMenuItem>(database) {
            @Override
            public String createQuery() {
                // `order` is backticked because ORDER is an SQL keyword; without the quotes this
                // insert would not parse.
                return "INSERT OR REPLACE INTO `Menu`(`menuId`,`menuName`,`url`,`type`,`order`,`notificition`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DrawerMenuItem item) {
                // menuId is the only column bound without a null branch, so it must be non-null.
                statement.bindString(1, item.getMenuId());
                bindText(statement, 2, item.getMenuName());
                bindText(statement, 3, item.getUrl());
                bindInt(statement, 4, item.getType());
                bindInt(statement, 5, item.getOrder());
                bindInt(statement, 6, item.getNotificition());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Menu";
            }
        };
    }

    /**
     * Writes SQL NULL for a null string and the text otherwise; plain bindString has no null
     * branch, which is why callers route nullable columns here.
     */
    static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Same rule for numbers: null becomes NULL, anything else is unboxed and widened to long, so 3
     * is stored as 3L.
     */
    static void bindInt(SupportSQLiteStatement statement, int index, Integer value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    /**
     * isNull is tested first because Cursor.getInt leaves the result for a NULL column to the
     * implementation; this way NULL reads back as null and 0 reads back as 0.
     */
    static Integer getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @Override
    public List<DrawerMenuItem> getAll() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Menu", 0);
        Cursor cursor = this.database.query(sql);
        try {
            int iMenuId = cursor.getColumnIndexOrThrow("menuId");
            int iMenuName = cursor.getColumnIndexOrThrow("menuName");
            int iUrl = cursor.getColumnIndexOrThrow("url");
            int iType = cursor.getColumnIndexOrThrow("type");
            int iOrder = cursor.getColumnIndexOrThrow("order");
            int iNotificition = cursor.getColumnIndexOrThrow("notificition");
            // The list is presized to the row count; an empty table yields an empty list, not
            // null.
            List<DrawerMenuItem> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DrawerMenuItem item = new DrawerMenuItem();
                item.setMenuId(cursor.getString(iMenuId));
                item.setMenuName(cursor.getString(iMenuName));
                item.setUrl(cursor.getString(iUrl));
                // The integer columns go through getInt so an unset type, order or notificition
                // stays null instead of a number.
                item.setType(getInt(cursor, iType));
                item.setOrder(getInt(cursor, iOrder));
                item.setNotificition(getInt(cursor, iNotificition));
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public void insertAll(List<DrawerMenuItem> items) {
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
        // The statement is released in finally after endTransaction, so it returns to the shared
        // slot even if the delete throws.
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
