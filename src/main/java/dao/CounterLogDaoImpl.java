package dao;

import android.content.Context;

/**
 * Data access of the counter log.
 */
public class CounterLogDaoImpl {
    public final Context context;
    public final int type;

    public CounterLogDaoImpl(Context context, int type) {
        this.context = context;
        this.type = type;
    }
}
