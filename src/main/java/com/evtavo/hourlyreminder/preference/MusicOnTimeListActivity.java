/*
 * Shows a searchable single-choice list of music tracks, lets the user preview one, and saves the
 * choice when the user leaves. onCreate builds the toolbar, search bar and buttons. It gives
 * clicks and text changes to listener objects that get this activity, then starts
 * LoadMusicRunnable on a new thread. The choice is held in selectedIndex, selectedUri and
 * selectedName, and playback in mediaPlayer, streamType and savedVolume. onBackPressed either
 * closes the search bar, or stops the preview, restores the volume and writes the choice to the
 * bell or music preference, depending on how the screen was opened and on the pro check.
 */
package com.evtavo.hourlyreminder.preference;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import audio.AudioRouter;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.fragment.ActiveFragmentHolder;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;

import billing.BillingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import p7.NavigationClickListener;
import p7.ItemClickListener;
import p7.LoadMusicRunnable;
import p7.PositiveClickListener;
import p7.NegativeClickListener;
import p7.SearchIconClickListener;
import p7.CancelClickListener;
import p7.DeleteClickListener;
import p7.OkClickListener;
import p7.EditTextClickListener;
import p7.SearchTextWatcher;

import util.PrefUtils;
import util.AppUtils;
import util.DeviceUtil;

public class MusicOnTimeListActivity extends AppCompatActivity {
	public static final int INITIAL_POSITION = 0;
    public Toolbar toolbar;
    public EditText searchEdit;
    public ListView listView;
	public ArrayAdapter<String> adapter;
	/**
	 * These empty arrays are the start values for titles and uris, so both lists begin with no
	 * entries.
	 */
	public final String[] emptyTitles = {};
	public final Uri[] emptyUris = {};
	public ImageButton searchIcon;
	public Button okButton, cancelButton, deleteButton;
    public View rootView;
    public TextView searchTitle;
    /**
     * Set to this in onCreate; the nested runnables reach the activity and its context through
     * this field.
     */
    public MusicOnTimeListActivity activity;

    /**
     * The adapter is built on this list itself, not a copy, so the rows come from whatever it
     * holds when the adapter is told of changes; both lists are null after onDestroy.
     */
    public ArrayList titles;
    public ArrayList uris;
	public Uri selectedUri = null;
	public String selectedName;
    public MediaPlayer mediaPlayer;
    /**
     * This is the stream whose volume onBackPressed restores; applyAudioRoute switches it between
     * alarm and music.
     */
    public int streamType = AudioManager.STREAM_ALARM;
    /**
     * Level to put back on leaving. onBackPressed restores it and keeps it.
     */
    public int savedVolume;
    /**
     * This row is checked again and scrolled to after the search bar closes in onBackPressed.
     */
    public int selectedIndex = 0;
    public Cursor cursor = null;
	/**
	 * True only when opened with FROM equal to ONTIME_DEFAULT_BELL; then the pro check is skipped,
	 * delete is hidden and the choice goes to BellPreference.
	 */
	public boolean fromDefaultBell = false;
	public boolean previewActive = false;


	/**
	 * While this is true, the wait loop in onBackPressed keeps polling before it checks the saved
	 * row again.
	 */
	public boolean searchPending = false;

