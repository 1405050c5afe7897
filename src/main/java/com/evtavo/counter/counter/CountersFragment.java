/*
 * Shows the counter list screen: a one-column RecyclerView of counter items, a header showing the
 * next reminder's message, an options menu for sorting, reset, briefing, consent and help, and the
 * activity's floating action button. The fragment reads and writes everything through the
 * activity-scoped CounterViewModel, and observers on its LiveData push changes back into the view.
 * reloadList is the common refresh path: it asks the view model to reload, then starts a
 * NextAlertTask that fills the header once the reminder receiver has loaded its data. The binding
 * must exist before any refresh, so refreshes are safe only after onCreateView has run.
 */
package com.evtavo.counter.counter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evtavo.counter.ErrorLog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.counter.receiver.CounterReminderReceiver;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.AppApplication;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;

import a6.CounterItem;

import t5.Event;

import u5.BriefingListener;
import u5.CancelListener;
import listeners.ConsentUpdateListener;
import u5.CountersAdapter;
import u5.FabClickListener;
import com.evtavo.counter.counter.ItemActionListener;
import u5.ListObserver;
import u5.ReminderObserver;
import u5.ReminderRunnable;
import u5.ResetConfirmListener;
import u5.ScrollListener;
import u5.TypeObserver;
import u5.UpdateFabRunnable;

import v5.BriefingDialogFragment;

import util.AppUtils;
import util.PrefUtils;

import z5.ReminderUtils;

import z6.CountersFragmentBinding;

import m6.NumberFormatter;
import ui.ViewColorUtils;
import colors.ColorResolver;

public class CountersFragment extends Fragment {
    /**
     * Static handle to the most recently created fragment; both onCreate and onCreateView
     * overwrite it.
     */
    public static CountersFragment instance;
    public CounterViewModel viewModel;
    public CountersFragmentBinding binding;
    /**
     * Context captured in onAttach; the menu and refresh code null-check it before building
     * strings or dialogs.
     */
    public Context context;
    public FloatingActionButton fab;
    /**
     * Last options item the user selected, kept from onOptionsItemSelected.
     */
    public MenuItem menuItem;

    public ImageButton imageButton;

    public Snackbar snackbar;
    public CountersAdapter adapter;

    /**
     * Adapter callbacks: a tap posts a navigation event and a long press posts the counter id, so
     * the view model's observers decide what to open.
     */
    public final ItemActionListener listener = new ItemActionListener() {
        @Override
        public void onItemClick(CounterItem item) {
            // The pair carries the tapped counter's id first and a fixed 0 second.
            CountersActivity.IdPair idPair = new CountersActivity.IdPair();
            idPair.first = item.id;
            idPair.second = 0;
            viewModel.navigateEvent.setValue(new Event<>(idPair));
        }

        @Override
        public void onItemLongClick(CounterItem item) {
            final CountersFragment cfi = CountersFragment.this;
            // Marks the long-pressed item as changed before posting its id, so that state is set
            // when observers of counterIdEvent react.
            NumberFormatter.markChanged(cfi.getContext());
            cfi.viewModel.counterIdEvent.setValue(new Event<>(item.id));
            if (CountersActivity.instance != null)
                CountersActivity.instance.logContentSelect(cfi.getContext(), item.name, "메뉴 : 버튼(메인)", "");
        }
    };

    /**
     * Refreshes the header text. onPreExecute starts the receiver loading on the main thread,
     * doInBackground polls until the receiver reports loaded, and onPostExecute writes the result.
     * A weak reference keeps the task from holding a fragment that has been destroyed.
     */
    public static final class NextAlertTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<CountersFragment> fragmentWeakReference;
        public int retryCount = 0;

        /**
         * Each task owns its own receiver, so the dataLoaded and lastMessage values it reads come
         * from the load this task started.
         */
        public final CounterReminderReceiver reminderReceiver = new CounterReminderReceiver();

