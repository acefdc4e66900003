/*
 * Room DAO for StoryData, the stored feed stories grouped by rssCategoryId. Stories are written in
 * batches with INSERT OR REPLACE and read back newest first by pubDateLong, either one at a time
 * or through a paged DataSource. Rows are trimmed in two ways: deleteItem keeps only the newest
 * 300 titles of one category, and deleteKeys removes every category not in a given list.
 * getAllKeys and countItems report which categories are stored and how many rows each one holds.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.Story;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StoryDao_Impl implements StoryDao {
  private final RoomDatabase database;

  /**
   * Holds the compiled insert and binds a Story's nine columns in the order of the column list in
   * its query.
   */
  private final EntityInsertionAdapter<Story> insertionAdapter;

  private final SharedSQLiteStatement deleteByCategoryStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public StoryDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Story>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `StoryData`(`title`,`rssCategoryId`,`source`,`link`,`pubDateLong`,`updateTime`,`description`,`pubDate`,`image`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Story value) {
        // Every column is nullable here: a null from a getter becomes SQL NULL, so a Story with no
        // title is stored with a NULL title.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getRssCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRssCategoryId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSource());
        }
        if (value.getLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLink());
        }
        // pubDateLong and updateTime are boxed Longs, so they too are stored as NULL rather than
        // as 0 when missing.
        if (value.getPubDateLong() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPubDateLong());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdateTime());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPubDate());
        }
        if (value.getImage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImage());
        }
      }
    };
    this.deleteByCategoryStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // For each category, keeps the 300 titles with the largest pubDateLong and deletes the
        // rest, so a category holding 350 stories loses its 50 oldest. SQLite sorts NULL lowest,
        // so stories with no pubDateLong fall outside the kept 300 first.
        final String _query = "DELETE FROM StoryData  WHERE rssCategoryId = ? AND title NOT IN (SELECT title FROM StoryData WHERE rssCategoryId = ? ORDER BY pubDateLong DESC LIMIT 300)";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StoryData";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Story> stories) {
    // The batch is inserted in one transaction, so either all the stories are stored or, on an
    // exception, none of them are.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(stories);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteItem(String rssCategoryId) {
    // Acquired before the transaction and released in finally after it, so the pooled statement is
    // returned even if the delete fails.
    final SupportSQLiteStatement _stmt = deleteByCategoryStatement.acquire();
    this.database.beginTransaction();
    try {
      // The same category is bound to both placeholders, the outer filter and the subquery. A null
      // category binds NULL, and because rssCategoryId = NULL is never true, nothing is deleted.
      int _argIndex = 1;
      if (rssCategoryId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, rssCategoryId);
      }
      _argIndex = 2;
      if (rssCategoryId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, rssCategoryId);
      }
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteByCategoryStatement.release(_stmt);
    }
  }

  @Override
  public int countItems(String rssCategoryId) {
    final String _sql = "SELECT COUNT(*) FROM StoryData WHERE rssCategoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (rssCategoryId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, rssCategoryId);
    }
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _result;
      // COUNT always returns one row, so the zero fallback applies only if the cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Story> getPagedItems(String category) {
    // The query is bound once and shared by every DataSource this factory makes;
    // LimitOffsetDataSource runs it with its own LIMIT and OFFSET for each page.
    final String _sql = "SELECT * FROM StoryData WHERE rssCategoryId = ? ORDER BY pubDateLong DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    return new DataSource.Factory<Integer, Story>() {
      @Override
      public DataSource<Integer, Story> create() {
        return createSource();
      }

      public LimitOffsetDataSource<Story> createSource() {
        // Passing StoryData makes the source observe that table, so a write invalidates it and the
        // paging library calls create for a fresh source over the same query.
        return new LimitOffsetDataSource<Story>(database, _statement, false, "StoryData") {
          @Override
          protected List<Story> convertRows(Cursor cursor) {
            final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRssCategoryId = cursor.getColumnIndexOrThrow("rssCategoryId");
            final int _cursorIndexOfSource = cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfLink = cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfPubDateLong = cursor.getColumnIndexOrThrow("pubDateLong");
            final int _cursorIndexOfUpdatetime = cursor.getColumnIndexOrThrow("updateTime");
            final int _cursorIndexOfDescription = cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfPubDate = cursor.getColumnIndexOrThrow("pubDate");
            final int _cursorIndexOfImage = cursor.getColumnIndexOrThrow("image");
            // Converts only the rows in the cursor it is given, reading each column by the index
            // found once above.
            final List<Story> _result = new ArrayList<Story>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Story _item;
              _item = new Story();
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpRssCategoryId;
              _tmpRssCategoryId = cursor.getString(_cursorIndexOfRssCategoryId);
              _item.setRssCategoryId(_tmpRssCategoryId);
              final String _tmpSource;
              _tmpSource = cursor.getString(_cursorIndexOfSource);
              _item.setSource(_tmpSource);
              final String _tmpLink;
              _tmpLink = cursor.getString(_cursorIndexOfLink);
              _item.setLink(_tmpLink);
              final Long _tmpPubDateLong;
              // isNull is checked first so that a stored NULL stays null in the Story instead of
              // becoming a number.
              if (cursor.isNull(_cursorIndexOfPubDateLong)) {
                _tmpPubDateLong = null;
              } else {
                _tmpPubDateLong = cursor.getLong(_cursorIndexOfPubDateLong);
              }
              _item.setPubDateLong(_tmpPubDateLong);
              final Long _tmpUpdateTime;
              if (cursor.isNull(_cursorIndexOfUpdatetime)) {
                _tmpUpdateTime = null;
              } else {
                _tmpUpdateTime = cursor.getLong(_cursorIndexOfUpdatetime);
              }
              _item.setUpdateTime(_tmpUpdateTime);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final String _tmpPubDate;
              _tmpPubDate = cursor.getString(_cursorIndexOfPubDate);
              _item.setPubDate(_tmpPubDate);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Story getItem(String category) {
    // Returns the newest story of the category, or null when the category has none.
    final String _sql = "SELECT * FROM StoryData WHERE rssCategoryId = ? ORDER BY pubDateLong DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (category == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfRssCategoryId = _cursor.getColumnIndexOrThrow("rssCategoryId");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfPubDateLong = _cursor.getColumnIndexOrThrow("pubDateLong");
      final int _cursorIndexOfUpdatetime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pubDate");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final Story _result;
      if(_cursor.moveToFirst()) {
        _result = new Story();
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpRssCategoryId;
        _tmpRssCategoryId = _cursor.getString(_cursorIndexOfRssCategoryId);
        _result.setRssCategoryId(_tmpRssCategoryId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _result.setLink(_tmpLink);
        final Long _tmpPubDateLong;
        if (_cursor.isNull(_cursorIndexOfPubDateLong)) {
          _tmpPubDateLong = null;
        } else {
          _tmpPubDateLong = _cursor.getLong(_cursorIndexOfPubDateLong);
        }
        _result.setPubDateLong(_tmpPubDateLong);
        final Long _tmpUpdateTime;
        if (_cursor.isNull(_cursorIndexOfUpdatetime)) {
          _tmpUpdateTime = null;
        } else {
          _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdatetime);
        }
        _result.setUpdateTime(_tmpUpdateTime);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpPubDate;
        _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
        _result.setPubDate(_tmpPubDate);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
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
    // DISTINCT gives each stored category once; a NULL category, if one is stored, comes back as a
    // null entry.
    final String _sql = "SELECT DISTINCT rssCategoryId from StoryData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      // getCount sizes the list up front so it never has to grow while it is filled.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteKeys(List<String> keys) {
    // The placeholder list is sized to the keys, so three keys give NOT IN (?,?,?), and the
    // statement is compiled fresh on each call because its length varies. An empty list gives NOT
    // IN (), which SQLite treats as true for every row, so all stories are deleted.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM StoryData  WHERE rssCategoryId NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, keys.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // Placeholders are numbered from 1 and bound in list order.
    int _argIndex = 1;
    for (String _item : keys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the delete itself runs inside the transaction; building the statement and binding it
    // happen before.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
