/*
 * Implements RssCategoryDao over the RssCategoryData table with hand-bound SQL. The constructor
 * builds one insert adapter and one shared delete statement, both reused for the object's
 * lifetime, and insertAll and deleteAll run each of them inside its own transaction. The three
 * one-shot reads acquire a pooled RoomSQLiteQuery and copy cursor rows into RssCategory objects,
 * parsing the links column with linksConverter, then close the cursor and release the query.
 * observeRssCategories instead keeps its bound query alive inside a ComputableLiveData, which
 * re-queries whenever the table is invalidated.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.RssCategory;
import com.valrevio.news.model.SourceLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DAO over the RssCategoryData table. Every read builds new RssCategory objects from cursor rows.
 * The links list is stored in a single text column and converted through TypeConverters in both
 * directions.
 */
@SuppressWarnings("unchecked")
public final class RssCategoryDao_Impl implements RssCategoryDao {
  /**
   * Every method uses this database for its transactions, queries, query executor and invalidation
   * tracker.
   */
  private final RoomDatabase database;

  /**
   * Binds entity fields to the six INSERT placeholders in column order. If the column list in
   * createQuery changes, the bind indexes here must change with it.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Compiled from DELETE FROM RssCategoryData and shared through acquire and release in deleteAll.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * One converter instance serves both writes and reads, so the links column is written and parsed
   * in the same format.
   */
  private final TypeConverters linksConverter = new TypeConverters();

