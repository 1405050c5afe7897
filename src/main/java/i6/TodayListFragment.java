/*
 * Inflates the history layout and attaches a HistoryListAdapter to its RecyclerView. onViewCreated
 * then picks which HistoryViewModel list to watch from the arguments. The view model is scoped to
 * the activity, so it is shared with that activity's other fragments and outlives this view. One
 * observer copies each delivered list into the adapter and toggles the empty text, and it is tied
 * to the view lifecycle. Loading starts right after observing, and rows appear when the repository
 * calls back.
 */
package i6;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.data.History;
import com.evtavo.hourlyreminder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bindings.HistoryFragmentBinding;
import bindings.HistoryRecyclerviewItemBinding;
import g6.HistoryViewModel;
import t5.AdManager;

/**
 * A counter's history (COUNTER_ID), newest first: every entry in SUMMARY_MODE 1, otherwise only
 * today's.
 */
public class TodayListFragment extends Fragment {
    /**
     * Set in onCreateView; the observer reads it, so it is valid only while the view exists.
     */
    public HistoryFragmentBinding binding;
    /**
     * Lives as long as the fragment and is refilled on every delivery.
     */
    public final HistoryListAdapter adapter = new HistoryListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.history_fragment, container, false);
        binding.historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.historyRecyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing COUNTER_ID give -1, which is still passed on to the load
        // calls.
        int counterId = getArguments() != null ? getArguments().getInt("COUNTER_ID", -1) : -1;
        // Any SUMMARY_MODE other than 1, or none at all, selects today's log.
        boolean summary = getArguments() != null && getArguments().getInt("SUMMARY_MODE") == 1;
        // The factory from AdManager builds the view model in the activity's store, so every
        // caller with that activity gets the same instance.
        HistoryViewModel viewModel = new ViewModelProvider(requireActivity(), AdManager.getInstance(requireActivity().getApplication()))
                .get(HistoryViewModel.class);
        Observer<List<History>> observer = new Observer<List<History>>() {
            @Override
            public void onChanged(List<History> histories) {
                // The whole list is replaced and every row redrawn; no change set is computed.
                adapter.histories.clear();
                adapter.histories.addAll(histories);
                adapter.notifyDataSetChanged();
                // The empty text is shown only when the delivered list has no entries.
                binding.historyEmptyTv.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        if (summary) {
            viewModel.histories.observe(getViewLifecycleOwner(), observer);
            viewModel.loadHistories(counterId);
        } else {
            viewModel.dayLog.observe(getViewLifecycleOwner(), observer);
            // Locale.US keeps the digits ASCII whatever the device locale, matching the yyyy-MM-dd
            // key. The day is taken in the device's default time zone.
            viewModel.loadDayLog(counterId, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis()));
        }
    }

    /**
     * One row per entry: when, the counter's name, and the value it reached.
     */
    public static class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filled by the fragment's observer; the adapter never changes it itself.
         */
        public final List<History> histories = new ArrayList<>();

        @Override
        public int getItemCount() {
            return histories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HistoryRecyclerviewItemBinding item = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.history_recyclerview_item, parent, false);
            // An empty anonymous holder is enough, because the item's binding is recovered from
            // its root view when binding.
            return new RecyclerView.ViewHolder(item.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            History history = histories.get(position);
            // getBinding returns the binding that inflate attached to this root view in
            // onCreateViewHolder.
            HistoryRecyclerviewItemBinding item = DataBindingUtil.getBinding(holder.itemView);
            // The pattern is read from resources on each bind and applied to dateCreated.
            String pattern = holder.itemView.getContext().getString(R.string.full_wday_month_day_with_year_h_m);
            item.historyTimeTv.setText(DateFormat.format(pattern, history.dateCreated));
            item.historyTitleTv.setText(history.logTitle);
            item.historyEventTv.setText(history.event);
        }
    }
}
