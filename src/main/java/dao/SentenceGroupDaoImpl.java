/*
 * Counts and inserts rows of sentencegroup_db. It reuses SentenceDaoImpl's queryCount and insert
 * helpers for the cursor and transaction handling.
 */
package dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * SentenceGroupDao on the Room runtime: the table sentencegroup_db.
 */
public final class SentenceGroupDaoImpl implements SentenceGroupDao {
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmtOfInsertGroup;

    public SentenceGroupDaoImpl(RoomDatabase db) {
        __db = db;
        __preparedStmtOfInsertGroup = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // OR IGNORE skips a row that breaks a constraint instead of failing. groupCount
                // starts at 0 and isChecked at 1.
                return "INSERT OR IGNORE INTO `sentencegroup_db` (`group_name`,`group_color`,`createdTime`,`groupCount`,`isChecked`) VALUES (?,?,?,0,1)";
            }
        };
    }

    @Override
    public int countGroups(String groupName) {
        // This is an exact match on group_name, so a result of 0 means no group has that name.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `sentencegroup_db` WHERE `group_name` = ?", 1);
        statement.bindString(1, groupName);
        return SentenceDaoImpl.queryCount(__db, statement);
    }

    @Override
    public long insertGroup(String groupName, String groupColor, long createdTime) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = __preparedStmtOfInsertGroup.acquire();
        stmt.bindString(1, groupName);
        stmt.bindString(2, groupColor);
        stmt.bindLong(3, createdTime);
        return SentenceDaoImpl.insert(__db, __preparedStmtOfInsertGroup, stmt);
    }
}