    @Override
    public final void onBackPressed() {

		// The keyboard is hidden first, on both the search-closing path and the leaving path.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
		Objects.toString(selectedUri);

		// wait until the search has finished before restoring the checked item of the list
		if (searchEdit.hasFocus() == true) {

			// Clearing the text and swapping the field for the icon and title puts the bar back in
			// its idle state; this branch returns without leaving the screen.
			searchEdit.setText("");
			searchEdit.setVisibility(View.INVISIBLE); //initial
			searchIcon.setVisibility(View.VISIBLE);
			searchTitle.setVisibility(View.VISIBLE);

			AsyncTask asyncTask = new AsyncTask() {
				@Override
				public final Object doInBackground(Object[] objects) {
					int attempts = 0;
					// It polls every 100 ms and gives up after 50 tries, so the wait ends even if
					// searchPending never turns false.
					while (searchPending) {
						if (++attempts > 50) return null;  // check for 5 seconds
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							AppUtils.logError(activity, "onBackPressed ", e.getLocalizedMessage());
						}
					}
					return null;
				}

				@Override
				public final void onPostExecute(Object o) {
					super.onPostExecute(o);

					// This runs on the UI thread, so the list can be touched here: setItemChecked
					// restores the radio mark and setSelection scrolls to that row.
					int selected = selectedIndex;
					AbsListView listView = (MusicOnTimeListActivity.this).listView;
					if (listView != null) {
						listView.setItemChecked(selected, true);
						listView.setSelection(selectedIndex);
					}
				}
			};
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			return;
		}

		// The preview is stopped and released before the pro check, so it ends even when a non-pro
		// user is sent to purchase and stays here.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		previewActive = false;