  public RssCategoryDao_Impl(RoomDatabase database) {
    this.database = database;
    // The adapter is typed to RssCategory, so bind receives entities directly. The field that
    // holds it is raw-typed, and the class-level unchecked suppression covers that.
    this.insertAdapter = new EntityInsertionAdapter<RssCategory>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, RssCategory entity) {
        // Null fields bind SQL NULL instead of throwing, and the same pattern applies to every
        // column below.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          // bindLong takes a long, so the Integer id is unboxed and widened. For example, 42 binds
          // as 42L.
          stmt.bindLong(1, entity.getId());
        }
        if (entity.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getCategoryId());
        }
        if (entity.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getDisplayName());
        }
        if (entity.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getImageUrl());
        }
        // The list is serialized before binding. When the converter returns null the column stores
        // NULL, and reads pass that NULL straight back into parseLinkList.
        final String _tmp = linksConverter.linkListToJson(entity.getLinks());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (entity.getRssCategoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getRssCategoryId());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary key replace the existing
        // row instead of failing. Re-inserting the same RSS categories therefore refreshes them.
        return "INSERT OR REPLACE INTO `RssCategoryData`(`id`,`categoryId`,`displayName`,`imageUrl`,`links`,`rssCategoryId`) VALUES (?,?,?,?,?,?)";
      }
    };
    // A single pooled statement is reused across calls, so each acquire must be paired with a
    // release.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RssCategoryData";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<RssCategory> rssCategories) {
    // The whole list goes in as one transaction, so a failure on any row rolls back the entire
    // batch.
    this.database.beginTransaction();
    try {
      // insert binds each list element through bind in list order. An empty list runs an empty
      // transaction and changes nothing.
      insertAdapter.insert(rssCategories);
      this.database.setTransactionSuccessful();
    } finally {
      // The exception from a failing row still reaches the caller after the rollback.
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. It goes back to the pool even when the delete throws.
    final SupportSQLiteStatement stmt = deleteStatement.acquire();
    this.database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, and that count is discarded.
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteStatement.release(stmt);
    }
  }

  @Override
  public List<RssCategory> getAll() {
    // There is no WHERE or LIMIT, so every row comes back, in whatever order SQLite yields them.
    final String _sql = "SELECT * FROM RssCategoryData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // query runs synchronously on the calling thread and returns a cursor that the try block owns
    // until finally.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfLinks = _cursor.getColumnIndexOrThrow("links");
      final int _cursorIndexOfRssCategoryId = _cursor.getColumnIndexOrThrow("rssCategoryId");
      // An empty table gives an empty list, never null.
      final List<RssCategory> _result = new ArrayList<RssCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RssCategory _item;
        _item = new RssCategory();
        final Integer _tmpId;
        // The isNull check keeps a NULL id as null instead of letting getInt turn it into a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpCategoryId;
        // getString returns null for a NULL column, so the string fields need no isNull check,
        // unlike id.
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImageUrl(_tmpImageUrl);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLinks);
        final List<SourceLink> _tmpLinks;
        // parseLinkList receives the raw column text, which may be null, and its result is stored
        // on the entity as returned.
        _tmpLinks = this.linksConverter.parseLinkList(_tmp);
        _item.setLinks(_tmpLinks);
        final String _tmpRssCategoryId;
        _tmpRssCategoryId = _cursor.getString(_cursorIndexOfRssCategoryId);
        _item.setRssCategoryId(_tmpRssCategoryId);
        // Rows are appended in cursor order, so the list keeps the order the query returned.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before its statement is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RssCategory>> observeRssCategories(String categoryId) {
    // This filters on categoryId, so one LiveData follows every row of a category rather than a
    // single RSS category.
    final String _sql = "SELECT * FROM RssCategoryData WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null categoryId binds NULL. In SQL, "= NULL" never matches, so that query always yields an
    // empty list.
    if (categoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, categoryId);
    }
    // The query runs on the database's query executor, not the caller's thread. The list is
    // recomputed whenever the table is invalidated.
    return new androidx.lifecycle.ComputableLiveData<List<RssCategory>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RssCategory> compute() {
        // The observer is registered once, on the first compute. The tracker keeps only a weak
        // reference, so this field is what keeps the observer alive. Without the field it could be
        // collected and updates would stop.
        if (_observer == null) {
          // The observer watches only RssCategoryData, so changes to other tables never trigger a
          // recompute.
          _observer = new androidx.room.InvalidationTracker.Observer("RssCategoryData") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to RssCategoryData schedules a fresh compute.
              invalidate();
            }
          };
          // Registration happens inside compute, on the query executor, not when the LiveData is
          // created.
          RssCategoryDao_Impl.this.database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is reused on every recompute, so it is not released here.
        final Cursor _cursor = RssCategoryDao_Impl.this.database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
          final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
          final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
          final int _cursorIndexOfLinks = _cursor.getColumnIndexOrThrow("links");
          final int _cursorIndexOfRssCategoryId = _cursor.getColumnIndexOrThrow("rssCategoryId");
          // Each recompute builds a new list of new objects, so observers receive a fresh list
          // rather than an updated one.
          final List<RssCategory> _result = new ArrayList<RssCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RssCategory _item;
            _item = new RssCategory();
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            _item.setCategoryId(_tmpCategoryId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            _item.setDisplayName(_tmpDisplayName);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImageUrl(_tmpImageUrl);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLinks);
            final List<SourceLink> _tmpLinks;
            _tmpLinks = RssCategoryDao_Impl.this.linksConverter.parseLinkList(_tmp);
            _item.setLinks(_tmpLinks);
            final String _tmpRssCategoryId;
            _tmpRssCategoryId = _cursor.getString(_cursorIndexOfRssCategoryId);
            _item.setRssCategoryId(_tmpRssCategoryId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every compute, even when reading a row throws, so no cursor
          // stays open between recomputes.
          _cursor.close();
        }
      }

      // The statement is released only when this object is finalized, because later recomputes
      // still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public RssCategory getRssCategory(String rssCategoryId) {
    // This looks up by the rssCategoryId text column, not by the numeric id column.
    final String _sql = "SELECT * FROM RssCategoryData WHERE rssCategoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null rssCategoryId binds NULL, which no row equals, so the method returns null.
    if (rssCategoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, rssCategoryId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfLinks = _cursor.getColumnIndexOrThrow("links");
      final int _cursorIndexOfRssCategoryId = _cursor.getColumnIndexOrThrow("rssCategoryId");
      final RssCategory _result;
      // Only the first matching row is read, and any others sharing the rssCategoryId are ignored.
      // No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new RssCategory();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.setDisplayName(_tmpDisplayName);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.setImageUrl(_tmpImageUrl);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLinks);
        final List<SourceLink> _tmpLinks;
        _tmpLinks = this.linksConverter.parseLinkList(_tmp);
        _result.setLinks(_tmpLinks);
        final String _tmpRssCategoryId;
        _tmpRssCategoryId = _cursor.getString(_cursorIndexOfRssCategoryId);
        _result.setRssCategoryId(_tmpRssCategoryId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllKeys() {
    // DISTINCT returns each key once even when several rows share it. A NULL key comes back as a
    // null element.
    final String _sql = "SELECT DISTINCT rssCategoryId from RssCategoryData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // If every row shares one rssCategoryId, the result is a one-element list. An empty table
      // gives an empty list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The only selected column is at index 0.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
