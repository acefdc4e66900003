/*
 * Implements the abstract AppDatabaseNew for Room at schema version 12, over fourteen tables.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and checks those tables and
 * runs registered callbacks, then hands it to the configured SQLite helper factory. Room drives
 * that delegate when the database file is created, opened, migrated or rebuilt, and the identity
 * hash stored in room_master_table lets it detect a schema that no longer matches. clearAllTables
 * empties the same tables in one transaction, createInvalidationTracker lists them for change
 * observers, and each DAO getter lazily builds and caches one implementation bound to this
 * instance.
 */
package com.valrevio.news.db;

import com.valrevio.news.db.dao.BannerDao;
import com.valrevio.news.db.dao.BannerDao_Impl;
import com.valrevio.news.db.dao.CategoryDao;
import com.valrevio.news.db.dao.CategoryDao_Impl;
import com.valrevio.news.db.dao.DateFormatDao;
import com.valrevio.news.db.dao.DateFormatDao_Impl;
import com.valrevio.news.db.dao.DistrictDao;
import com.valrevio.news.db.dao.DistrictDao_Impl;
import com.valrevio.news.db.dao.FacebookDao;
import com.valrevio.news.db.dao.FacebookDao_Impl;
import com.valrevio.news.db.dao.ForceUpdateDao;
import com.valrevio.news.db.dao.ForceUpdateDao_Impl;
import com.valrevio.news.db.dao.InterstitialDao;
import com.valrevio.news.db.dao.InterstitialDao_Impl;
import com.valrevio.news.db.dao.JsoupEntryDao;
import com.valrevio.news.db.dao.JsoupEntryDao_Impl;
import com.valrevio.news.db.dao.ListAdDataDao;
import com.valrevio.news.db.dao.ListAdDataDao_Impl;
import com.valrevio.news.db.dao.MenuDao;
import com.valrevio.news.db.dao.MenuDao_Impl;
import com.valrevio.news.db.dao.RssCategoryDao;
import com.valrevio.news.db.dao.RssCategoryDao_Impl;
import com.valrevio.news.db.dao.SplashDao;
import com.valrevio.news.db.dao.SplashDao_Impl;
import com.valrevio.news.db.dao.StoryDao;
import com.valrevio.news.db.dao.StoryDao_Impl;
import com.valrevio.news.db.dao.WebDataDao;
import com.valrevio.news.db.dao.WebDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room.databaseBuilder locates this subclass by its _Impl suffix and instantiates it. The
 * superclass supplies mCallbacks, mDatabase, the transaction helpers and getOpenHelper, all of
 * which are used below.
 */
public final class AppDatabaseNew_Impl extends AppDatabaseNew {
  /**
   * Each of the fourteen DAO fields starts null and is filled at most once by its getter. The
   * fields are volatile so that a thread reading a non-null value outside the lock sees a fully
   * constructed DAO.
   */
  private volatile MenuDao menuDao;

  private volatile CategoryDao categoryDao;

  private volatile WebDataDao webDataDao;

  private volatile ListAdDataDao listAdDataDao;

  private volatile BannerDao bannerDao;

  private volatile FacebookDao facebookDao;

  private volatile InterstitialDao interstitialDao;

  private volatile SplashDao splashDao;

  private volatile ForceUpdateDao forceUpdateDao;

  private volatile DistrictDao districtDao;

  private volatile JsoupEntryDao jsoupEntryDao;

  /**
   * Backs getStoryDao even though the field name differs from the DAO type, so a rename of one
   * does not follow the other.
   */
  private volatile StoryDao storyDataDao;

  private volatile RssCategoryDao rssCategoryDao;

  private volatile DateFormatDao dateFormatDao;