		// restore the volume that was saved before the preview
		Context context = this.activity;
		int stream = streamType;
		int previousVolume = savedVolume;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			// For example, with 3 saved and a preview at 7, the stream returns to 3 and 3 stays
			// in savedVolume.
			audioManager.setStreamVolume(stream, previousVolume, 0);
		}

		// Only the default-bell path and pro users save and finish; everyone else gets a toast and
		// the purchase flow, and the screen stays open.
		if (fromDefaultBell == true || BillingHelper.ProVersionChecker.isProVersion(activity)) {

			if (fromDefaultBell == true) {
				(new Thread(new MusicOnTimeListActivity.SelectionSaveRunnable(this))).start();
			} else {
				HourlyTextPreference hourlyTextPreference = HourlyTextPreference.getInstance(MusicOnTimeListActivity.this.activity);
				Uri uri = selectedUri;
				String name = selectedName;
				// When nothing is selected, the music preference gets two empty strings in place
				// of a uri and a name.
				if (uri != null) {
					if (hourlyTextPreference != null) {
						hourlyTextPreference.applyChangedMusic(uri.toString(), name);
					}
				} else if (hourlyTextPreference != null) {
					hourlyTextPreference.applyChangedMusic("", "");
				}
			}

			super.onBackPressed();

		} else {
			PrefUtils.showToast(R.string.settings_inapp_sub_music_toast, this.activity, false);
			DashBoardActivity.instance.launchPurchase();
		}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);
        AppUtils.applyTheme(this);

        this.activity = MusicOnTimeListActivity.this;
        previewActive = false;
		fromDefaultBell = false;
		Objects.toString(getIntent());
		if (getIntent() != null) {
			// The match ignores case; a missing extra leaves fromDefaultBell false.
			String from = getIntent().getStringExtra("FROM");
			if (from != null && from.equalsIgnoreCase("ONTIME_DEFAULT_BELL")) {
				fromDefaultBell = true;
			}
		}
		// Initialised before the pro checks made below and in onBackPressed.
		BillingHelper.ProVersionChecker.init(this.activity);
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.activity_music_list, null);

		// The offer dialog sits over the list, which still loads; without pro, leaving the screen
		// later will not save the choice.
		if (fromDefaultBell == false && !BillingHelper.ProVersionChecker.isProVersion(this.activity)) {
			int theme = R.style.PauseDialog;
			if (AppUtils.isDarkTheme(activity)) theme = R.style.PauseDialog_Dark;
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, theme);
			builder.setTitle(R.string.settings_inapp_get_all);

			int icon = R.drawable.ic_card_giftcard_black_24dp;
			if (AppUtils.isDarkTheme(this.activity)) {
				icon = R.drawable.ic_card_giftcard_white_24dp;
			}

			builder.setIcon(icon);
			builder.setMessage(R.string.settings_inapp_sub_music_toast);
			builder.setPositiveButton(R.string.settings_inapp_title, new PositiveClickListener());
			builder.setNegativeButton(android.R.string.no, new NegativeClickListener());
			builder.show();
		}

		setContentView(rootView);

        toolbar = rootView.findViewById(R.id.music_list_toolbar);
        searchTitle = rootView.findViewById(R.id.music_select_search_title);
        searchEdit = rootView.findViewById(R.id.music_select_search_edit_text);
        searchIcon = rootView.findViewById(R.id.music_select_search_icon);
        cancelButton = rootView.findViewById(R.id.music_cancel);
        deleteButton = rootView.findViewById(R.id.music_delete);
        okButton = rootView.findViewById(R.id.music_ok);

        // In verb-last languages the word for "select" follows the title; otherwise it precedes it.
        if (DeviceUtil.isVerbLastLanguage(this.activity)) {
            StringBuilder sb = new StringBuilder();
            sb.append(searchTitle.getText());
            sb.append(" ");
            sb.append(getString(R.string.select));
            searchTitle.setText(sb.toString());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.select));
            sb.append(" ");
            sb.append(searchTitle.getText());
            searchTitle.setText(sb.toString());
        }

		AppUtils.setBackgroundDrawable(toolbar, AppUtils.createDefaultGradient(this.activity, GradientDrawable.Orientation.RIGHT_LEFT));
		LinearLayout buttonLayout = rootView.findViewById(R.id.music_button_layout);
		// Delete is hidden for the default bell, which has no music to remove.
		if (fromDefaultBell == true) {
			deleteButton.setVisibility(View.GONE);
		}

		// The buttons get a top-to-bottom primary-to-accent gradient, while the toolbar's gradient
		// runs right to left.
		GradientDrawable g2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				AppUtils.getPrimaryColor(activity), AppUtils.getAccentColor(activity) });
		g2.setShape(GradientDrawable.RECTANGLE);
		AppUtils.setBackgroundDrawable(buttonLayout, g2);

        searchIcon.setOnClickListener(new SearchIconClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this));
        searchEdit.setOnClickListener(new EditTextClickListener());
        SearchTextWatcher textWatcher = new SearchTextWatcher(this);
        searchEdit.addTextChangedListener(textWatcher);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = findViewById(R.id.music_listView);
        // Wrapping Arrays.asList in an ArrayList makes the lists growable; a bare Arrays.asList
        // list has a fixed size.
        titles = new ArrayList(Arrays.asList(emptyTitles));
        uris = new ArrayList(Arrays.asList(emptyUris));

        adapter = new ArrayAdapter<String>(this, R.layout.radio_select_list, android.R.id.text1, titles);
		listView.setDividerHeight(1);
		// Single choice allows one checked row at a time, which matches the single selectedIndex.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        (new Thread(new LoadMusicRunnable(this))).start();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is released, the cursor closed and the lists emptied; these fields are then
        // left null, so code running later must check them before use.
        stopMediaPlayer();
        if (cursor != null) {
            cursor.close();
        }
        cursor = null;

        if (titles != null) {
            titles.clear();
        }
        titles = null;
        if (uris != null) {
            uris.clear();
        }
        uris = null;
		previewActive = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
		// The ad area is hidden on every resume whenever the layout contains it.
		LinearLayout ad_layout = findViewById(R.id.music_list_ads_layout);
		if (ad_layout != null) {
			ad_layout.setVisibility(View.GONE);
		}
    }

    public final void applyAudioRoute() {
		// A headset counts when one is wired in or Bluetooth is connected. For example, with
		// Bluetooth on and the speaker setting false, the middle branch applies and streamType
		// becomes STREAM_MUSIC. Without a headset, or with the setting on, the alarm attributes
		// and stream apply.
		boolean speakerOn = PrefUtils.getBoolean(activity, "key_settings_headset_speaker", false);
		boolean headset = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;

		if (headset == true && speakerOn) {
			AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
			streamType = AudioManager.STREAM_ALARM;
		} else if (headset == true) {
			AudioRouter.setAudioAttributes(1, 2, mediaPlayer);
			streamType = AudioManager.STREAM_MUSIC;
		} else {
			AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
			streamType = AudioManager.STREAM_ALARM;
		}
    }

    public final void stopMediaPlayer() {
        try {
			// The player is paused, then stopped, only while it plays; reset and release always
			// run on a non-null player, and an IllegalStateException from any step is logged, not
			// thrown.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
			}
		}
        catch (IllegalStateException e) {
			AppUtils.logWarning(this, "MusicOnTimeListActivity stopMediaPlayer " + e.getMessage());
		}
        // This field is cleared even when a step threw, so a released player is never used through
        // it again.
        mediaPlayer = null;
    }

    /**
     * Started on a new thread by onBackPressed for the default-bell path; it finds an activity and
     * posts SelectionApplyRunnable to that activity's UI thread.
     */
    public static final class SelectionSaveRunnable implements Runnable {
        public final MusicOnTimeListActivity owner;

        public SelectionSaveRunnable(MusicOnTimeListActivity owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            FragmentActivity activity = this.owner;
            try {
                activity = this.owner.activity;
            } catch (ClassCastException ex) {
                // If reading the owner's activity throws, the activity of OnTimeFragment.instance
                // is used, or null when no fragment exists.
                AppUtils.logError(this.owner.activity, "MusicOnTimeListActivity onBackPressed() 1 ", ex.getMessage());
                try {
                    // fall back to the activity hosting OnTimeFragment
                    Fragment frag = OnTimeFragment.instance;
                    if (frag != null) {
                        activity = frag.getActivity();
                    } else {
                        activity = null;
                    }
                } catch (ClassCastException e2) {
                    AppUtils.logWarning(this.owner.activity, "MusicOnTimeListActivity onBackPressed() 2" + ex.getMessage());
                    return;
                }
            }
            // When no activity can be found, the selection is not saved.
            if (activity != null) {
                activity.runOnUiThread(new MusicOnTimeListActivity.SelectionSaveRunnable.SelectionApplyRunnable(this));
            }
        }

        /**
         * Runs on the UI thread and copies the owner's selectedName and selectedUri into a
         * BellPreference as a pending change, then applies it.
         */
        public static final class SelectionApplyRunnable implements Runnable {
            public final MusicOnTimeListActivity.SelectionSaveRunnable saveRunnable;

            public SelectionApplyRunnable(MusicOnTimeListActivity.SelectionSaveRunnable saveRunnable) {
                this.saveRunnable = saveRunnable;
            }

            @Override
            public final void run() {
                MusicOnTimeListActivity.SelectionSaveRunnable action = this.saveRunnable;
                String title = BellPreference.getInstance(action.owner.activity).ringtoneTitle;
                ActiveFragmentHolder holder = ActiveFragmentHolder.getInstance();
                Objects.toString(holder);
                MusicOnTimeListActivity activity = action.owner;
                BellPreference pref2;
                Uri uri;
                // The BellPreference held by ActiveFragmentHolder is preferred; the one from
                // BellPreference.getInstance is used only when the holder or its preference is
                // null.
                if (holder != null && (pref2 = holder.bellPreference) != null) {
                    String selectedName = activity.selectedName;
                    uri = activity.selectedUri;
                    pref2.hasPendingChange = true;
                    pref2.pendingTitle = selectedName;
                    // A null selection is stored as a null pending uri, not as an empty string.
                    pref2.setPendingUri(uri != null ? uri.toString() : null);
                    pref2.applyChanges(activity.activity);
                } else {
                    // If getInstance also returns null, nothing is saved.
                    BellPreference preference1 = BellPreference.getInstance(activity.activity);
                    Objects.toString(preference1);
                    if (preference1 != null) {
                        String selectedName = activity.selectedName;
                        uri = activity.selectedUri;
                        preference1.hasPendingChange = true;
                        preference1.pendingTitle = selectedName;
                        preference1.setPendingUri(uri != null ? uri.toString() : null);
                        preference1.applyChanges(activity.activity);
                    }
                }
            }
        }
    }
}
