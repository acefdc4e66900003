/*
 * Stores and reads rows with a String key through a RoomDatabase. Writes go through a prepared
 * insert-or-replace adapter and a shared delete-by-id statement, each run in its own transaction,
 * while both reads funnel through the private query helper, which maps every cursor row to an
 * object and then frees the cursor and the pooled query. Nullable text columns use the bindText
 * helper from MenuDao_Impl, so this class depends on that package-private code.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the Favorite table (bookmarks): replace-on-insert, lookup by id, the whole table
 * and delete by id.
 */
public final class FavoriteDao_Impl implements FavoriteDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Favorite> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public FavoriteDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Favorite>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Favorite`(`id`,`title`,`link`,`image`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Favorite item) {
                // The id is bound with bindString and no null branch, unlike the other columns, so
                // every stored item must carry a non-null id.
                statement.bindString(1, item.getId());
                MenuDao_Impl.bindText(statement, 2, item.getTitle());
                MenuDao_Impl.bindText(statement, 3, item.getLink());
                MenuDao_Impl.bindText(statement, 4, item.getImage());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Favorite WHERE id = ?";
            }
        };
    }

    /**
     * Takes ownership of sql: it runs it, builds a list in cursor order, then closes the cursor
     * and releases sql, so callers must not reuse the query. An empty result gives an empty list,
     * not null.
     */
    private List<Favorite> query(RoomSQLiteQuery sql) {
        Cursor cursor = this.database.query(sql);
        try {
            int iId = cursor.getColumnIndexOrThrow("id");
            int iTitle = cursor.getColumnIndexOrThrow("title");
            int iLink = cursor.getColumnIndexOrThrow("link");
            int iImage = cursor.getColumnIndexOrThrow("image");
            List<Favorite> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new Favorite(cursor.getString(iId), cursor.getString(iTitle),
                        cursor.getString(iLink), cursor.getString(iImage)));
            }
            return result;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public Favorite getFavorite(String id) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Favorite WHERE id = ?", 1);
        sql.bindString(1, id);
        List<Favorite> rows = query(sql);
        // With an id matching no row the helper returns an empty list and this yields null; with
        // several rows only the first is kept.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<Favorite> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM Favorite", 0));
    }

    @Override
    public void insert(Favorite item) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(String id) {
        // The id is bound before the transaction starts; if no row has that id the delete changes
        // nothing and raises no error.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        statement.bindString(1, id);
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
