/*
 * Stores history entries on Room. Reads go through the static query helper, which turns a cursor
 * of histories rows into History objects. The insert and the per-counter delete run prepared
 * statements inside a transaction. The insertion adapter and the shared delete statement are built
 * once in the constructor and reused on every call. CounterLogDaoImpl also calls query, so its
 * column mapping serves both DAOs.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtavo.counter.data.History;

import java.util.ArrayList;
import java.util.List;

/**
 * HistoryDao on the Room runtime: the table histories.
 */
public final class HistoryDaoImpl implements HistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<History> __insertionAdapter;
    /**
     * One statement is reused across deleteHistories calls, so each acquire must be paired with a
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteHistories;

    public HistoryDaoImpl(RoomDatabase db) {
        __db = db;
        __insertionAdapter = new EntityInsertionAdapter<History>(db) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes a row that conflicts on a constraint be replaced instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `histories` (`entryid`,`counterid`,`datecreated`,`logtitle`,`event`,`daygroup`,`completed`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, History value) {
                stmt.bindString(1, value.entryId);
                stmt.bindLong(2, value.counterId);
                stmt.bindLong(3, value.dateCreated);
                stmt.bindString(4, value.logTitle);
                // event is the only field bound with a null check; the others are bound as they
                // are.
                if (value.event == null) stmt.bindNull(5); else stmt.bindString(5, value.event);
                stmt.bindString(6, value.dayGroup);
                // The boolean is stored as 1 or 0, and query reads any nonzero value back as true.
                stmt.bindLong(7, value.completed ? 1 : 0);
            }
        };
        __preparedStmtOfDeleteHistories = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `histories` WHERE `counterid` = ?";
            }
        };
    }

    /**
     * Runs the query and reads every row; the statement is released after.
     */
    static List<History> query(RoomDatabase db, RoomSQLiteQuery statement) {
        db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(db, statement, false, null);
        try {
            // The cursor's row count sizes the list up front.
            List<History> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                History item = new History();
                // Columns are looked up by name, so their order in the table does not matter; a
                // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
                item.entryId = c.getString(c.getColumnIndexOrThrow("entryid"));
                item.counterId = c.getInt(c.getColumnIndexOrThrow("counterid"));
                item.dateCreated = c.getLong(c.getColumnIndexOrThrow("datecreated"));
                item.logTitle = c.getString(c.getColumnIndexOrThrow("logtitle"));
                item.event = c.getString(c.getColumnIndexOrThrow("event"));
                item.dayGroup = c.getString(c.getColumnIndexOrThrow("daygroup"));
                item.completed = c.getInt(c.getColumnIndexOrThrow("completed")) != 0;
                result.add(item);
            }
            return result;
        } finally {
            // This runs on success and when reading throws, so the cursor is closed and the pooled
            // query returned either way. Callers must not reuse the statement after this.
            c.close();
            statement.release();
        }
    }

    @Override
    public List<History> getHistories(int counterId) {
        // DESC gives newest first, the opposite of the day log's order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `histories` WHERE `counterid` = ? ORDER BY `datecreated` DESC", 1);
        statement.bindLong(1, counterId);
        return query(__db, statement);
    }

    @Override
    public void insertHistory(History history) {
        // Room's check that the call is not made inside a suspending (coroutine) transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(history);
            // Without this mark, endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteHistories(int counterId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction begins. It is released in
        // finally, only after endTransaction.
        SupportSQLiteStatement stmt = __preparedStmtOfDeleteHistories.acquire();
        stmt.bindLong(1, counterId);
        __db.beginTransaction();
        try {
            // This is the number of rows removed, and 0 when the counter has no history.
            int rows = stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return rows;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteHistories.release(stmt);
        }
    }
}
