/*
 * Screen that lists alarm sounds in a single-choice list, with search and preview, and on back
 * writes the choice into AlarmSettingsFragment.instance and returns it to the caller. onCreate
 * inflates the layout, wires listeners that each receive this activity, and starts
 * TrackLoaderRunnable on a new thread. Those helpers share this activity's public fields, such as
 * titleList, uriList, selectedUri, selectedIndex and isLoading. The stream volume read in onCreate
 * is put back on back navigation. The MediaPlayer is released both there and in onDestroy.
 */
package com.evtavo.hourlyreminder.alarm;

import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.receiver.BlueToothReceiver;
import com.evtavo.hourlyreminder.receiver.HeadSetReceiver;

import billing.BillingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import musiclist.AdsLayoutListener;
import musiclist.CancelButtonListener;
import musiclist.ItemClickListener;
import musiclist.NavigationClickListener;
import musiclist.OkButtonListener;
import musiclist.SearchEditClickListener;
import musiclist.SearchIconListener;
import musiclist.SearchTextWatcher;
import musiclist.TrackLoaderRunnable;

import util.AppUtils;
import util.DeviceUtil;

import audio.AudioRouter;

public class MusicListActivity extends AppCompatActivity {

    public View contentView;
    public EditText searchEditText;
    public Toolbar toolbar;
    public TextView searchTitle;
    public ImageButton searchIconButton;

    public ListView listView;
    /**
     * Titles shown in the list, starting empty from initialTitles. The adapter wraps this list
     * itself rather than a copy.
     */
    public ArrayList titleList;
    /**
     * Uris kept beside the titles, starting empty from initialUris. Like titleList, it is cleared
     * and nulled in onDestroy.
     */
    public ArrayList uriList;

    public Button cancelButton;
    public Button deleteButton;
    public Button okButton;

    public final String[] initialTitles = {};
    public final Uri[] initialUris = {};
    /**
     * Still null on back means nothing was picked, so the default sound is stored and the result
     * is RESULT_CANCELED.
     */
    public Uri selectedUri = null;

    /**
     * Stream whose volume is saved and restored; applyAudioRouting switches it between
     * STREAM_ALARM and STREAM_MUSIC.
     */
    public int audioStreamType = AudioManager.STREAM_ALARM;
    /**
     * List position checked again once the search box closes and loading is over.
     */
    public int selectedIndex = 0;

    public String defaultTitle;
    public Uri defaultUri;

    public String lastTitle;

    public MediaPlayer mediaPlayer;
    public Alarm alarmSettings;

    public ArrayAdapter<String> listAdapter;

    public MusicListActivity context;

    /**
     * Closed and nulled in onDestroy when set.
     */
    public Cursor cursor = null;

    public boolean isPlaybackActive = false;
    /**
     * Polled every 100 ms by the task in onBackPressed, which waits while this is true.
     */
    public boolean isLoading = false;
    /**
     * When true on back with a selected Uri, the Uri is not written to the preference and no
     * result is set.
     */
    public boolean isPreviewing = false;

    public String selectedTitle;

