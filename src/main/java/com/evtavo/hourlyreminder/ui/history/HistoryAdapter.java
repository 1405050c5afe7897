/*
 * Shows history entries from the list it is given. Static load and save methods turn that list to
 * and from one JSON string under a single preference key. They are separate from the adapter: the
 * caller loads, passes the list in and saves changes back, and the adapter itself never writes.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Rows of the history screen. The history itself is kept as Gson JSON in the default preferences.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private static final String KEY_HISTORY = "key_history_items";

    /**
     * The given list itself is kept, not a copy, so changes to it show once the adapter is
     * notified.
     */
    public ArrayList<HistoryItem> items;

    public HistoryAdapter(ArrayList<HistoryItem> items) {
        this.items = items;
    }

    /** The stored history in stored order; an empty list when there is none. */
    public static ArrayList<HistoryItem> loadHistory(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_HISTORY, null);
        ArrayList<HistoryItem> list = null;
        if (json != null) {
            // Keeps the generic type ArrayList<HistoryItem> at runtime, so Gson can build a typed
            // list despite erasure.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<HistoryItem>>() {
            }.getType());
        }
        // Gson gives null for the JSON text "null", so this fallback covers that case as well as a
        // missing key.
        return list != null ? list : new ArrayList<HistoryItem>();
    }

    /** Stores the list; null stores an empty history. */
    public static void saveHistory(Context context, ArrayList<HistoryItem> list) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_HISTORY, new Gson().toJson(list != null ? list : new ArrayList<HistoryItem>())).apply();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryItem item = items.get(position);
        holder.time.setText(item.time);
        holder.text.setText(item.text);
    }

    @Override
    public int getItemCount() {
        // items must not be null; the adapter has no empty-list fallback of its own.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView time;
        public final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.history_time);
            text = itemView.findViewById(R.id.history_text);
        }
    }
}
