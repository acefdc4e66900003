/*
 * Room database implementation holding two tables, NotificationModel and Favorite, at schema
 * version 10. createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper
 * factory. The delegate creates, drops and checks the tables, and forwards create and open events
 * to the registered callbacks. The DAO getters build one instance each on first use and share it
 * afterwards, and the invalidation tracker watches both tables so observers learn of writes.
 */
package com.valrevio.news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valrevio.news.db.dao.FavoriteDao;
import com.valrevio.news.db.dao.FavoriteDao_Impl;
import com.valrevio.news.db.dao.NotificationDao;
import com.valrevio.news.db.dao.NotificationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked first read in the getters sees a DAO fully built by another
   * thread.
   */
  private volatile NotificationDao notificationDao;

  private volatile FavoriteDao favoriteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version; the first of the two strings after it is the
    // same hash that createAllTables writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // NotificationModel gets an autoincrement integer key, while Favorite is keyed by a
        // non-null text id that the caller supplies.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `url` TEXT, `time` TEXT, `imageUrl` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`id` TEXT NOT NULL, `title` TEXT, `link` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single row, and INSERT OR REPLACE overwrites that row rather
        // than adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a4fef53d3d19007e1c785891eaeb4aaf\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the entity tables are dropped; room_master_table stays and is rewritten when
        // createAllTables runs.
        db.execSQL("DROP TABLE IF EXISTS `NotificationModel`");
        db.execSQL("DROP TABLE IF EXISTS `Favorite`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker is initialised and before the callbacks run, so both
        // see the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the migrated database; any mismatch throws. For example, a migration that leaves out
        // imageUrl or makes title NOT NULL fails here. Each Column takes a name, a type, a
        // not-null flag and a primary key position, so id is non-null and is the first key column.
        final HashMap<String, TableInfo.Column> _columnsNotificationModel = new HashMap<String, TableInfo.Column>(5);
        _columnsNotificationModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotificationModel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotificationModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsNotificationModel.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsNotificationModel.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationModel = new TableInfo("NotificationModel", _columnsNotificationModel, _foreignKeysNotificationModel, _indicesNotificationModel);
        final TableInfo _existingNotificationModel = TableInfo.read(db, "NotificationModel");
        if (! _infoNotificationModel.equals(_existingNotificationModel)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationModel(com.valrevio.news.model.NotificationModel).\n"
                  + " Expected:\n" + _infoNotificationModel + "\n"
                  + " Found:\n" + _existingNotificationModel);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(4);
        _columnsFavorite.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFavorite.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFavorite.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsFavorite.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(db, "Favorite");
        if (! _infoFavorite.equals(_existingFavorite)) {
          throw new IllegalStateException("Migration didn't properly handle Favorite(com.valrevio.news.model.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
      }
    }, "a4fef53d3d19007e1c785891eaeb4aaf", "4da9d967d2f43b80556bc15b304c915b");
    // The open helper is registered as the SQLite callback, so its delegate runs whenever the
    // database is created, upgraded or opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because this empties both tables and then vacuums the
    // file.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NotificationModel`");
      _db.execSQL("DELETE FROM `Favorite`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends, even on failure. The checkpoint flushes the
      // write-ahead log, and VACUUM runs only outside any enclosing transaction because SQLite
      // refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes notify observers; a new entity table has to be listed here
    // too.
    return new InvalidationTracker(this, "NotificationModel","Favorite");
  }

  @Override
  public NotificationDao getNotificationDao() {
    // Double-checked locking: once the DAO is built the fast path skips the lock, and the second
    // check under the lock stops two threads from each creating one.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDao_Impl(this);
        }
        return notificationDao;
      }
    }
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    // Same double-checked pattern as the notification DAO getter, guarded by the same lock.
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoriteDao_Impl(this);
        }
        return favoriteDao;
      }
    }
  }
}
