/*
 * Writes interstitial settings rows, each a numeric id, two nullable strings and four nullable
 * integers. insertAll runs the prepared insert-or-replace adapter over a list inside one
 * transaction; deleteAll borrows a shared delete statement, runs it in a transaction and returns
 * it. Nullable fields go through the MenuDao_Impl helpers, which write SQL NULL for null values.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.InterstitialConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the Interstitial table: replace-on-insert and delete-all.
 */
public final class InterstitialDao_Impl implements InterstitialDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<InterstitialConfig> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final TypeConverters converter = new TypeConverters();

    public InterstitialDao_Impl(RoomDatabase database) {
        this.database = database;
        // The seven placeholders follow the column list in createQuery; bind must fill them in
        // that same order, so adding a column means changing both together.
        this.insertionAdapter = new EntityInsertionAdapter<InterstitialConfig>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Interstitial`(`id`,`appId`,`palcementId`,`active`,`count`,`showOnexit`,`showOnback`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InterstitialConfig item) {
                // The id is bound unconditionally with bindLong, so it is the one field here that
                // never becomes NULL.
                statement.bindLong(1, item.getId());
                MenuDao_Impl.bindText(statement, 2, item.getAppId());
                MenuDao_Impl.bindText(statement, 3, item.getPalcementId());
                MenuDao_Impl.bindInt(statement, 4, item.getActive());
                MenuDao_Impl.bindInt(statement, 5, item.getCount());
                MenuDao_Impl.bindInt(statement, 6, item.getShowOnexit());
                MenuDao_Impl.bindInt(statement, 7, item.getShowOnback());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Interstitial";
            }
        };
    }

    @Override
    public void insertAll(List<InterstitialConfig> items) {
        // An empty list runs no insert and commits an empty transaction.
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
        // Acquire before the transaction and release after endTransaction, the same pairing every
        // delete in this package follows.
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
