/*
 * Maps Banner objects to and from SQL with Room's helpers. The constructor builds one insertion
 * adapter and one shared delete statement that every call reuses, and writes wrap them in a
 * transaction. getBanners takes a pooled query, copies each cursor row into a new Banner and hands
 * cursor and query back in finally. Column order is the same in the insert list, the bind indexes
 * and the name lookups, so a new column has to be added in all three.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the Banner table: replace-on-insert, delete-all and a lookup of active banners
 * per screen.
 */
public final class BannerDao_Impl implements BannerDao{
    private final RoomDatabase database;
    /**
     * Built once and reused for every insertAll; bind below fills one row at a time.
     */
    private final EntityInsertionAdapter<Banner> insertionAdapter;
    /**
     * Compiled once; deleteAll borrows it with acquire and must give it back with release.
     */
    private final SharedSQLiteStatement deleteStatement;

    public BannerDao_Impl(RoomDatabase database){
        this.database=database;
        this.insertionAdapter=new EntityInsertionAdapter<Banner>( database) {
            @Override
            public String createQuery() {
                // REPLACE deletes any existing row that conflicts on a unique constraint and
                // writes the new one, so a repeated key updates instead of failing.
                return "INSERT OR REPLACE INTO `Banner`(`id`,`appId`,`placementId`,`active`,`network`,`screen`,`priority`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Banner banner) {
                // id is a primitive and is always bound. The other columns are boxed and become
                // NULL when unset. Index order matches the insert column list.
                statement.bindLong(1,banner.getId());
                if(banner.getAppId()==null){
                    statement.bindNull(2);
                }else{
                    statement.bindString(2,banner.getAppId());
                }
                if(banner.getPlacementId()==null){
                    statement.bindNull(3);
                }else{
                    statement.bindString(3,banner.getPlacementId());
                }
                if(banner.getActive()==null){
                    statement.bindNull(4);
                }else{
                    // active is stored as a plain integer; getBanners only returns rows where it
                    // is 1.
                    statement.bindLong(4,banner.getActive().intValue());
                }
                if(banner.getNetwork()==null){
                    statement.bindNull(5);
                }else{
                    statement.bindString(5,banner.getNetwork());
                }
                if(banner.getScreen()==null){
                    statement.bindNull(6);
                }else{
                    statement.bindLong(6,banner.getScreen().intValue());
                }
                if(banner.getPriority()==null){
                    statement.bindNull(7);
                }else{
                    statement.bindLong(7,banner.getPriority().intValue());
                }
            }
        };
        this.deleteStatement=new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Banner";
            }
        };
    }

    @Override
    public void insertAll(List<Banner> items) {
        // One transaction for the whole list, so a failure on any row leaves none of them stored.
        this.database.beginTransaction();
        try{
            // An empty list inserts nothing and the transaction commits unchanged.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }finally{
            // Without setTransactionSuccessful, as when a row throws, endTransaction rolls
            // everything back.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Released after endTransaction, in finally, so the shared statement is returned whatever
        // happens.
        SupportSQLiteStatement statement=this.deleteStatement.acquire();
        this.database.beginTransaction();
        try{
            // Removes every row; the affected count is not used.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public List<Banner> getBanners(int screen) {
        // Only rows with active = 1 match, so banners whose active is 0 or NULL are never
        // returned. There is no ORDER BY, so priority is not applied here and row order is left to
        // SQLite.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Banner WHERE screen = ? AND active = 1", 1);
        // Binds the caller's screen code, for example AdConstants.typeTwo, which is 2.
        sql.bindLong(1, screen);
        // Runs on the calling thread; BannerAdLayout calls getBanners on its disk executor.
        Cursor cursor2 = this.database.query(sql);
        try{
            // Column indexes are found by name once per query, and a missing column throws
            // IllegalArgumentException.
            int iId = cursor2.getColumnIndexOrThrow("id");
            int iAppId = cursor2.getColumnIndexOrThrow("appId");
            int iPlacementId = cursor2.getColumnIndexOrThrow("placementId");
            int iActive = cursor2.getColumnIndexOrThrow("active");
            int iNetwork = cursor2.getColumnIndexOrThrow("network");
            int iScreen = cursor2.getColumnIndexOrThrow("screen");
            int iPriority = cursor2.getColumnIndexOrThrow("priority");
            // The list is sized from getCount up front. An empty result gives an empty list, never
            // null.
            List<Banner> list = new ArrayList<>(cursor2.getCount());
            while(cursor2.moveToNext()){
                Banner _item = new Banner();
                // id is read with getInt, so a NULL id would become 0.
                _item.setId(cursor2.getInt(iId));
                // getString gives null for a NULL column, so unset text fields stay null.
                _item.setAppId(cursor2.getString(iAppId));
                _item.setPlacementId(cursor2.getString(iPlacementId));
                // isNull keeps NULL apart from 0, since getInt would turn NULL into 0.
                _item.setActive(cursor2.isNull(iActive) ? null : cursor2.getInt(iActive));
                _item.setNetwork(cursor2.getString(iNetwork));
                _item.setScreen(cursor2.isNull(iScreen) ? null : cursor2.getInt(iScreen));
                _item.setPriority(cursor2.isNull(iPriority) ? null : cursor2.getInt(iPriority));
                list.add(_item);
            }
            return list;
        }finally{
            cursor2.close();
            // The pooled query is released only after the cursor that used it is closed.
            sql.release();
        }
    }
}
