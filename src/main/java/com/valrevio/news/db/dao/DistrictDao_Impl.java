/*
 * Stores District objects, including their link lists, and reads them back. Writes reuse one
 * insertion adapter and one shared delete statement inside transactions. Reads take a pooled query
 * and copy each cursor row into a new District. The links JSON is turned back into a list by the
 * same converter that produced it on insert, so its two methods must stay inverse to each other.
 */
package com.valrevio.news.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrevio.news.db.TypeConverters;
import com.valrevio.news.model.District;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the District table. The links list is stored as one JSON string column through
 * TypeConverters.
 */
public final class DistrictDao_Impl implements DistrictDao{
    /**
     * One converter per store, used both when binding links and when reading them back.
     */
    private final TypeConverters converter=new TypeConverters();
    /**
     * All transactions and queries go through this one database.
     */
    private final RoomDatabase database;
    /**
     * Built once and reused for every insertAll; its query and bind method define the column
     * order.
     */
    private final EntityInsertionAdapter<District> insertionAdapter;
    /**
     * One compiled DELETE shared across calls, acquired and released around each deleteAll.
     */
    private final SharedSQLiteStatement deleteStatement;

    public DistrictDao_Impl(RoomDatabase database){
        this.database=database;
        this.insertionAdapter=new EntityInsertionAdapter<District>( database) {
            @Override
            public String createQuery() {
                // An id of 0 is stored as NULL so that SQLite assigns a new row id.
                return "INSERT OR REPLACE INTO `District`(`id`,`districtNameHindi`,`districtName`,`links`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, District district) {
                // Must be bound even when it is 0, because the insert query itself maps 0 to NULL.
                statement.bindLong(1,district.getId());
                if(district.getDistrictNameHindi()==null){
                    statement.bindNull(2);
                }else{
                    statement.bindString(2,district.getDistrictNameHindi());
                }
                if(district.getDistrictName()==null){
                    statement.bindNull(3);
                }else{
                    statement.bindString(3,district.getDistrictName());
                }
                // The list is serialized before binding. If the converter returns null, the column
                // is stored as NULL.
                String jsonLinks=converter.linkListToJson(district.getLinks());
                if(jsonLinks==null){
                    statement.bindNull(4);
                }else{
                    statement.bindString(4,jsonLinks);
                }
            }
        };
        this.deleteStatement=new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM District";
            }
        };
    }

    @Override
    public void insertAll(List<District> items) {
        // All districts in the list commit together or not at all.
        this.database.beginTransaction();
        try{
            // Through the nullif mapping, ids 0, 0 and 5 add two new rows and write row 5,
            // replacing any row that already held id 5.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }finally{
            // Without setTransactionSuccessful, as when any row throws, endTransaction rolls back
            // every row.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Released in finally after endTransaction, so the shared statement returns even on
        // failure.
        SupportSQLiteStatement statement=this.deleteStatement.acquire();
        this.database.beginTransaction();
        try{
            // Empties the table, so getDistrict then returns null for any name.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public List<District> getAll() {
        // No WHERE or ORDER BY, so every row is returned in the order SQLite yields it.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM District ", 0);
        // Blocks the calling thread until all rows are read.
        Cursor cursor2 = this.database.query(sql);
        try{
            int iId = cursor2.getColumnIndexOrThrow("id");
            int iDistrictNameHindi = cursor2.getColumnIndexOrThrow("districtNameHindi");
            int iDistrictName = cursor2.getColumnIndexOrThrow("districtName");
            int iLinks = cursor2.getColumnIndexOrThrow("links");
            // Sized from getCount; an empty table gives an empty list, never null.
            List<District> list = new ArrayList<>(cursor2.getCount());
            while(cursor2.moveToNext()){
                District _item = new District();
                // getInt reads the stored id, which for a row inserted with 0 is the id SQLite
                // assigned.
                _item.setId(cursor2.getInt(iId));
                _item.setDistrictNameHindi(cursor2.getString(iDistrictNameHindi));
                _item.setDistrictName(cursor2.getString(iDistrictName));
                // Links are read as text before conversion, and a NULL column gives a null string.
                String tmp=cursor2.getString(iLinks);
                // The raw JSON, possibly null, is handed to the converter to rebuild the list.
                _item.setLinks(converter.parseLinkList(tmp));
                list.add(_item);
            }
            return list;
        }finally{
            cursor2.close();
            sql.release();
        }
    }

    @Override
    public District getDistrict(String name) {
        // Matches on districtNameHindi only, not districtName. When names repeat, LIMIT 1 keeps
        // just one match, and which row that is is not fixed.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM District WHERE districtNameHindi =? LIMIT 1", 1);
        // A null name binds NULL, which matches no row, so the result is null.
        if(name == null){
            sql.bindNull(1);
        }else{
            sql.bindString(1, name);
        }
        Cursor cursor2 = this.database.query(sql);
        try{
            // Column indexes are resolved by name, and a missing column throws
            // IllegalArgumentException.
            int iId = cursor2.getColumnIndexOrThrow("id");
            int iDistrictNameHindi = cursor2.getColumnIndexOrThrow("districtNameHindi");
            int iDistrictName = cursor2.getColumnIndexOrThrow("districtName");
            int iLinks = cursor2.getColumnIndexOrThrow("links");
            // Stays null when no row matches.
            District _result=null;
            if(cursor2.moveToFirst()){
                _result=new District();
                _result.setId(cursor2.getInt(iId));
                _result.setDistrictNameHindi(cursor2.getString(iDistrictNameHindi));
                _result.setDistrictName(cursor2.getString(iDistrictName));
                String tmp=cursor2.getString(iLinks);
                // Uses the same converter as the insert path, so links round-trip through one JSON
                // format.
                _result.setLinks(converter.parseLinkList(tmp));
            }
            // Null when the name matches no row, so callers must check before use.
            return _result;
        }finally{
            cursor2.close();
            // The cursor is closed before the query is released, both in finally, so they run even
            // when mapping throws.
            sql.release();
        }
    }
}