  /**
   * Builds the open helper that Room uses for every connection. Table setup, version checks and
   * migration validation run through the callback assembled here, not through separate calls.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The 12 passed to Delegate is the schema version that Room compares against the file's stored
    // version to decide between onCreate, a migration, or a destructive rebuild. The first hash
    // argument at the end of this constructor must equal the value createAllTables writes into
    // room_master_table. When the two differ on open, Room throws instead of using the data, so
    // the schema, the hash and the version have to change together.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(12) {
      // Runs on an empty database, and after dropAllTables during a destructive rebuild. IF NOT
      // EXISTS keeps it from failing on a table that survived.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // order is a SQL keyword, which is why every column name is back-quoted. Removing the
        // quotes would make this CREATE statement fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Menu` (`menuId` TEXT NOT NULL, `menuName` TEXT, `url` TEXT, `type` INTEGER, `order` INTEGER, `notificition` INTEGER, PRIMARY KEY(`menuId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`categoryId` TEXT NOT NULL, `categoryName` TEXT, `type` TEXT, PRIMARY KEY(`categoryId`))");
        // id has no NOT NULL, so SQLite assigns a new rowid when a null id is inserted. The
        // matching check in validateMigration therefore expects this column to be nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `categoryId` TEXT, `displayName` TEXT, `url` TEXT, `link` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Banner` (`id` INTEGER NOT NULL, `appId` TEXT, `placementId` TEXT, `active` INTEGER, `network` TEXT, `screen` INTEGER, `priority` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Facebook` (`id` INTEGER NOT NULL, `palcementId` TEXT, `active` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Interstitial` (`id` INTEGER NOT NULL, `appId` TEXT, `palcementId` TEXT, `active` INTEGER, `count` INTEGER, `showOnexit` INTEGER, `showOnback` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Splash` (`id` INTEGER NOT NULL, `splashUrl` TEXT, `splashColor` TEXT, `showBreakingNews` INTEGER, `searchUrl` TEXT, PRIMARY KEY(`id`))");
        // message is the only nullable column here. Any insert that leaves forceUpdate,
        // androidVersion or androidVersionList null is rejected by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ForceUpdate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `forceUpdate` INTEGER NOT NULL, `androidVersion` INTEGER NOT NULL, `androidVersionList` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ListAdData` (`listId` TEXT NOT NULL, `active` INTEGER, `positions` TEXT NOT NULL, PRIMARY KEY(`listId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `District` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `districtNameHindi` TEXT, `districtName` TEXT, `links` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JsoupEntry` (`id` TEXT NOT NULL, `CSS_ARTICLE` TEXT, `CSS_LINK` TEXT, `CSS_HREF` INTEGER, `CSS_DATE` TEXT, `detail` TEXT, `title` TEXT, PRIMARY KEY(`id`))");
        // title is the primary key. A second story with an identical title collides with the first
        // instead of adding a row, and what happens then depends on the DAO's conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoryData` (`title` TEXT NOT NULL, `rssCategoryId` TEXT, `source` TEXT, `link` TEXT, `pubDateLong` INTEGER, `updateTime` INTEGER, `description` TEXT, `pubDate` TEXT, `image` TEXT, PRIMARY KEY(`title`))");
        // The key is rssCategoryId, not id. Several rows may carry the same id, but never the same
        // rssCategoryId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RssCategoryData` (`id` INTEGER, `categoryId` TEXT, `displayName` TEXT, `imageUrl` TEXT, `links` TEXT NOT NULL, `rssCategoryId` TEXT NOT NULL, PRIMARY KEY(`rssCategoryId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DateFormatInfo` (`source` TEXT NOT NULL, `format` TEXT, PRIMARY KEY(`source`))");
        // room_master_table is written with INSERT OR REPLACE, so re-running this method after a
        // rebuild overwrites the single hash row rather than adding a duplicate.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"147e91b16d433e0a4d72ec73a90768ca\")");
      }

      // Room calls this when no migration path exists and destructive fallback is allowed, then
      // calls createAllTables. room_master_table is left in place because createAllTables replaces
      // its row.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Menu`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `WebData`");
        _db.execSQL("DROP TABLE IF EXISTS `Banner`");
        _db.execSQL("DROP TABLE IF EXISTS `Facebook`");
        _db.execSQL("DROP TABLE IF EXISTS `Interstitial`");
        _db.execSQL("DROP TABLE IF EXISTS `Splash`");
        _db.execSQL("DROP TABLE IF EXISTS `ForceUpdate`");
        _db.execSQL("DROP TABLE IF EXISTS `ListAdData`");
        _db.execSQL("DROP TABLE IF EXISTS `District`");
        _db.execSQL("DROP TABLE IF EXISTS `JsoupEntry`");
        _db.execSQL("DROP TABLE IF EXISTS `StoryData`");
        _db.execSQL("DROP TABLE IF EXISTS `RssCategoryData`");
        _db.execSQL("DROP TABLE IF EXISTS `DateFormatInfo`");
      }

      // Runs only when the file was newly created, after the tables exist, so registered callbacks
      // can seed data into them. mCallbacks is null when the builder registered none.
      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (AppDatabaseNew_Impl.this.mCallbacks != null) {
          final int _size = AppDatabaseNew_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabaseNew_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open. mDatabase is assigned first because the invalidation tracker and later
      // superclass calls read it. The tracker is initialized before user callbacks run, so writes
      // those callbacks make are seen by observers.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        AppDatabaseNew_Impl.this.mDatabase = _db;
        AppDatabaseNew_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabaseNew_Impl.this.mCallbacks != null) {
          final int _size = AppDatabaseNew_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabaseNew_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after a migration runs. It rebuilds the expected shape of each table and compares
      // it with the shape read back from the database, and the first mismatch throws. In each
      // Column, the boolean is NOT NULL and the integer is the column's 1-based position in the
      // primary key, with 0 meaning not part of the key.
      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Map capacities equal the column counts, here 6, and keys are column names, so the
        // comparison ignores column order. A migration that reorders Menu columns still passes.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMenu = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsMenu.put("menuId", new androidx.room.util.TableInfo.Column("menuId", "TEXT", true, 1));
        _columnsMenu.put("menuName", new androidx.room.util.TableInfo.Column("menuName", "TEXT", false, 0));
        _columnsMenu.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsMenu.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", false, 0));
        _columnsMenu.put("order", new androidx.room.util.TableInfo.Column("order", "INTEGER", false, 0));
        _columnsMenu.put("notificition", new androidx.room.util.TableInfo.Column("notificition", "INTEGER", false, 0));
        // Both sets are empty because no table in this schema declares foreign keys or indices.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMenu = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMenu = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMenu = new androidx.room.util.TableInfo("Menu", _columnsMenu, _foreignKeysMenu, _indicesMenu);
        // TableInfo.read reads the live schema of Menu from _db. The exception carries both the
        // expected and the found description, so a failed migration shows exactly which column
        // differs.
        final androidx.room.util.TableInfo _existingMenu = androidx.room.util.TableInfo.read(_db, "Menu");
        if (! _infoMenu.equals(_existingMenu)) {
          throw new IllegalStateException("Migration didn't properly handle Menu(com.valrevio.news.model.Menu).\n"
                  + " Expected:\n" + _infoMenu + "\n"
                  + " Found:\n" + _existingMenu);
        }
        // Category is keyed by its text categoryId at key position 1. Its type column is TEXT
        // here, while Menu stores its type as INTEGER.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCategory = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsCategory.put("categoryId", new androidx.room.util.TableInfo.Column("categoryId", "TEXT", true, 1));
        _columnsCategory.put("categoryName", new androidx.room.util.TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsCategory.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCategory = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCategory = new androidx.room.util.TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final androidx.room.util.TableInfo _existingCategory = androidx.room.util.TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle Category(com.valrevio.news.model.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // id is declared with notNull false but key position 1, which mirrors the CREATE statement
        // without NOT NULL. A migration that recreated WebData with id NOT NULL would fail this
        // check.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWebData = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsWebData.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1));
        _columnsWebData.put("categoryId", new androidx.room.util.TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsWebData.put("displayName", new androidx.room.util.TableInfo.Column("displayName", "TEXT", false, 0));
        _columnsWebData.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", false, 0));
        _columnsWebData.put("link", new androidx.room.util.TableInfo.Column("link", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWebData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWebData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWebData = new androidx.room.util.TableInfo("WebData", _columnsWebData, _foreignKeysWebData, _indicesWebData);
        final androidx.room.util.TableInfo _existingWebData = androidx.room.util.TableInfo.read(_db, "WebData");
        if (! _infoWebData.equals(_existingWebData)) {
          throw new IllegalStateException("Migration didn't properly handle WebData(com.valrevio.news.model.WebData).\n"
                  + " Expected:\n" + _infoWebData + "\n"
                  + " Found:\n" + _existingWebData);
        }
        // Banner's integer id is NOT NULL with no AUTOINCREMENT, so callers must supply it; the
        // remaining six columns are nullable.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBanner = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsBanner.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBanner.put("appId", new androidx.room.util.TableInfo.Column("appId", "TEXT", false, 0));
        _columnsBanner.put("placementId", new androidx.room.util.TableInfo.Column("placementId", "TEXT", false, 0));
        _columnsBanner.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", false, 0));
        _columnsBanner.put("network", new androidx.room.util.TableInfo.Column("network", "TEXT", false, 0));
        _columnsBanner.put("screen", new androidx.room.util.TableInfo.Column("screen", "INTEGER", false, 0));
        _columnsBanner.put("priority", new androidx.room.util.TableInfo.Column("priority", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBanner = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBanner = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoBanner = new androidx.room.util.TableInfo("Banner", _columnsBanner, _foreignKeysBanner, _indicesBanner);
        final androidx.room.util.TableInfo _existingBanner = androidx.room.util.TableInfo.read(_db, "Banner");
        if (! _infoBanner.equals(_existingBanner)) {
          throw new IllegalStateException("Migration didn't properly handle Banner(com.valrevio.news.model.Banner).\n"
                  + " Expected:\n" + _infoBanner + "\n"
                  + " Found:\n" + _existingBanner);
        }
        // Expects the column spelled palcementId, exactly as created; a migration that renamed it
        // would not match.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFacebook = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsFacebook.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFacebook.put("palcementId", new androidx.room.util.TableInfo.Column("palcementId", "TEXT", false, 0));
        _columnsFacebook.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFacebook = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFacebook = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFacebook = new androidx.room.util.TableInfo("Facebook", _columnsFacebook, _foreignKeysFacebook, _indicesFacebook);
        final androidx.room.util.TableInfo _existingFacebook = androidx.room.util.TableInfo.read(_db, "Facebook");
        if (! _infoFacebook.equals(_existingFacebook)) {
          throw new IllegalStateException("Migration didn't properly handle Facebook(com.valrevio.news.model.Facebook).\n"
                  + " Expected:\n" + _infoFacebook + "\n"
                  + " Found:\n" + _existingFacebook);
        }
        // Interstitial repeats the palcementId spelling, and it also holds nullable counters and
        // flags stored as INTEGER.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsInterstitial = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsInterstitial.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsInterstitial.put("appId", new androidx.room.util.TableInfo.Column("appId", "TEXT", false, 0));
        _columnsInterstitial.put("palcementId", new androidx.room.util.TableInfo.Column("palcementId", "TEXT", false, 0));
        _columnsInterstitial.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", false, 0));
        _columnsInterstitial.put("count", new androidx.room.util.TableInfo.Column("count", "INTEGER", false, 0));
        _columnsInterstitial.put("showOnexit", new androidx.room.util.TableInfo.Column("showOnexit", "INTEGER", false, 0));
        _columnsInterstitial.put("showOnback", new androidx.room.util.TableInfo.Column("showOnback", "INTEGER", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysInterstitial = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesInterstitial = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoInterstitial = new androidx.room.util.TableInfo("Interstitial", _columnsInterstitial, _foreignKeysInterstitial, _indicesInterstitial);
        final androidx.room.util.TableInfo _existingInterstitial = androidx.room.util.TableInfo.read(_db, "Interstitial");
        if (! _infoInterstitial.equals(_existingInterstitial)) {
          throw new IllegalStateException("Migration didn't properly handle Interstitial(com.valrevio.news.model.Interstitial).\n"
                  + " Expected:\n" + _infoInterstitial + "\n"
                  + " Found:\n" + _existingInterstitial);
        }
        // Splash mixes TEXT columns with an INTEGER showBreakingNews flag, all of them nullable
        // apart from id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSplash = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsSplash.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSplash.put("splashUrl", new androidx.room.util.TableInfo.Column("splashUrl", "TEXT", false, 0));
        _columnsSplash.put("splashColor", new androidx.room.util.TableInfo.Column("splashColor", "TEXT", false, 0));
        _columnsSplash.put("showBreakingNews", new androidx.room.util.TableInfo.Column("showBreakingNews", "INTEGER", false, 0));
        _columnsSplash.put("searchUrl", new androidx.room.util.TableInfo.Column("searchUrl", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSplash = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSplash = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSplash = new androidx.room.util.TableInfo("Splash", _columnsSplash, _foreignKeysSplash, _indicesSplash);
        final androidx.room.util.TableInfo _existingSplash = androidx.room.util.TableInfo.read(_db, "Splash");
        if (! _infoSplash.equals(_existingSplash)) {
          throw new IllegalStateException("Migration didn't properly handle Splash(com.valrevio.news.model.Splash).\n"
                  + " Expected:\n" + _infoSplash + "\n"
                  + " Found:\n" + _existingSplash);
        }
        // Three non-key columns must be NOT NULL here. A migration that adds them with ALTER TABLE
        // must also give a default value, because SQLite refuses to add a NOT NULL column without
        // one.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsForceUpdate = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsForceUpdate.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsForceUpdate.put("message", new androidx.room.util.TableInfo.Column("message", "TEXT", false, 0));
        _columnsForceUpdate.put("forceUpdate", new androidx.room.util.TableInfo.Column("forceUpdate", "INTEGER", true, 0));
        _columnsForceUpdate.put("androidVersion", new androidx.room.util.TableInfo.Column("androidVersion", "INTEGER", true, 0));
        _columnsForceUpdate.put("androidVersionList", new androidx.room.util.TableInfo.Column("androidVersionList", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysForceUpdate = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesForceUpdate = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoForceUpdate = new androidx.room.util.TableInfo("ForceUpdate", _columnsForceUpdate, _foreignKeysForceUpdate, _indicesForceUpdate);
        final androidx.room.util.TableInfo _existingForceUpdate = androidx.room.util.TableInfo.read(_db, "ForceUpdate");
        if (! _infoForceUpdate.equals(_existingForceUpdate)) {
          throw new IllegalStateException("Migration didn't properly handle ForceUpdate(com.valrevio.news.model.ForceUpdate).\n"
                  + " Expected:\n" + _infoForceUpdate + "\n"
                  + " Found:\n" + _existingForceUpdate);
        }
        // positions is NOT NULL while active is nullable, matching the CREATE statement.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsListAdData = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsListAdData.put("listId", new androidx.room.util.TableInfo.Column("listId", "TEXT", true, 1));
        _columnsListAdData.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", false, 0));
        _columnsListAdData.put("positions", new androidx.room.util.TableInfo.Column("positions", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysListAdData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesListAdData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoListAdData = new androidx.room.util.TableInfo("ListAdData", _columnsListAdData, _foreignKeysListAdData, _indicesListAdData);
        final androidx.room.util.TableInfo _existingListAdData = androidx.room.util.TableInfo.read(_db, "ListAdData");
        if (! _infoListAdData.equals(_existingListAdData)) {
          throw new IllegalStateException("Migration didn't properly handle ListAdData(com.valrevio.news.model.ListAdData).\n"
                  + " Expected:\n" + _infoListAdData + "\n"
                  + " Found:\n" + _existingListAdData);
        }
        // links is the only NOT NULL column besides the key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDistrict = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsDistrict.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDistrict.put("districtNameHindi", new androidx.room.util.TableInfo.Column("districtNameHindi", "TEXT", false, 0));
        _columnsDistrict.put("districtName", new androidx.room.util.TableInfo.Column("districtName", "TEXT", false, 0));
        _columnsDistrict.put("links", new androidx.room.util.TableInfo.Column("links", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDistrict = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDistrict = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDistrict = new androidx.room.util.TableInfo("District", _columnsDistrict, _foreignKeysDistrict, _indicesDistrict);
        final androidx.room.util.TableInfo _existingDistrict = androidx.room.util.TableInfo.read(_db, "District");
        if (! _infoDistrict.equals(_existingDistrict)) {
          throw new IllegalStateException("Migration didn't properly handle District(com.valrevio.news.model.District).\n"
                  + " Expected:\n" + _infoDistrict + "\n"
                  + " Found:\n" + _existingDistrict);
        }
        // JsoupEntry is keyed by a text id. CSS_HREF is the only INTEGER among the CSS columns.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsJsoupEntry = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsJsoupEntry.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1));
        _columnsJsoupEntry.put("CSS_ARTICLE", new androidx.room.util.TableInfo.Column("CSS_ARTICLE", "TEXT", false, 0));
        _columnsJsoupEntry.put("CSS_LINK", new androidx.room.util.TableInfo.Column("CSS_LINK", "TEXT", false, 0));
        _columnsJsoupEntry.put("CSS_HREF", new androidx.room.util.TableInfo.Column("CSS_HREF", "INTEGER", false, 0));
        _columnsJsoupEntry.put("CSS_DATE", new androidx.room.util.TableInfo.Column("CSS_DATE", "TEXT", false, 0));
        _columnsJsoupEntry.put("detail", new androidx.room.util.TableInfo.Column("detail", "TEXT", false, 0));
        _columnsJsoupEntry.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysJsoupEntry = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesJsoupEntry = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoJsoupEntry = new androidx.room.util.TableInfo("JsoupEntry", _columnsJsoupEntry, _foreignKeysJsoupEntry, _indicesJsoupEntry);
        final androidx.room.util.TableInfo _existingJsoupEntry = androidx.room.util.TableInfo.read(_db, "JsoupEntry");
        if (! _infoJsoupEntry.equals(_existingJsoupEntry)) {
          throw new IllegalStateException("Migration didn't properly handle JsoupEntry(com.valrevio.news.model.JsoupEntry).\n"
                  + " Expected:\n" + _infoJsoupEntry + "\n"
                  + " Found:\n" + _existingJsoupEntry);
        }
        // Nine columns with title as the sole key column. pubDateLong and updateTime are INTEGER,
        // while pubDate is kept separately as TEXT.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsStoryData = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsStoryData.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 1));
        _columnsStoryData.put("rssCategoryId", new androidx.room.util.TableInfo.Column("rssCategoryId", "TEXT", false, 0));
        _columnsStoryData.put("source", new androidx.room.util.TableInfo.Column("source", "TEXT", false, 0));
        _columnsStoryData.put("link", new androidx.room.util.TableInfo.Column("link", "TEXT", false, 0));
        _columnsStoryData.put("pubDateLong", new androidx.room.util.TableInfo.Column("pubDateLong", "INTEGER", false, 0));
        _columnsStoryData.put("updateTime", new androidx.room.util.TableInfo.Column("updateTime", "INTEGER", false, 0));
        _columnsStoryData.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0));
        _columnsStoryData.put("pubDate", new androidx.room.util.TableInfo.Column("pubDate", "TEXT", false, 0));
        _columnsStoryData.put("image", new androidx.room.util.TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStoryData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesStoryData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoStoryData = new androidx.room.util.TableInfo("StoryData", _columnsStoryData, _foreignKeysStoryData, _indicesStoryData);
        final androidx.room.util.TableInfo _existingStoryData = androidx.room.util.TableInfo.read(_db, "StoryData");
        if (! _infoStoryData.equals(_existingStoryData)) {
          throw new IllegalStateException("Migration didn't properly handle StoryData(com.valrevio.news.model.StoryData).\n"
                  + " Expected:\n" + _infoStoryData + "\n"
                  + " Found:\n" + _existingStoryData);
        }
        // id is at key position 0 and rssCategoryId at position 1, so the key is rssCategoryId
        // alone. Swapping these positions would describe a different table and fail the check.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRssCategoryData = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsRssCategoryData.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 0));
        _columnsRssCategoryData.put("categoryId", new androidx.room.util.TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsRssCategoryData.put("displayName", new androidx.room.util.TableInfo.Column("displayName", "TEXT", false, 0));
        _columnsRssCategoryData.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsRssCategoryData.put("links", new androidx.room.util.TableInfo.Column("links", "TEXT", true, 0));
        _columnsRssCategoryData.put("rssCategoryId", new androidx.room.util.TableInfo.Column("rssCategoryId", "TEXT", true, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRssCategoryData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRssCategoryData = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoRssCategoryData = new androidx.room.util.TableInfo("RssCategoryData", _columnsRssCategoryData, _foreignKeysRssCategoryData, _indicesRssCategoryData);
        final androidx.room.util.TableInfo _existingRssCategoryData = androidx.room.util.TableInfo.read(_db, "RssCategoryData");
        if (! _infoRssCategoryData.equals(_existingRssCategoryData)) {
          throw new IllegalStateException("Migration didn't properly handle RssCategoryData(com.valrevio.news.model.RssCategoryData).\n"
                  + " Expected:\n" + _infoRssCategoryData + "\n"
                  + " Found:\n" + _existingRssCategoryData);
        }
        // One row per source, each with an optional format string.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDateFormatInfo = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsDateFormatInfo.put("source", new androidx.room.util.TableInfo.Column("source", "TEXT", true, 1));
        _columnsDateFormatInfo.put("format", new androidx.room.util.TableInfo.Column("format", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDateFormatInfo = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDateFormatInfo = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDateFormatInfo = new androidx.room.util.TableInfo("DateFormatInfo", _columnsDateFormatInfo, _foreignKeysDateFormatInfo, _indicesDateFormatInfo);
        final androidx.room.util.TableInfo _existingDateFormatInfo = androidx.room.util.TableInfo.read(_db, "DateFormatInfo");
        if (! _infoDateFormatInfo.equals(_existingDateFormatInfo)) {
          throw new IllegalStateException("Migration didn't properly handle DateFormatInfo(com.valrevio.news.model.DateFormatInfo).\n"
                  + " Expected:\n" + _infoDateFormatInfo + "\n"
                  + " Found:\n" + _existingDateFormatInfo);
        }
      }
    }, "147e91b16d433e0a4d72ec73a90768ca", "81a3e2df1f318b43e9f149872ffc8728");
    // A null configuration.name gives an in-memory database in SupportSQLiteOpenHelper, so nothing
    // survives process death in that case.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the concrete SQLite implementation is chosen outside
    // this class.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row but keeps the tables, so the schema, the version and the identity hash stay
   * intact.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and the VACUUM
    // below block until disk I/O finishes.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fourteen DELETEs commit together. If any of them throws, setTransactionSuccessful is
      // skipped, endTransaction rolls every one back, and the exception propagates after the
      // finally block.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Menu`");
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `WebData`");
      _db.execSQL("DELETE FROM `Banner`");
      _db.execSQL("DELETE FROM `Facebook`");
      _db.execSQL("DELETE FROM `Interstitial`");
      _db.execSQL("DELETE FROM `Splash`");
      _db.execSQL("DELETE FROM `ForceUpdate`");
      _db.execSQL("DELETE FROM `ListAdData`");
      _db.execSQL("DELETE FROM `District`");
      _db.execSQL("DELETE FROM `JsoupEntry`");
      _db.execSQL("DELETE FROM `StoryData`");
      _db.execSQL("DELETE FROM `RssCategoryData`");
      _db.execSQL("DELETE FROM `DateFormatInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs after both commit and rollback. A FULL checkpoint copies the
      // write-ahead log into the main file, and the cursor is closed at once since only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables was called within an outer
      // transaction, endTransaction leaves that transaction open, so the VACUUM that reclaims file
      // space is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The names must match the created tables exactly. A table missing from this list would change
   * without notifying observers such as LiveData queries over it.
   */
  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    return new androidx.room.InvalidationTracker(this, "Menu","Category","WebData","Banner","Facebook","Interstitial","Splash","ForceUpdate","ListAdData","District","JsoupEntry","StoryData","RssCategoryData","DateFormatInfo");
  }

  /**
   * Double-checked locking: the unsynchronized read returns the cached DAO quickly. The second
   * null check inside the lock stops two threads that both saw null from each building an
   * instance. Every getter below repeats this pattern, each for its own field.
   */
  @Override
  public MenuDao getMenuDao() {
    if (menuDao != null) {
      return menuDao;
    } else {
      synchronized(this) {
        if(menuDao == null) {
          // The DAO receives this database, so its queries and transactions run on this instance's
          // helper and invalidation tracker.
          menuDao = new MenuDao_Impl(this);
        }
        return menuDao;
      }
    }
  }

  @Override
  public CategoryDao getCategoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDao_Impl(this);
        }
        return categoryDao;
      }
    }
  }

  @Override
  public WebDataDao getWebDataDao() {
    if (webDataDao != null) {
      return webDataDao;
    } else {
      synchronized(this) {
        if(webDataDao == null) {
          webDataDao = new WebDataDao_Impl(this);
        }
        return webDataDao;
      }
    }
  }

  @Override
  public ListAdDataDao getListAdDataDao() {
    if (listAdDataDao != null) {
      return listAdDataDao;
    } else {
      synchronized(this) {
        if(listAdDataDao == null) {
          listAdDataDao = new ListAdDataDao_Impl(this);
        }
        return listAdDataDao;
      }
    }
  }

  @Override
  public BannerDao getBannerDao() {
    if (bannerDao != null) {
      return bannerDao;
    } else {
      synchronized(this) {
        if(bannerDao == null) {
          bannerDao = new BannerDao_Impl(this);
        }
        return bannerDao;
      }
    }
  }

  @Override
  public FacebookDao getFacebookDao() {
    if (facebookDao != null) {
      return facebookDao;
    } else {
      synchronized(this) {
        if(facebookDao == null) {
          facebookDao = new FacebookDao_Impl(this);
        }
        return facebookDao;
      }
    }
  }

  @Override
  public InterstitialDao getInterstitialDao() {
    if (interstitialDao != null) {
      return interstitialDao;
    } else {
      synchronized(this) {
        if(interstitialDao == null) {
          interstitialDao = new InterstitialDao_Impl(this);
        }
        return interstitialDao;
      }
    }
  }

  @Override
  public SplashDao getSplashDao() {
    if (splashDao != null) {
      return splashDao;
    } else {
      synchronized(this) {
        if(splashDao == null) {
          splashDao = new SplashDao_Impl(this);
        }
        return splashDao;
      }
    }
  }

  @Override
  public ForceUpdateDao getForceUpdateDao() {
    if (forceUpdateDao != null) {
      return forceUpdateDao;
    } else {
      synchronized(this) {
        if(forceUpdateDao == null) {
          forceUpdateDao = new ForceUpdateDao_Impl(this);
        }
        return forceUpdateDao;
      }
    }
  }

  @Override
  public DistrictDao getDistrictDao() {
    if (districtDao != null) {
      return districtDao;
    } else {
      synchronized(this) {
        if(districtDao == null) {
          districtDao = new DistrictDao_Impl(this);
        }
        return districtDao;
      }
    }
  }

  @Override
  public JsoupEntryDao getJsoupEntryDao() {
    if (jsoupEntryDao != null) {
      return jsoupEntryDao;
    } else {
      synchronized(this) {
        if(jsoupEntryDao == null) {
          jsoupEntryDao = new JsoupEntryDao_Impl(this);
        }
        return jsoupEntryDao;
      }
    }
  }

  /**
   * The cached instance lives in storyDataDao, so this getter and its field differ in name even
   * though they pair up.
   */
  @Override
  public StoryDao getStoryDao() {
    if (storyDataDao != null) {
      return storyDataDao;
    } else {
      synchronized(this) {
        if(storyDataDao == null) {
          storyDataDao = new StoryDao_Impl(this);
        }
        return storyDataDao;
      }
    }
  }

  @Override
  public RssCategoryDao getRssCategoryDao() {
    if (rssCategoryDao != null) {
      return rssCategoryDao;
    } else {
      synchronized(this) {
        if(rssCategoryDao == null) {
          rssCategoryDao = new RssCategoryDao_Impl(this);
        }
        return rssCategoryDao;
      }
    }
  }

  /**
   * Last of the fourteen getters. Every DAO stays cached for the life of this database object, and
   * none is ever cleared or rebuilt.
   */
  @Override
  public DateFormatDao getDateFormatDao() {
    if (dateFormatDao != null) {
      return dateFormatDao;
    } else {
      synchronized(this) {
        if(dateFormatDao == null) {
          dateFormatDao = new DateFormatDao_Impl(this);
        }
        return dateFormatDao;
      }
    }
  }
}