        public NextAlertTask(CountersFragment context) {
            fragmentWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CountersFragment cfi = fragmentWeakReference.get();

            // Falls back to a newly constructed AppApplication when the static instance has not
            // been set.
            AppApplication application = AppApplication.instance;

            if (application == null) {
                application = new AppApplication();
            }
            reminderReceiver.fireNextReminder2(cfi.context, true, application, -1, false, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Wait up to 20 x 100 ms for the receiver to finish loading
            while (retryCount < 20) {
                // Polling stops as soon as the receiver reports loaded, so the wait lasts between
                // 0 and about 2 seconds (20 × 100 ms).
                if (reminderReceiver.dataLoaded) break;
                ++retryCount;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged and the loop continues, so the interrupted
                    // attempt still counts toward the 20.
                    AppUtils.logError(reminderReceiver.appContext, "MakeNextAlertTextAsyncTask ", e.getLocalizedMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            final CountersFragment cfi = fragmentWeakReference.get();
            // The fragment may have been collected or detached while the background wait ran; in
            // that case nothing is written.
            if (cfi == null || cfi.context == null) {
                return;
            }
            final StringBuilder builder = new StringBuilder();
            builder.append(cfi.context.getString(R.string.next_reminder));
            builder.append(" ");
            builder.append(cfi.context.getString(R.string.counter_name_title));
            // Built as the localized next-reminder label, a space, then the counter title.
            String strNextAlert = builder.toString();

            cfi.binding.titleText.setText(strNextAlert);

            String lastMessage = reminderReceiver.lastMessage;
            // The receiver reports no pending reminder as "NONE" (any case), which is replaced by
            // the localized none string before display.
            if (lastMessage.equalsIgnoreCase("NONE")) {
                lastMessage = cfi.context.getString(R.string.none);
            }
            cfi.binding.messageText.setText(lastMessage);
        }

    }

    /**
     * Resolves the button lazily, then posts the show/hide work to the main looper. This lets
     * callers on any thread use it. The handler is passed into the runnable along with the
     * fragment and the flag.
     */
    public static void updateFab(final CountersFragment countersFragment, final boolean isShown) {
        if (countersFragment.fab == null) {
            countersFragment.fab = countersFragment.getFab();
        }

        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new UpdateFabRunnable(countersFragment, isShown, uiHandler));
    }

    /**
     * Each call starts a new thread running ReminderRunnable with the counter id, a top-snapping
     * scroller and the delay. Any exception from creating or starting the thread is logged.
     */
    public final synchronized void scheduleReminder(final int counterId, final long delayInMilliseconds) {
        final SnapScroller smoothScroller = new SnapScroller(getContext());
        try {
            new Thread(new ReminderRunnable(this, counterId, smoothScroller, delayInMilliseconds, 0)).start();
        } catch (Exception e) {

            ErrorLog.logCaught(getContext());
            e.getMessage();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.counter_list_menu, menu);

        // show icon on action bar options menu
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.counters_fragment, viewGroup, false);
        viewModel = CountersActivity.obtainViewModel(getActivity());

        Objects.toString(viewModel);

        binding.setViewModel(viewModel);
        // The activity, not the fragment view, is the lifecycle owner, so bound LiveData follows
        // the activity's lifecycle.
        binding.setLifecycleOwner(getActivity());

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.menuItem = item;
        switch (item.getItemId()) {

            case R.id.menu_reminder_off:
                turnOffAllReminders(null);
                return true;
            case R.id.menu_sort:
                // Sorting cycles 0→1→2→3→0 (insertion id, alphabetical ascending, alphabetical
                // descending, by reminder). For example, a stored 3 becomes 4, which writes 0 and
                // shows the plain sort icon. A stored value outside 0..3 matches no branch and is
                // left unchanged, though the list still reloads.
                int sortValue = NumberFormatter.getInt(getContext(), "KEY_LIST_SORT_ALPHABETIZED");
                sortValue += 1;

                if (sortValue == 1) {
                    NumberFormatter.setInt(getContext(), 1);
                    item.setIcon(R.drawable.ic_sort_by_alpha_white_24dp);
                    if (context != null) {
                        ViewColorUtils.showSnackbar(getView(), context.getString(R.string.toast_sort_alpha_asc), Snackbar.LENGTH_SHORT);
                    }
                } else if (sortValue == 2) {
                    NumberFormatter.setInt(getContext(), 2);
                    item.setIcon(R.drawable.ic_sort_by_alpha_white_24dp);
                    if (context != null) {
                        ViewColorUtils.showSnackbar(getView(), context.getString(R.string.toast_sort_alpha_des), Snackbar.LENGTH_SHORT);
                    }
                } else if (sortValue == 3) {
                    NumberFormatter.setInt(getContext(), 3);
                    item.setIcon(R.drawable.ic_access_time_white_24dp);
                    if (context != null) {
                        ViewColorUtils.showSnackbar(getView(), context.getString(R.string.toast_sort_by_reminder), Snackbar.LENGTH_SHORT);
                    }
                } else if (sortValue == 4) {
                    NumberFormatter.setInt(getContext(), 0);
                    item.setIcon(R.drawable.ic_sort_white_24dp);
                    if (context != null) {
                        ViewColorUtils.showSnackbar(getView(), context.getString(R.string.toast_sort_by_id), Snackbar.LENGTH_SHORT);
                    }
                }
                reloadList();

                return true;
            case R.id.menu_refresh:

                reloadList();

                return true;

            case R.id.menu_reset:
                if (context != null) {
                    String message = this.context.getString(R.string.reset_all);
                    AlertDialog.Builder b = new AlertDialog.Builder(context);

                    b.setTitle(R.string.menu_reset);
                    b.setIcon(R.drawable.ic_settings_backup_restore_white_24dp);
                    b.setMessage(message + this.context.getString(R.string.can_not_be_canceled));
                    // Confirming hands the reset to ResetConfirmListener; the text warns it cannot
                    // be undone.
                    b.setPositiveButton(android.R.string.ok, new ResetConfirmListener(CountersFragment.this));

                    b.setNegativeButton(android.R.string.cancel, new CancelListener());
                    b.show();
                }
                return true;
            case R.id.menu_briefing:
                // The dialog is kept in a static field and made non-cancelable, so it stays up
                // until the briefing request started below completes through BriefingListener.
                BriefingDialogFragment.instance = new BriefingDialogFragment();
                final Bundle bundle = new Bundle();
                BriefingDialogFragment.instance.setArguments(bundle);
                BriefingDialogFragment.instance.setCancelable(false);

                if (getParentFragmentManager() != null) {
                    BriefingDialogFragment.instance.show(getParentFragmentManager(), "BriefingDialogFragment");
                }
                viewModel.repository.requestBriefing(new BriefingListener(viewModel));

                return true;

            case R.id.menu_privacy:
                ConsentInformation consentInformation = ConsentInformation.getInstance(getContext());

                CountersActivity cfi = CountersActivity.instance;
                String[] publisherIds = {"pub-0000000000000000"};
                ConsentInformation information = ConsentInformation.getInstance(cfi.activity);
                // Clears stored consent before requesting an update, so ConsentUpdateListener
                // receives a fresh status for the activity.
                information.reset();
                information.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(cfi));
                return true;
            case R.id.menu_help:
                ViewColorUtils.openUrl(context, "https://help.example/counter");
                return true;

            case android.R.id.home:

                // Up navigation is delegated to the activity's back handling when an activity
                // instance exists.
                CountersActivity cfi2 = CountersActivity.instance;

                if (cfi2 != null) {
                    cfi2.onBackPressed();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * The button belongs to the activity layout, not the fragment's. It is looked up once and
     * cached; when detached, the failure is logged and null is returned without caching.
     */
    public FloatingActionButton getFab() {

        if (fab == null) {

            if (getActivity() == null) {
                ErrorLog.logCaught(getContext());
                return null;
            }
            fab = getActivity().findViewById(R.id.floatingActionButton);
        }

        return fab;
    }

    @Override
    public void onPause() {

        super.onPause();

        // Clears the header message's selected state while the screen is paused.
        if (binding.messageText != null) {
            binding.messageText.setSelected(false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() == null) {
            return;
        }

        MenuItem item2 = menu.findItem(R.id.menu_briefing);
        item2.setIcon(R.drawable.ic_record_voice_over_white_24dp);

        // Restores the sort icon from the stored value so it matches what the sort cycle last
        // wrote; values 1 and 2 share the alphabetical icon.
        MenuItem item = menu.findItem(R.id.menu_sort);
        int sortValue = NumberFormatter.getInt(getContext(), "KEY_LIST_SORT_ALPHABETIZED");

        if (sortValue == 0) {
            item.setIcon(R.drawable.ic_sort_white_24dp);
        } else if (sortValue == 1) {
            item.setIcon(R.drawable.ic_sort_by_alpha_white_24dp);
        } else if (sortValue == 2) {
            item.setIcon(R.drawable.ic_sort_by_alpha_white_24dp);
        } else if (sortValue == 3) {
            item.setIcon(R.drawable.ic_access_time_white_24dp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads the list and restarts the header task.
        reloadList();
    }

    /**
     * Unmounts every counter and saves each one through the view model, then shows a snackbar and
     * reloads. The view argument anchors the snackbar; the menu passes null, which falls back to
     * the fragment's root view.
     */
    public void turnOffAllReminders(View view) {
        final List<CounterItem> items = viewModel.counterItems.getValue();

        if (items != null) {
            for (int index = 0; index <= items.size() - 1; ++index) {
                final CounterItem item = items.get(index);
                item.mounted = false;
                viewModel.updateItem(item, false);
            }
        }

        if (context != null) {
            ViewColorUtils.showSnackbar(view != null ? view : getView(), context.getString(R.string.toast_reminder_all_off), Snackbar.LENGTH_SHORT);
        }
        reloadList();
    }

    public void reloadList() {
        if (viewModel != null) {
            viewModel.reload();
        }
        // Runs even when viewModel is null, and it reads binding, so binding must already be
        // inflated.
        setUpInfoTable2();

    }

    public void setUpInfoTable2() {
        imageButton =
                binding.headerButton;
        DashBoardActivity.highlightTabIcon(context, imageButton, 4);
        // A new task is created on each call because an AsyncTask instance can execute only once.
        // If the executor refuses the task, the error is logged and the header keeps its previous
        // text.
        NextAlertTask task = new NextAlertTask(CountersFragment.this);
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            AppUtils.logError(context, "setUpInfoTable() ", e.getLocalizedMessage());
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String counterName = "";

        if (getContext() != null && CountersActivity.instance != null) {
            counterName = getContext().getString(R.string.counter_name);
        }


        // The adapter starts empty; ListObserver and the view model's reload fill it later.
        adapter = new CountersAdapter(listener, new ArrayList<CounterItem>(0), getActivity());

        binding.recyclerView.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addOnScrollListener(new ScrollListener(this));

        if (binding != null) {
            View view = binding.backgroundView;
            if (view != null) {
                view.setBackgroundColor(ColorResolver.getColor(context, R.color.material_grey_900));
            }
        }
        // Fills the header right away, before the observers below are registered.
        setUpInfoTable2();

        viewModel.refreshLiveData.observe(getViewLifecycleOwner(), new ListObserver(this));

        if (getActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            Objects.toString(actionBar);

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(ColorResolver.DrawableLoader.getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
                actionBar.setTitle(getString(R.string.counter_name_title));


                int primaryColor = ColorResolver.getColor(getActivity(), R.color.colorPrimaryDeep);
                ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
                actionBar.setBackgroundDrawable(colorDrawable);
            }
        }

        if (getActivity() == null) {

            ErrorLog.logCaught(getContext());
        } else {

            fab = getFab();

            if (fab != null) {
                fab.setImageResource(R.drawable.ic_add);
                fab.show();
                fab.setOnClickListener(new FabClickListener(this));
            }
        }

        viewModel.stateLiveData.observe(getViewLifecycleOwner(), new TypeObserver());

        viewModel.reminderLiveData.observe(getViewLifecycleOwner(), new ReminderObserver(this));

        Objects.toString(viewModel.counterItems.getValue());

        Context context = getContext();

        // A first-run flag that defaults to true when unset or when there is no context.
        boolean isFirstEnter = context != null ? context.getSharedPreferences("is_first_enter_counter_app_0826", Context.MODE_PRIVATE).getBoolean("is_first_enter_counter_app_0826", true) : true;

        if (isFirstEnter) {
            // Waits 2 seconds so the view model's first load can fill counterItems before the list
            // is checked.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Objects.toString(viewModel.counterItems.getValue());

                    // With no counters yet, the flag stays true, so this first-run step is tried
                    // again the next time the activity is created.
                    if (viewModel.counterItems.getValue() != null && !viewModel.counterItems.getValue().isEmpty()) {

                        // Applies a reminder to the first counter, updates the notification, and
                        // reloads so the header and list reflect it.
                        ReminderUtils.applyReminder(viewModel.counterItems.getValue().get(0), true, true, false, false, false, null, viewModel, getContext());

                        PrefUtils.updateNotification(getContext(), true, null, "", null);

                        reloadList();

                        Context context = getContext();

                        if (context != null)

                        {

                            SharedPreferences pref = context.getSharedPreferences("is_first_enter_counter_app_0826", Context.MODE_PRIVATE);

                            SharedPreferences.Editor edit = pref.edit();
                            // The flag is cleared only after the reminder has been applied, which
                            // ensures this setup runs once.
                            edit.putBoolean("is_first_enter_counter_app_0826", false);
                            edit.apply();
                        }
                    }
                }
            }, 2000);
        }
    }
}
