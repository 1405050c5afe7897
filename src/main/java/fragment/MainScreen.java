/*
 * Builds the page in code as a vertical layout, with the next-alarm line on top and the list
 * filling the rest. onCreateView registers the page in instance, creates the adapter without a
 * cursor and calls reloadAlarms. reloadAlarms queries every alarm, keeps the soonest upcoming
 * enabled time for the top line and swaps the fresh cursor into the adapter. refresh is the reload
 * entry for callers that hold only the page. onDestroyView closes the adapter's cursor and clears
 * instance only if it still points at this page, so a newer page's registration survives.
 */
package fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.alarm.SetAlarm;

import java.util.Calendar;

import settings.AlarmSettingsFragment;

/**
 * The alarm list page: the user alarms by time of day, each with its time and its label or
 * group, under a line telling when the next alarm goes off. instance is the page showing; others
 * reload it after changing alarms, and a click on cancelView (that line) reloads it too. A click on
 * an alarm opens its editor.
 */
public class MainScreen extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null while no view exists and
     * callers must check it before reloading.
     */
    public static MainScreen instance;
    /**
     * Null until the first onCreateView; reloadAlarms returns early until then.
     */
    public SimpleCursorAdapter alarmAdapter;
    public TextView cancelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        cancelView = new TextView(context);
        cancelView.setPadding(32, 32, 32, 32);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        ListView listView = new ListView(context);
        // The adapter starts with a null cursor, and reloadAlarms supplies one. HOUR maps to text1
        // and MESSAGE to text2, but the binder below fills both views from the whole Alarm rather
        // than from those column values.
        alarmAdapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_2, null,
                new String[]{Alarm.AlarmColumns.HOUR, Alarm.AlarmColumns.MESSAGE}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        alarmAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // The Alarm is rebuilt from the cursor's current row for each bound view, so both
                // text views of a row read the same alarm.
                Alarm alarm = new Alarm(cursor);
                if (view.getId() == android.R.id.text1) {
                    // Only the hour and minute of today's calendar are changed, which is all
                    // formatTime needs for a time of day. For example, hour 7 and minute 5 give
                    // that time, followed by the alarm_off text in parentheses when the alarm is
                    // disabled.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
                    calendar.set(Calendar.MINUTE, alarm.minute);
                    ((TextView) view).setText(AlarmStore.formatTime(view.getContext(), calendar)
                            + (alarm.enabled ? "" : " (" + view.getContext().getString(R.string.alarm_off) + ")"));
                } else {
                    ((TextView) view).setText(alarm.groupName.isEmpty() ? alarm.label : alarm.label + " [" + alarm.groupName + "]");
                }
                // Returning true tells SimpleCursorAdapter that the view is already filled, so its
                // default text binding is skipped.
                return true;
            }
        });
        listView.setAdapter(alarmAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The alarm's editor takes this page's place; Back brings the list back, reloaded.
                AlarmSettingsFragment editor = new AlarmSettingsFragment();
                Bundle args = new Bundle();
                // The row id comes from the cursor's _id column and is narrowed to int for the
                // editor's argument.
                args.putInt(AlarmSettingsFragment.ARG_ALARM_ID, (int) id);
                editor.setArguments(args);
                // replace uses getId(), the container this page sits in, so the editor takes
                // exactly this page's slot.
                getParentFragmentManager().beginTransaction().replace(getId(), editor).addToBackStack(null).commit();
            }
        });
        layout.addView(cancelView);
        // A height of 0 with weight 1 lets the list take all the space left under the next-alarm
        // line.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        reloadAlarms(context);
        return layout;
    }

    public void reloadAlarms(Context context) {
        if (alarmAdapter == null) {
            return;
        }
        Cursor cursor = AlarmStore.queryAlarms(context.getContentResolver());
        // 0 means nothing has been found yet; the first qualifying time replaces it, and later
        // ones replace it only if sooner. For example, enabled future alarms at 9:00 and 8:00 plus
        // a disabled one give 8:00.
        long next = 0;
        // A null cursor skips the scan and is still swapped in, leaving the list empty and the
        // line showing alarm_none_set.
        while (cursor != null && cursor.moveToNext()) {
            Alarm alarm = new Alarm(cursor);
            long time = AlarmStore.getAlarmTime(alarm);
            if (alarm.enabled && time > System.currentTimeMillis() && (next == 0 || time < next)) {
                next = time;
            }
        }
        // swapCursor hands back the previous cursor without closing it, so it is closed here. The
        // new one stays open until the next reload or onDestroyView.
        Cursor old = alarmAdapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
        cancelView.setText(next == 0 ? context.getString(R.string.alarm_none_set) : SetAlarm.formatToast(context, next, true));
    }

    public void refresh() {
        // getContext is null once the fragment is detached, and the reload is skipped then.
        if (getContext() != null) {
            reloadAlarms(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor the adapter still holds is closed here, because swapping never closes the
        // current one.
        if (alarmAdapter != null && alarmAdapter.getCursor() != null) {
            alarmAdapter.getCursor().close();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
