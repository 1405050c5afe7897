/*
 * Exercises the hourly bell preference of the settings screen against a fake media provider that
 * lists two ringtones. Before each test, open clears the shared bell player, registers the
 * provider under the media authority and opens the settings screen. chooseGong then drives the
 * bell dialog to pick the second ringtone and a volume. The tests check what is stored, what rings
 * when an announcement starts, and what Cancel, Silent and a paid preset do. Because
 * BellMediaPlayer.bellPlayer is static and shared across tests, it is reset before each one.
 */
package com.evtavo.hourlyreminder.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.tools.BellMediaPlayer;
import com.evtavo.hourlyreminder.tools.ReminderUtils;
import com.evtavo.hourlyreminder.ui.SettingsActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The on-the-hour bell: ringtone list, paid preset bells, volume. */
@RunWith(RobolectricTestRunner.class)
public class BellPreferenceTest {

    /** The media provider's ringtones: "Chime" and "Gong". */
    public static class Ringtones extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The override matters when a caller reads every projected column as a long: the title
            // columns then give 0, while the _id column keeps its integer value.
            MatrixCursor cursor = new MatrixCursor(projection) {
                @Override
                public long getLong(int column) { // text reads as 0, as in SQLite
                    return getType(column) == FIELD_TYPE_STRING ? 0 : super.getLong(column);
                }
            };
            // Only queries on internal-storage audio get rows. Any other URI gets an empty cursor
            // with the requested columns, so no external ringtones ever appear.
            if (uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
                String[] titles = {"Chime", "Gong"};
                for (int i = 0; i < titles.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Each row fills every requested column: _id gets 1 or 2 by position and
                        // any other column gets the title. So Gong is id 2, which matches the
                        // .../2 URI that chooseGong builds.
                        row[c] = projection[c].equals("_id") ? (Object) (i + 1) : titles[i];
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private SettingsScreen screen;
    private Context context;

    @Before
    public void open() throws InterruptedException {
        // The player is static, so without this reset a player left over from an earlier test
        // would be seen by the data-source assertions.
        BellMediaPlayer.bellPlayer = null;
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        screen = new SettingsScreen();
        context = screen.activity;
        // Stored as false before every test so this flag starts from the same value in each run.
        ReminderUtils.savePreferenceBool("is_first_english_voice", false, context);
    }

    private AlertDialog openBellDialog() {
        // Clicking the row's title view opens the dialog. Idling lets the dialog come up before
        // its alertDialog field is read.
        screen.row("key_setting_bell").findViewById(android.R.id.title).performClick();
        SettingsScreen.idle(100);
        return ((BellPreference) screen.find("key_setting_bell")).alertDialog;
    }

    /** Picks "Gong" (heard as a preview) at volume 4 and confirms; returns the bell's data source. */
    private DataSource chooseGong() {
        // Gong's data source is built from the same URI the provider yields for id 2. It is given
        // 500 ms of media info so the shadow player can prepare and play it.
        DataSource gong = DataSource.toDataSource(context, Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/2"));
        ShadowMediaPlayer.addMediaInfo(gong, new ShadowMediaPlayer.MediaInfo(500, 0));
        AlertDialog dialog = openBellDialog();
        ListView list = dialog.getListView();
        // Tapping row 1 both selects Gong and starts a preview, which is why the shared player
        // already holds Gong's source before OK is pressed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(gong, shadowOf(BellMediaPlayer.bellPlayer).getDataSource());
        ((DiscreteSeekBar) dialog.findViewById(R.id.bell_volume_seekBar_dialog)).setProgress(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsScreen.idle(100);
        ReminderUtils.savePreferenceInt("alert_for_hourly_voice_index_paid", -1, context); // no baby voice before the bell
        return gong;
    }

    @Test
    public void chosenRingtoneAndVolumeAreStoredAndRungOnTheHour() {
        DataSource gong = chooseGong();
        assertEquals("Gong", ReminderUtils.getStringPreference("alert_for_hourly_title", context));
        assertEquals(gong, DataSource.toDataSource(context, Uri.parse(ReminderUtils.getStringPreference("alert_for_hourly_uri", context))));
        assertEquals(4, ReminderUtils.getNotificationVolume(context));
        assertTrue(((BellPreference) screen.find("key_setting_bell")).isChecked());

        // Starting an announcement must ring the stored Gong on the bell's stream and set that
        // stream to the stored volume of 4.
        screen.startAnnouncement();
        assertEquals(gong, shadowOf(BellMediaPlayer.bellPlayer).getDataSource());
        assertEquals(4, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(BellPreference.streamType));
    }

    @Test
    public void rowTappedInACancelledDialogIsNotStoredByTheNextOk() {
        DataSource gong = chooseGong();
        AlertDialog dialog = openBellDialog();
        ListView list = dialog.getListView();
        // Row 0 (Chime) is tapped but the dialog is cancelled. The next dialog is confirmed
        // without any tap, and it must still store Gong.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SettingsScreen.idle(100);

        openBellDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsScreen.idle(100);
        assertEquals("Gong", ReminderUtils.getStringPreference("alert_for_hourly_title", context));
        assertEquals(gong, DataSource.toDataSource(context, Uri.parse(ReminderUtils.getStringPreference("alert_for_hourly_uri", context))));
    }

    @Test
    public void paidPresetBellIsRefusedWhileUnpaid() {
        String before = ReminderUtils.getStringPreference("alert_for_hourly_title", context);
        AlertDialog dialog = openBellDialog();
        ((RadioGroup) dialog.findViewById(R.id.radio_group)).getChildAt(2).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsScreen.idle(100);

        assertEquals(before, ReminderUtils.getStringPreference("alert_for_hourly_title", context));
        assertTrue(dialog.isShowing());
        assertTrue(SettingsActivity.inAppOfPurchasePreference.getDialog().isShowing());
    }

    @Test
    public void silentTurnsTheBellOff() {
        chooseGong();
        // The neutral button is Silent: it turns the bell off even though Gong was just chosen.
        openBellDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        SettingsScreen.idle(100);
        assertFalse(BellPreference.isBellEnabled(context));

        screen.startAnnouncement();
        MediaPlayer bell = BellMediaPlayer.bellPlayer;
        // Either no player was made or it was never given a source; both outcomes mean no bell
        // rang.
        assertTrue(bell == null || shadowOf(bell).getDataSource() == null);
    }
}
