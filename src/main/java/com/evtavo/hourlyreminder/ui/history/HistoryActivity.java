/*
 * Shows stored history entries in a vertical RecyclerView, in reverse of their stored order, with
 * delete, refresh and sort buttons. onCreate loads the list through HistoryAdapter.loadHistory,
 * keeps it in the static historyItems field and wraps it in the adapter. Refresh and sort later
 * replace adapter.items with freshly loaded lists. The delete listeners reach back through the
 * public adapter and context fields to clear both lists. If loading runs out of memory, a dialog
 * is shown instead and the adapter stays null.
 */
package com.evtavo.hourlyreminder.ui.history;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.evtavo.hourlyreminder.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ui.ViewColorUtils;

import java.util.ArrayList;
import java.util.Collections;

import billing.MediaController;
import util.AppUtils;
import util.PrefUtils;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Static, so it outlives a single activity instance. onCreate replaces it with the loaded
     * list, and until a refresh or sort runs it is the very list the adapter displays.
     */
    public static ArrayList<HistoryItem> historyItems = new ArrayList<>();
    public HistoryAdapter adapter;
    /**
     * Self reference set in onCreate and read by the delete listener before it shows its dialog.
     */
    public HistoryActivity context;

    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the inflated views pick up the chosen theme.
        AppUtils.applyTheme(this);

        context = this;

        setContentView(R.layout.activity_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ContentLoadingProgressBar progressBar = findViewById(R.id.history_progressbar);
        if (AppUtils.isDarkTheme(context))
        {
            // The indeterminate drawable is tinted only for the dark theme, and any failure there
            // is logged rather than stopping onCreate.
            try
            {
                progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(context, R.color.fontColorBlueDarkTheme), PorterDuff.Mode.SRC_IN);
            } catch (Exception e)
            {
                AppUtils.logError(context, "HistoryActivity Indeterminate", e.getMessage());
            }
        }

        if (progressBar != null)
        {
            progressBar.show();
        }

        PrefUtils.logMessage(getApplicationContext(), "[히스토리] : 진입");
        PrefUtils.logEvent(getApplicationContext(), "[히스토리]", "진입", "onCreate");

        HorizontalScrollView horizontalScrollView = findViewById(R.id.history_scroll_view);
        if (AppUtils.isDarkTheme(context))
        {
            horizontalScrollView.setBackgroundColor(AppUtils.getColor(context, R.color.colorPrimaryDark));
        }

        //FAB 초기화
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new DeleteClickListener(this));

        ImageButton refresh_button = findViewById(R.id.history_refresh);
        ImageButton sort_button = findViewById(R.id.history_sort_by_alpa_button);

        refresh_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (progressBar != null)
                {
                    progressBar.show();
                }

                AppUtils.performHaptic(getApplicationContext(), view);
                PrefUtils.logMessage(getApplicationContext(), "[히스토리] : 리프레시");
                PrefUtils.logEvent(getApplicationContext(), "[히스토리]", "리프레시", "리프레시");

                // The bar is hidden on a timer 600 ms after the click, however long the reload
                // below takes.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (progressBar != null)
                        {
                            progressBar.hide();
                        }
                    }
                }, 600);

                if (adapter != null)
                {
                    // The reload runs synchronously here. The new list is reversed to match
                    // onCreate's order and replaces adapter.items, so the static historyItems no
                    // longer backs the view.
                    adapter.items = HistoryAdapter.loadHistory(context);
                    Collections.reverse(adapter.items);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        sort_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (progressBar != null)
                {
                    progressBar.show();
                }

                AppUtils.performHaptic(getApplicationContext(), view);
                PrefUtils.logMessage(getApplicationContext(), "[히스토리] : 정렬");
                PrefUtils.logEvent(getApplicationContext(), "[히스토리]", "정렬", "정렬");

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (progressBar != null)
                        {
                            progressBar.hide();
                        }
                    }
                }, 600);


                if (adapter != null)
                {
                    // onClick already runs on the UI thread, so runOnUiThread executes this
                    // runnable right away rather than queueing it.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adapter.items = HistoryAdapter.loadHistory(context);
                            // Sorting with HistoryAlphaComparator and then reversing shows the
                            // reverse of the comparator's order. For example, if the comparator
                            // puts a, b, c in that order, the list shows c, b, a.
                            Collections.sort(adapter.items, new HistoryAlphaComparator());
                            adapter.items = adapter.items;
                            Collections.reverse(adapter.items);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        if (AppUtils.isDarkTheme(context))
        {
            DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            // Only the dark theme swaps in a custom divider drawable. A null result throws
            // IllegalArgumentException, which is not caught in onCreate.
            Drawable drawable = context
                    .getResources().getDrawable(R.drawable.recyclerview_divider_dark);
            if (drawable == null)
            {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
            divider.setDrawable(drawable);
            recyclerView.addItemDecoration(divider);
        } else
        {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }

        // reverseLayout is false, so the on-screen order is exactly the list order and the
        // reversal happens in the data.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //불러온 ArrayList 를 리버스한 값을 adapter 에 셋
        try
        {
            // The list is reversed in place and the same list is handed to the adapter, so
            // historyItems and adapter.items start as one object.
            ArrayList<HistoryItem> tempList = HistoryAdapter.loadHistory(getApplicationContext());
            historyItems = tempList;
            Collections.reverse(historyItems);

            adapter = new HistoryAdapter(historyItems);
            recyclerView.setAdapter(adapter);
        } catch (OutOfMemoryError error)
        {
            // Only OutOfMemoryError is caught. When it happens the adapter stays null, so refresh,
            // sort and the delete confirmation skip their list work, and the user is asked through
            // OomConfirmListener or OomCancelListener.
            PrefUtils.logMessage(getApplicationContext(), "[히스토리 OOM] : 삭제 ?");
            PrefUtils.logEvent(getApplicationContext(), "[히스토리 OOM]", "삭제", "삭제 ?");

            AlertDialog.Builder builder = new AlertDialog.Builder(this, AppUtils.isDarkTheme(getApplicationContext()) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
            builder.setIcon(AppUtils.isDarkTheme(getApplicationContext()) ? R.drawable.ic_delete_sweep_white_24dp : R.drawable.ic_delete_sweep_black_24dp);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.title_activity_history_oom);
            builder.setPositiveButton(android.R.string.yes, new OomConfirmListener(this));

            builder.setNegativeButton(android.R.string.no, new OomCancelListener(this));

            Dialog alertDialog = builder.create();
            if (!alertDialog.isShowing())
            {
                alertDialog.show();
            }
        }

        // Hidden once the synchronous load above has finished. ContentLoadingProgressBar delays
        // showing, so a quick load may never display it.
        if (progressBar != null)
        {
            progressBar.hide();
        }

        ViewColorUtils.showSnackbar(recyclerView, context
                .getString(R.string.will_be_deleted), -1);
    }

    @Override public final void onDestroy()
    {
        super.onDestroy();

        // Runs after the framework teardown each time this activity is destroyed.
        MediaController.release();
    }
}
