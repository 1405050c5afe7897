/*
 * Tests the music picker that the hourly music dialog opens, backed by an in-memory audio table
 * served under the media authority. setUp inserts three music tracks. The first test taps an
 * hour's edit button on the dashboard, lets the picker it starts list, filter and return a track,
 * and checks that the dialog's per-day arrays and edit box took the track. The second test checks
 * that OK is refused when the in-app item is not owned. The list loads asynchronously, so
 * waitForList polls its row count.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evtavo.feature.inapp.billing.BillingClientWrapper;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.ui.DashBoardActivity;
import com.evtavo.hourlyreminder.ui.fragment.OnTimeFragment;
import com.evtavo.hourlyreminder.zAdsInApp.ui.InAppActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.BillingHelper;
import billing.BillingRepository;

/** The music list of the hourly music dialog. */
@RunWith(RobolectricTestRunner.class)
public class MusicOnTimeListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The media store's audio table, with the rows a test puts in. */
    public static class AudioProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database tied to this provider instance, so each
            // registration of the provider starts with an empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored: every query goes to the single audio table with the caller's
            // projection, selection, arguments and sort order.
            return db.query("audio", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the request URI, so the three titles inserted in setUp
            // get ids 1, 2 and 3 in order.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered under the plain media authority, so inserts and queries on the external audio
        // URI reach this table.
        Robolectric.setupContentProvider(AudioProvider.class, "media");
        for (String title : new String[]{"Morning Song", "Evening Song", "Rain"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.TITLE, title);
            row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @After
    public void tearDown() {
        BillingClientWrapper.ownedForTest.clear();
        BillingHelper.reset();
    }

    private static void waitForList(MusicOnTimeListActivity activity, int rows) throws InterruptedException {
        // Polls up to 100 times, each a 20 ms real sleep plus 20 ms of looper time, until the list
        // shows the wanted number of rows. On timeout it returns and the following assertion
        // fails.
        for (int i = 0; i < 100 && activity.listView.getCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void listsSearchesAndHandsTheChosenTrackBack() throws Exception {
        // Owning the first in-app SKU, then resetting the helper, lets the picker's OK go through.
        BillingClientWrapper.ownedForTest.add(BillingRepository.INAPP_SKUS[0]);
        BillingHelper.reset();
        util.PrefUtils.setAppOn(context, true);
        DashBoardActivity dashBoard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OnTimeFragment.instance.musicText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        HourlyTextPreference hourly = HourlyTextPreference.getInstance(context);
        // Hour 7's full-edit button starts the picker. Its intent is taken from the dashboard and
        // used to build the picker, so the chosen track goes back to hour 7.
        hourly.fullEditButtons[7].performClick();
        Intent picker = shadowOf(dashBoard).getNextStartedActivity();
        MusicOnTimeListActivity activity = Robolectric.buildActivity(MusicOnTimeListActivity.class, picker).setup().get();
        waitForList(activity, 3);
        // The list does not follow insert order: Evening Song, the second row inserted, is shown
        // first.
        assertEquals("Evening Song", activity.listView.getItemAtPosition(0));

        // The lower-case query still matches Morning Song, so the filter matches regardless of
        // case.
        activity.searchEdit.setText("morning");
        waitForList(activity, 1);
        assertEquals("Morning Song", activity.listView.getItemAtPosition(0));

        shadowOf(activity.listView).performItemClick(0);
        activity.searchEdit.clearFocus();
        activity.okButton.performClick();
        assertTrue(activity.isFinishing());
        // The choice lands in the day-by-hour arrays at the selected day and hour 7: the title
        // goes into musicTitles, the track's URI into musicNames, and the title is shown in edit
        // box 7.
        assertEquals("Morning Song", hourly.musicTitles[hourly.selectedDay][7]);
        assertEquals(activity.selectedUri.toString(), hourly.musicNames[hourly.selectedDay][7]);
        assertEquals("Morning Song", hourly.hourEditTexts.get(7).getText().toString());
    }

    @Test
    public void choosingIsRefusedWhileUnpaid() {
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        // The picker is built without an intent and with nothing owned, so OK must show the music
        // toast, keep the picker open and start the in-app screen from the dashboard.
        MusicOnTimeListActivity activity = Robolectric.buildActivity(MusicOnTimeListActivity.class).setup().get();
        activity.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(context.getString(R.string.settings_inapp_sub_music_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        assertEquals(InAppActivity.class.getName(),
                shadowOf(DashBoardActivity.instance).getNextStartedActivity().getComponent().getClassName());
    }
}
