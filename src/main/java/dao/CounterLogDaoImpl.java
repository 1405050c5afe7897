package dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.evtavo.counter.data.History;

import java.util.List;

/**
 * CounterLogDao on the Room runtime (CounterDatabase_Impl builds it with kind 5).
 */
public final class CounterLogDaoImpl implements CounterLogDao {
    private final RoomDatabase __db;
    public final int kind;

    public CounterLogDaoImpl(RoomDatabase db, int kind) {
        __db = db;
        this.kind = kind;
    }

    @Override
    public List<History> getDayLog(int counterId, String dayGroup) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `histories` WHERE `counterid` = ? AND `daygroup` = ? ORDER BY `datecreated`", 2);
        statement.bindLong(1, counterId);
        statement.bindString(2, dayGroup);
        return HistoryDaoImpl.query(__db, statement);
    }
}
