/*
 * Stores pairs of source and format string in DateFormatInfo and reads one format back by source.
 * Writes reuse one insertion adapter and one shared delete statement inside transactions. getValue
 * takes a pooled query, reads at most one row and frees cursor and query in finally.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.model.DateFormatInfo;

import java.util.List;

/**
 * Data access for DateFormatInfo, mapping a source to its format string.
 */
public final class DateFormatDao_Impl implements DateFormatDao{


    private final RoomDatabase database;
    /**
     * Built once and reused; bind maps source to index 1 and format to index 2, matching the
     * insert column list.
     */
    private final EntityInsertionAdapter<DateFormatInfo> insertionAdapter;
    /**
     * One compiled DELETE shared across calls, acquired and released around each deleteAll.
     */
    private final SharedSQLiteStatement deleteStatement;

    public DateFormatDao_Impl(RoomDatabase database){
        this.database=database;
        this.insertionAdapter=new EntityInsertionAdapter<DateFormatInfo>( database) {
            @Override
            public String createQuery() {
                // REPLACE removes a row that conflicts on a unique constraint before writing, so a
                // clashing insert overwrites the old format instead of failing.
                return "INSERT OR REPLACE INTO `DateFormatInfo`(`source`,`format`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DateFormatInfo dateFormatInfo) {
                if(dateFormatInfo.getSource()==null){
                    statement.bindNull(1);
                }else{
                    statement.bindString(1,dateFormatInfo.getSource());
                }
                if(dateFormatInfo.getFormat()==null){
                    statement.bindNull(2);
                }else{
                    statement.bindString(2,dateFormatInfo.getFormat());
                }
            }
        };
        this.deleteStatement=new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM DateFormatInfo";
            }
        };
    }

    @Override
    public void insertAll(List<DateFormatInfo> items) {
        // One transaction per list, so a failing row rolls back the whole batch.
        this.database.beginTransaction();
        try{
            // An empty list commits without writing anything.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Released after endTransaction in finally, so the shared statement is freed even if the
        // delete fails.
        SupportSQLiteStatement statement=this.deleteStatement.acquire();
        this.database.beginTransaction();
        try{
            // Removes every pair, so a later getValue returns null for any source.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public String getValue(String source) {
        // Only the format column is selected, so it is read at index 0.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT format FROM DateFormatInfo WHERE source = ?", 1);
        // A null source binds NULL, which equals nothing in SQL, so the result is null.
        if(source == null){
            sql.bindNull(1);
        }else{
            sql.bindString(1, source);
        }
        // Runs on the calling thread and blocks until the row is read.
        Cursor cursor2 = this.database.query(sql);
        try{
            String format=null;
            // Only the first matching row is used. A null result means either no row or a stored
            // NULL format, and callers cannot tell which.
            if(cursor2.moveToFirst()){
                format=cursor2.getString(0);
            }
            return format;
        }finally{
            cursor2.close();
            // The cursor is closed before the pooled query is released, and both happen even if
            // reading throws.
            sql.release();
        }
    }
}
