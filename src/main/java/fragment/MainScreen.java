package fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;

/**
 * The alarm list page: the user alarms by time of day, each with its label and hour. instance
 * is the page showing; others reload it after changing alarms.
 */
public class MainScreen extends Fragment {
    public static MainScreen instance;
    public SimpleCursorAdapter alarmAdapter;
    /** The button that ends the page's current action (a counter reminder taps it); none here. */
    public View cancelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        ListView listView = new ListView(inflater.getContext());
        alarmAdapter = new SimpleCursorAdapter(inflater.getContext(), android.R.layout.simple_list_item_2, null,
                new String[]{Alarm.AlarmColumns.MESSAGE, Alarm.AlarmColumns.HOUR}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        listView.setAdapter(alarmAdapter);
        reloadAlarms(inflater.getContext());
        return listView;
    }

    public void reloadAlarms(Context context) {
        if (alarmAdapter == null) {
            return;
        }
        Cursor old = alarmAdapter.swapCursor(AlarmStore.queryAlarms(context.getContentResolver()));
        if (old != null) {
            old.close();
        }
    }

    public void refresh() {
        if (getContext() != null) {
            reloadAlarms(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (alarmAdapter != null && alarmAdapter.getCursor() != null) {
            alarmAdapter.getCursor().close();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
