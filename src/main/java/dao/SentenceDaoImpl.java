/*
 * Implements AlarmDao on the sentence_db3 table, with a row count and a fixed-shape insert. The
 * static helpers queryCount and insert hold the cursor and transaction handling.
 * SentenceGroupDaoImpl also calls them, so changing them affects both tables.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * AlarmDao on the Room runtime: the table sentence_db3.
 */
public final class SentenceDaoImpl implements AlarmDao {
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmtOfInsertSentence;

    public SentenceDaoImpl(RoomDatabase db) {
        __db = db;
        __preparedStmtOfInsertSentence = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // Only text, groups and the two times are bound. memo is written as an empty
                // string and every other column as 0.
                return "INSERT INTO `sentence_db3` (`text`,`groups`,`memo`,`createdTime`,`modifiedTime`,`dueTime`,`completed`,`favorite`,`briefing`,`onTimeFullScreen`,`alarmFullScreen`,`autoStartBriefing`,`countOfAutoStartBriefing`) VALUES (?,?,'',?,?,0,0,0,0,0,0,0,0)";
            }
        };
    }

    /**
     * The first column of the query's single row, 0 without one.
     */
    static int queryCount(RoomDatabase db, RoomSQLiteQuery statement) {
        db.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(db, statement, false, null);
        try {
            // COUNT(*) yields one row; the 0 fallback covers a query that returns none.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
            statement.release();
        }
    }

    /**
     * Runs a prepared insert in a transaction and returns the new row id.
     */
    static long insert(RoomDatabase db, SharedSQLiteStatement prepared, SupportSQLiteStatement stmt) {
        db.beginTransaction();
        try {
            // Android's executeInsert returns the rowid of the inserted row.
            long id = stmt.executeInsert();
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
            // The statement is released after endTransaction, even when executeInsert throws, so
            // it can be acquired again.
            prepared.release(stmt);
        }
    }

    @Override
    public int countSentences() {
        return queryCount(__db, RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `sentence_db3`", 0));
    }

    @Override
    public long insertSentence(String text, String group, long createdTime) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = __preparedStmtOfInsertSentence.acquire();
        stmt.bindString(1, text);
        stmt.bindString(2, group);
        stmt.bindLong(3, createdTime);
        // Placeholders 3 and 4 get the same value, so a new sentence starts with modifiedTime
        // equal to createdTime.
        stmt.bindLong(4, createdTime);
        return insert(__db, __preparedStmtOfInsertSentence, stmt);
    }
}