    /**
     * Volume of audioStreamType read in onCreate and put back in onBackPressed. That method also
     * stores the level it replaces here.
     */
    public int savedVolume;
    /**
     * Splits milliseconds into hours, minutes and seconds; for example, 65000 gives "1:05" and
     * 5000 gives "00:05". Only a zero minute count is padded, so 3725000 gives "1:2:05". Hours
     * appear only when nonzero. Any exception is printed and yields null.
     */
    public static String formatDuration(long durationMillis) {
        try {
            long hours = TimeUnit.MILLISECONDS.toHours(durationMillis);
            durationMillis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
            String minuteString = String.valueOf(minutes);
            if (minuteString.equalsIgnoreCase("0")) {
                minuteString = "00";
            }
            durationMillis -= TimeUnit.MINUTES.toMillis(minutes);
            // Five digits of milliseconds, so the first two are the seconds: 5000 gives "05".
            String secondString = String.format(Locale.US, "%05d", durationMillis);
            if (secondString.length() >= 2) {
                secondString = secondString.substring(0, 2); // Get the first two characters
            } else {
                secondString = "00"; // If the length is less than two, keep the second as 00
            }
            if (hours > 0) {
                return hours + ":" + minuteString + ":" + secondString;
            } else {
                return minuteString + ":" + secondString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Back has two meanings here. With the search box focused it only closes the search. Otherwise
     * it settles the result, releases playback, restores the volume and finishes.
     */
    @Override
    public final void onBackPressed() {
        searchEditText.hasFocus();

        // The keyboard is hidden in both cases, before focus decides the branch.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        AlarmSettingsFragment f = null;

        Objects.toString(selectedUri);

        if (searchEditText.hasFocus()) {
            searchEditText.setText("");
            searchEditText.setVisibility(View.INVISIBLE);
            searchIconButton.setVisibility(View.VISIBLE);
            searchTitle.setVisibility(View.VISIBLE);

            // Wait (up to 5 seconds) for the list to finish loading before restoring the selection.
            final AsyncTask<Void, Void, Void> loadingTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    int attempts = 0;
                    while (isLoading) {
                        // An interrupt is only logged, and the loop goes on polling until loading
                        // ends or the attempts run out.
                        if (++attempts > 50) {
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            AppUtils.log(context, "onBackPressed ", e.getLocalizedMessage());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    int position = selectedIndex;

                    if (listView != null) {
                        listView.setItemChecked(position, true);
                        listView.setSelection(selectedIndex);
                    }
                }
            };

            // Runs on the shared thread pool, so the polling wait stays off the main thread and
            // does not queue behind serial AsyncTasks.
            loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            int returnCode;

            boolean isPreview = isPreviewing;
            f = AlarmSettingsFragment.instance;

            // For example, a picked Uri outside preview gives RESULT_OK and is written to the
            // fragment's music preference. No Uri gives RESULT_CANCELED and writes defaultUri
            // instead.
            if (selectedUri != null) {
                returnCode = RESULT_OK;
                if (!isPreview && f != null) {
                    try {
                        f.musicPreference.setAlarmUri(selectedUri);
                    } catch (Exception e) {
                        AppUtils.logError(context, "MusicListActivity onBackPressed() 1 " + e.getMessage());
                    }
                }
            } else {
                if (f != null) {
                    try {
                        f.musicPreference.setAlarmUri(defaultUri);
                    } catch (Exception e) {
                        AppUtils.logError(context, "MusicListActivity onBackPressed() 2 " + e.getMessage());
                    }
                }
                selectedTitle = defaultTitle;
                returnCode = RESULT_CANCELED;
            }

            // The result and title are skipped only for a preview that ended with a selection. A
            // cancel always reports defaultTitle.
            if (!isPreviewing || returnCode == RESULT_CANCELED) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectedItemTitle", selectedTitle);
                setResult(returnCode, resultIntent);
                f = AlarmSettingsFragment.instance;
                if (f != null) {
                    try {
                        // Stores the title in the fragment's alarm and shows it as the preference
                        // summary; any exception here is ignored.
                        String rv = f.getAlarm().musicTitle = selectedTitle;

                        if (AlarmSettingsFragment.instance.musicTitlePreference != null) {
                            AlarmSettingsFragment.instance.musicTitlePreference.setSummary(rv);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // The player is stopped, reset and released before finishing, and the flags are
            // cleared so no preview state outlives the screen.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            isPlaybackActive = false;
            isPreviewing = false;

            {
                Context ctx = context;
                int streamType = audioStreamType;
                int volumeToRestore = savedVolume;

                AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

                if (audioManager != null) {
                    // The current level goes into savedVolume before the stream is set back to the
                    // level held from onCreate.
                    savedVolume = audioManager.getStreamVolume(streamType);
                    audioManager.setStreamVolume(streamType, volumeToRestore, 0);
                }
            }

            // Finishes only on this branch, so back with the search open keeps the screen.
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            // Theme and window setup run before setContentView, and context is set before any
            // later use.
            AppUtils.applyTheme(this);
            AppUtils.setupWindow(this);
            context = this;
            // Read before any preview can change the volume; onBackPressed restores this level.
            savedVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(audioStreamType);
            isPlaybackActive = false;
            isPreviewing = false;

        }

        BillingHelper.ProVersionChecker.isProVersion(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.activity_music_list, null);

        AlarmSettingsFragment f = AlarmSettingsFragment.instance;
        if (f != null) {
            alarmSettings = f.getAlarm();
        }


        setContentView(contentView);

        toolbar = contentView.findViewById(R.id.music_list_toolbar);

        searchTitle = contentView.findViewById(R.id.music_select_search_title);

        searchEditText = contentView.findViewById(R.id.music_select_search_edit_text);

        searchIconButton = contentView.findViewById(R.id.music_select_search_icon);

        cancelButton = contentView.findViewById(R.id.music_cancel);
        deleteButton = contentView.findViewById(R.id.music_delete);
        okButton = contentView.findViewById(R.id.music_ok);

        LinearLayout l = contentView.findViewById(R.id.music_button_layout);

        deleteButton.setVisibility(View.GONE);

        GradientDrawable c = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {AppUtils.getGradientStartColor(context), AppUtils.getGradientEndColor(context)});
        c.setShape(GradientDrawable.RECTANGLE);

        AppUtils.setBackgroundDrawable(l, c);

        String v = "";
        // Word order of the title depends on the language: verb-last languages put the existing
        // title text before the word for select.
        if (DeviceUtil.isVerbLastLanguage(context)) {
            v = searchTitle.getText() + " " + getString(R.string.select);
            searchTitle.setText(v);
        } else {
            v = getString(R.string.select) + " " + searchTitle.getText();
            searchTitle.setText(v);
        }

        AppUtils.setBackgroundDrawable(toolbar, AppUtils.createDefaultGradient(context, GradientDrawable.Orientation.RIGHT_LEFT));

        cancelButton.setOnClickListener(new CancelButtonListener(this));

        okButton.setOnClickListener(new OkButtonListener(this));

        searchIconButton.setOnClickListener(new SearchIconListener(this));
        searchEditText.setOnClickListener(new SearchEditClickListener());

        SearchTextWatcher searchTextWatcher = new SearchTextWatcher(this);

        searchEditText.addTextChangedListener(searchTextWatcher);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        listView = findViewById(R.id.music_listView);

        titleList = new ArrayList(Arrays.asList(initialTitles));
        uriList = new ArrayList(Arrays.asList(initialUris));

        // The adapter wraps titleList itself, so entries added to that list appear once the
        // adapter is notified.
        listAdapter = new ArrayAdapter<>(this, R.layout.radio_select_list, android.R.id.text1, titleList);

        listView.setDividerHeight(1);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // Track loading starts last, after the list, adapter and listeners exist, since the
        // runnable receives this activity.
        new Thread(new TrackLoaderRunnable(this)).start();
    }

    @Override
    public final void onDestroy() {
        // Releases the player and cursor and clears both lists. titleList and uriList are null
        // afterwards, so code running later must check them.
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (cursor != null) {
            cursor.close();
        }
        cursor = null;
        if (titleList != null) {
            titleList.clear();
        }
        titleList = null;
        if (uriList != null) {
            uriList.clear();
        }
        uriList = null;
        isPlaybackActive = false;
    }
    @Override
    public final void onResume() {
        super.onResume();

        LinearLayout adsLayout = findViewById(R.id.music_list_ads_layout);

        if (adsLayout != null) {
            Context f = context;
            boolean isPro = BillingHelper.ProVersionChecker.isProVersion(f);
            // Ads stay hidden for pro or ad-free users. Otherwise the layout is shown, and a
            // global layout listener is added on every resume.
            if (isPro || BillingHelper.ProVersionChecker.isAdFree(f)) {
                adsLayout.setVisibility(View.GONE);
            } else {
                adsLayout.setVisibility(View.VISIBLE);
                adsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AdsLayoutListener(this, adsLayout));
            }
        }
    }

    public final void applyAudioRouting(Alarm alarmSettings) {
        // A null alarm counts as not asking for the alarm stream.
        boolean useAlarmStream = alarmSettings != null && alarmSettings.headsetSpeaker;
        boolean isDevicePlugged = HeadSetReceiver.headsetPlugged || BlueToothReceiver.isConnected;

        // With a headset or Bluetooth device the media stream is used, unless the alarm asks for the alarm stream.
        if (isDevicePlugged && useAlarmStream) {
            AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
            // audioStreamType follows the routing, so onBackPressed reads and restores the volume
            // of the stream in use.
            audioStreamType = AudioManager.STREAM_ALARM;
        } else if (isDevicePlugged) {
            AudioRouter.setAudioAttributes(1, 2, mediaPlayer);
            audioStreamType = AudioManager.STREAM_MUSIC;
        } else {
            AudioRouter.setAudioAttributes(4, 4, mediaPlayer);
            audioStreamType = AudioManager.STREAM_ALARM;
        }
    }

}
