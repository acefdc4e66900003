/*
 * Maps Category objects to and from SQL. Writes reuse one insertion adapter and one shared delete
 * statement, each inside its own transaction. getAll runs its query once on the caller's thread
 * and frees it at once. observeAll keeps its query for the life of the LiveData and reruns it on
 * the query executor whenever Room's invalidation tracker reports a write to Category. Both
 * readers copy rows into new Category objects in cursor order.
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

import com.valrevio.news.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for the Category table. It offers all rows either once or as LiveData that refreshes
 * when the table changes.
 */
public final class CategoryDao_Impl implements CategoryDao {
    private final RoomDatabase database;
    /**
     * Built once; the bind method below fixes the column order for every insert.
     */
    private final EntityInsertionAdapter<Category> insertionAdapter;
    /**
     * Shared compiled DELETE, borrowed and returned on each deleteAll.
     */
    private final SharedSQLiteStatement deleteStatement;

    public CategoryDao_Impl(RoomDatabase database){
        this.database=database;
        this.insertionAdapter=new EntityInsertionAdapter<Category>( database) {
            @Override
            public String createQuery() {
                // REPLACE removes any row that conflicts on a unique constraint first, so a
                // repeated key overwrites rather than failing.
                return "INSERT OR REPLACE INTO `Category`(`categoryId`,`categoryName`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Category category) {
                // A null categoryId is still bound, as NULL. Parameter order must match the column
                // list in the insert query.
                if(category.getCategoryId()==null){
                    statement.bindNull(1);
                }else{
                    statement.bindString(1,category.getCategoryId());
                }
                if(category.getCategoryName()==null){
                    statement.bindNull(2);
                }else{
                    statement.bindString(2,category.getCategoryName());
                }
                if(category.getType()==null){
                    statement.bindNull(3);
                }else{
                    statement.bindString(3,category.getType());
                }
            }
        };
        this.deleteStatement=new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Category";
            }
        };
    }

    @Override
    public void insertAll(List<Category> items) {
        // Single transaction: all categories are stored, or none if any insert throws. Existing
        // keys are replaced.
        this.database.beginTransaction();
        try{
            // An empty list writes nothing and commits.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }finally{
            // Rolls back unless setTransactionSuccessful was reached, for example if the second of
            // three rows throws.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Release follows endTransaction inside finally, so the shared statement is freed even on
        // failure.
        SupportSQLiteStatement statement=this.deleteStatement.acquire();
        this.database.beginTransaction();
        try{
            // Deletes all rows; because it commits through the database, the invalidation tracker
            // notifies observeAll.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }finally{
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public LiveData<List<Category>> observeAll() {
        // There is no ORDER BY, so list order is not fixed by the query.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Category", 0);
        // Each call builds a new LiveData with its own observer and query, so two callers get
        // independent copies that each hit the database.
        return new ComputableLiveData<List<Category>>(this.database.getQueryExecutor()){
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Category> compute() {
                // Registered lazily on the first compute, which runs on the query executor. The
                // field holds the only strong reference, since the tracker keeps the observer
                // weakly.
                if(this.observer == null){
                    this.observer = new InvalidationTracker.Observer("Category"){
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to Category marks this LiveData stale, so it recomputes
                            // while it has active observers.
                            invalidate();
                        }
                    };
                    // Registered before the first query, so a write that lands during that query
                    // still marks the result stale.
                    CategoryDao_Impl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor cursor2 = CategoryDao_Impl.this.database.query(sql);
                try{
                    // Indexes are looked up by name on each compute; a missing column throws
                    // IllegalArgumentException.
                    int iCategoryId = cursor2.getColumnIndexOrThrow("categoryId");
                    int iCategoryName = cursor2.getColumnIndexOrThrow("categoryName");
                    int iType = cursor2.getColumnIndexOrThrow("type");
                    // An empty table gives an empty list.
                    List<Category> list = new ArrayList<>(cursor2.getCount());
                    while(cursor2.moveToNext()){
                        // Each row becomes a fresh Category filled through its setters, and a NULL
                        // column gives a null field.
                        Category _item = new Category();
                        _item.setCategoryId(cursor2.getString(iCategoryId));
                        _item.setCategoryName(cursor2.getString(iCategoryName));
                        _item.setType(cursor2.getString(iType));
                        list.add(_item);
                    }
                    // A new list every time, so a consumer that changes it does not affect later
                    // results.
                    return list;
                }finally{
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

    @Override
    public List<Category> getAll() {
        // Same query as observeAll, but run once on the calling thread. The query goes back to
        // the pool only after the cursor is closed.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM Category", 0);
        // Blocks the calling thread until the cursor is filled; Room rejects this on the main
        // thread unless main-thread queries were allowed.
        Cursor cursor2 = this.database.query(sql);
        try{
            int iCategoryId = cursor2.getColumnIndexOrThrow("categoryId");
            int iCategoryName = cursor2.getColumnIndexOrThrow("categoryName");
            int iType = cursor2.getColumnIndexOrThrow("type");
            // Sized to the row count, so an empty table gives an empty list.
            List<Category> list = new ArrayList<>(cursor2.getCount());
            while(cursor2.moveToNext()){
                Category _item = new Category();
                _item.setCategoryId(cursor2.getString(iCategoryId));
                _item.setCategoryName(cursor2.getString(iCategoryName));
                _item.setType(cursor2.getString(iType));
                list.add(_item);
            }
            return list;
        }finally{
            cursor2.close();
            // Released after close in finally, so the pooled query goes back even when reading
            // throws.
            sql.release();
        }
    }
}
