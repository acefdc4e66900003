/*
 * Implements WebDataDao against the WebData table with hand-bound SQL. The constructor compiles
 * one replacing insert adapter and one shared delete statement, and insertAll and deleteAll wrap
 * each in a transaction. getWebData runs a one-shot query by categoryId and copies the rows into
 * new WebData objects. observeWebData binds the same query once and keeps it inside a
 * ComputableLiveData. That LiveData re-reads the table on the query executor whenever the
 * invalidation tracker reports a change to WebData.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.WebData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for the WebData table. Writes go through one compiled insert and one shared delete.
 * Reads by categoryId run either once or as LiveData.
 */
public final class WebDataDao_Impl implements WebDataDao{
    /**
     * Every method uses this database for its transactions, queries, query executor and
     * invalidation tracker.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by every insertAll call.
     */
    private final EntityInsertionAdapter<WebData> insertionAdapter;
    /**
     * One compiled DELETE FROM WebData shared through acquire and release. Each acquire in
     * deleteAll is paired with a release.
     */
    private final SharedSQLiteStatement deleteStatement;

    public WebDataDao_Impl(RoomDatabase database){
        this.database=database;
        this.insertionAdapter=new EntityInsertionAdapter<WebData>( database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an insert whose id or another unique column collides with a
                // stored row removes that row and writes the new one.
                return "INSERT OR REPLACE INTO `WebData`(`id`,`categoryId`,`displayName`,`url`,`link`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WebData webData) {
                // Parameters are 1-based and must follow the column order in the insert query. A
                // null field is bound as NULL rather than skipped, so every placeholder is filled.
                if(webData.getId()==null){
                    statement.bindNull(1);
                }else{
                    // intValue unboxes the Integer, and bindLong then widens it, so id 5 is bound
                    // as 5L.
                    statement.bindLong(1,webData.getId().intValue());
                }
                if(webData.getCategoryId()==null){
                    statement.bindNull(2);
                }else{
                    statement.bindString(2,webData.getCategoryId());
                }
                if(webData.getDisplayName()==null){
                    statement.bindNull(3);
                }else{
                    statement.bindString(3,webData.getDisplayName());
                }
                if(webData.getUrl()==null){
                    statement.bindNull(4);
                }else{
                    statement.bindString(4,webData.getUrl());
                }
                if(webData.getLink()==null){
                    statement.bindNull(5);
                }else{
                    statement.bindString(5,webData.getLink());
                }
            }
        };
        this.deleteStatement=new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM WebData";
            }
        };
    }

    @Override
    public void insertAll(List<WebData> items) {
        // The whole list is one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back. A row whose key already exists is
        // replaced, not duplicated.
        this.database.beginTransaction();
        try{
            // insert binds and executes each element in list order through the same compiled
            // statement. An empty list commits an empty transaction.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is released in finally, after the transaction ends, so it returns to the
        // shared slot even when the delete fails.
        SupportSQLiteStatement statement=this.deleteStatement.acquire();
        this.database.beginTransaction();
        try{
            // executeUpdateDelete reports the number of removed rows, and that count is ignored.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public List<WebData> getWebData(String categoryId) {
        // The pooled query is acquired with one argument slot, to match the single placeholder.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM WebData WHERE categoryId = ?", 1);
        // A null category is bound as NULL, and "categoryId = NULL" is never true in SQL. So null
        // yields an empty list, not the rows that have no category.
        if (categoryId == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, categoryId);
        }
        Cursor cursor2 = this.database.query(sql);
        try{
            int iId = cursor2.getColumnIndexOrThrow("id");
            int iCategoryId = cursor2.getColumnIndexOrThrow("categoryId");
            int iDisplayName = cursor2.getColumnIndexOrThrow("displayName");
            int iUrl = cursor2.getColumnIndexOrThrow("url");
            int iLink = cursor2.getColumnIndexOrThrow("link");
            // getCount sizes the list up front. A category with no rows returns an empty list,
            // never null.
            List<WebData> list = new ArrayList<>(cursor2.getCount());
            while(cursor2.moveToNext()){
                WebData _item = new WebData();
                // getInt reads NULL as 0, so isNull keeps a missing id distinct from id 0. String
                // columns already come back as null.
                _item.setId(cursor2.isNull(iId) ? null : cursor2.getInt(iId));
                _item.setCategoryId(cursor2.getString(iCategoryId));
                _item.setDisplayName(cursor2.getString(iDisplayName));
                _item.setUrl(cursor2.getString(iUrl));
                _item.setLink(cursor2.getString(iLink));
                list.add(_item);
            }
            return list;
        }finally{
            // The cursor is closed before the pooled query is released. Both happen in finally, so
            // they run even when reading a row throws.
            cursor2.close();
            sql.release();
        }
    }

    @Override
    public LiveData<List<WebData>> observeWebData(String category) {
        // The category is bound once here and stays fixed for the LiveData's whole life, so
        // following a different category needs a new call.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM WebData WHERE categoryId = ?", 1);
        if (category == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, category);
        }
        // compute runs on the query executor, so the LiveData is filled off the calling thread and
        // its first value arrives asynchronously.
        return new ComputableLiveData<List<WebData>>(this.database.getQueryExecutor()){
            private InvalidationTracker.Observer observer;

            @Override
            protected List<WebData> compute() {
                // The observer is created on the first compute and kept in a field because the
                // tracker holds it only weakly. Any change to WebData marks the data stale and
                // triggers a recompute while the LiveData is observed.
                if(this.observer == null){
                    this.observer = new InvalidationTracker.Observer("WebData"){
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    WebDataDao_Impl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                // Each compute opens a new cursor over the same bound query and builds a new list,
                // so observers get a fresh list every time.
                Cursor cursor2 = WebDataDao_Impl.this.database.query(sql);
                try{
                    int iId = cursor2.getColumnIndexOrThrow("id");
                    int iCategoryId = cursor2.getColumnIndexOrThrow("categoryId");
                    int iDisplayName = cursor2.getColumnIndexOrThrow("displayName");
                    int iUrl = cursor2.getColumnIndexOrThrow("url");
                    int iLink = cursor2.getColumnIndexOrThrow("link");
                    List<WebData> list = new ArrayList<>(cursor2.getCount());
                    while(cursor2.moveToNext()){
                        WebData _item = new WebData();
                        // A NULL id stays null rather than becoming 0, the same as in getWebData.
                        _item.setId(cursor2.isNull(iId) ? null : cursor2.getInt(iId));
                        _item.setCategoryId(cursor2.getString(iCategoryId));
                        _item.setDisplayName(cursor2.getString(iDisplayName));
                        _item.setUrl(cursor2.getString(iUrl));
                        _item.setLink(cursor2.getString(iLink));
                        list.add(_item);
                    }
                    return list;
                }finally{
                    // The cursor is closed after every compute, even when a row fails to read, so
                    // none stays open between recomputes.
                    cursor2.close();
                }
            }

            // The query is shared by every compute; release it only when the LiveData is collected.
            @Override
            protected void finalize() {
                sql.release();
            }
        }.getLiveData();
    }
}
