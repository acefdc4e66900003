/*
 * Room DAO for the Splash table, which stores SplashConfig rows. insertAll writes a batch through
 * a reusable INSERT OR REPLACE statement, and deleteAll empties the table through a shared
 * statement. getSplash reads one row back into a SplashConfig, or returns null when the table is
 * empty.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.SplashConfig;

import java.util.List;

@SuppressWarnings("unchecked")
public final class SplashDao_Impl implements SplashDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SplashConfig> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public SplashDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SplashConfig>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing key overwrite that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `Splash`(`id`,`splashUrl`,`splashColor`,`showBreakingNews`,`searchUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SplashConfig value) {
        // The id is bound as a number with no null branch, so it always has a value.
        stmt.bindLong(1, value.getId());
        if (value.getSplashUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSplashUrl());
        }
        if (value.getSplashColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSplashColor());
        }
        // The nullable Boolean is stored as 1, 0 or NULL: TRUE binds 1, FALSE binds 0 and null
        // binds NULL.
        final Integer _tmp;
        if (value.getShowBreakingNews() == null) {
          _tmp = null;
        } else {
          _tmp = value.getShowBreakingNews() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getSearchUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSearchUrl());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Splash";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<SplashConfig> items) {
    // The whole list goes in one transaction, so an exception partway through the batch rolls back
    // every row of it.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(items);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public SplashConfig getSplash() {
    // LIMIT 1 has no ORDER BY, so if several rows exist, which one comes back is not fixed.
    final String _sql = "SELECT * FROM Splash LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSplashUrl = _cursor.getColumnIndexOrThrow("splashUrl");
      final int _cursorIndexOfSplashColor = _cursor.getColumnIndexOrThrow("splashColor");
      final int _cursorIndexOfShowBreakingNews = _cursor.getColumnIndexOrThrow("showBreakingNews");
      final int _cursorIndexOfSearchUrl = _cursor.getColumnIndexOrThrow("searchUrl");
      final SplashConfig _result;
      // An empty table gives null, not a default SplashConfig.
      if(_cursor.moveToFirst()) {
        _result = new SplashConfig();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setSplashUrl(_cursor.getString(_cursorIndexOfSplashUrl));
        _result.setSplashColor(_cursor.getString(_cursorIndexOfSplashColor));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfShowBreakingNews)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfShowBreakingNews);
        }
        // Reverses the stored mapping: NULL gives null, 0 gives false and any other number gives
        // true, so a stored 2 reads as true.
        _result.setShowBreakingNews(_tmp == null ? null : _tmp != 0);
        _result.setSearchUrl(_cursor.getString(_cursorIndexOfSearchUrl));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query object are freed in finally, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
