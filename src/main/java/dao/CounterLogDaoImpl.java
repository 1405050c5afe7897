/*
 * Reads one counter's history rows for a single day group. It builds the query here and leaves
 * cursor reading, row mapping and statement release to HistoryDaoImpl.query.
 */
package dao;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.evtavo.counter.data.History;

import java.util.List;

/**
 * Data access of the counter log. CounterDatabase_Impl builds it on the database (type 5);
 * AppApplication builds it on the context for the settings model (type 7).
 */
public class CounterLogDaoImpl implements CounterLogDao {
    public final Context context;
    public final int type;
    /**
     * Only the RoomDatabase constructor sets this; the Context constructor leaves it null.
     */
    private final RoomDatabase __db;

    public CounterLogDaoImpl(Context context, int type) {
        this.context = context;
        this.type = type;
        this.__db = null;
    }

    public CounterLogDaoImpl(RoomDatabase db, int type) {
        this.context = null;
        this.type = type;
        this.__db = db;
    }

    @Override
    public List<History> getDayLog(int counterId, String dayGroup) {
        // There are two placeholders, counter id then day group. With no DESC, rows come in
        // ascending datecreated order, oldest first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `histories` WHERE `counterid` = ? AND `daygroup` = ? ORDER BY `datecreated`", 2);
        statement.bindLong(1, counterId);
        statement.bindString(2, dayGroup);
        // query closes the cursor and releases the statement itself, so nothing is released here.
        return HistoryDaoImpl.query(__db, statement);
    }
}
