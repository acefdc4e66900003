/*
 * Implements the DAO interface over a shared RoomDatabase. The constructor prepares two reusable
 * statements, an insert-or-replace adapter and a delete-all, which insertAll and deleteAll borrow
 * inside a transaction. The lookup builds a pooled one-argument query and maps at most one cursor
 * row back to an object. Every acquired statement, query and cursor is handed back or closed in a
 * finally block, so an exception from SQLite still leaves nothing held.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.Facebook;

import java.util.List;

/**
 * Data access for the Facebook table: replace-on-insert, delete-all and a lookup of one active row
 * by id.
 */
public final class FacebookDao_Impl implements FacebookDao{

    private final RoomDatabase database;
    private final EntityInsertionAdapter<Facebook> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public FacebookDao_Impl(RoomDatabase database){
        this.database=database;
        // The adapter compiles createQuery once and reuses it for every item; bind fills the three
        // placeholders in column order before each execution.
        this.insertionAdapter=new EntityInsertionAdapter<Facebook>( database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Facebook`(`id`,`palcementId`,`active`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Facebook facebook) {
                // id is a primitive and is always bound. palcementId and active become NULL when
                // unset, following the insert column order.
                statement.bindLong(1,facebook.getId());
                if(facebook.getPalcementId()==null){
                    statement.bindNull(2);
                }else{
                    statement.bindString(2,facebook.getPalcementId());
                }
                if(facebook.getActive()==null){
                    statement.bindNull(3);
                }else{
                    // intValue unboxes the Integer, so an active of 1 is stored as the integer 1,
                    // which is what the lookup's active = 1 filter matches.
                    statement.bindLong(3,facebook.getActive().intValue());
                }
            }
        };
        this.deleteStatement=new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Facebook";
            }
        };
    }

    @Override
    public void insertAll(List<Facebook> items) {
        // The list is stored in one transaction, so any failing row rolls back all of them.
        this.database.beginTransaction();
        try{
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so the shared compiled statement goes back even when the delete throws.
        SupportSQLiteStatement statement=this.deleteStatement.acquire();
        this.database.beginTransaction();
        try{
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public Facebook getFacebook(int id) {
        // Returns null both when the id is absent and when its row has active other than 1,
        // including NULL.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Facebook WHERE id = ? AND active = 1", 1);
        sql.bindLong(1, id);
        Cursor cursor2 = this.database.query(sql);
        try{
            int iId = cursor2.getColumnIndexOrThrow("id");
            int iPalcementId = cursor2.getColumnIndexOrThrow("palcementId");
            int iActive = cursor2.getColumnIndexOrThrow("active");
            Facebook _result=null;
            // moveToFirst reads only the first match; any further rows are ignored.
            if(cursor2.moveToFirst()){
                _result=new Facebook();
                _result.setId(cursor2.getInt(iId));
                _result.setPalcementId(cursor2.getString(iPalcementId));
                // The WHERE clause means any returned row has active = 1. The isNull check still
                // keeps NULL apart from 0.
                _result.setActive(cursor2.isNull(iActive) ? null : cursor2.getInt(iActive));
            }
            return _result;
        }finally{
            cursor2.close();
            // release returns the query to Room's pool, so sql must not be used after this point.
            sql.release();
        }
    }
}
