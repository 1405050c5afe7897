/*
 * Covers choosing music for an alarm, using a fake MediaStore provider that lists two tracks.
 * openList clicks the editor's music row, builds the started MusicListActivity and waits for its
 * background load to finish. The test picks the second track and confirms with OK. It then checks
 * the result intent, the row summary and the stored alert URI. A second visit checks that the
 * earlier choice is pre-selected and that Cancel leaves it unchanged.
 */
package com.evtavo.hourlyreminder.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evtavo.hourlyreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import settings.AlarmSettingsFragment;
import settings.AlarmSettingsFragmentTest;

/** Music for an alarm: the sound row opens the track list, OK hands the track back, Cancel keeps the old one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MusicListActivityTest {
    /** The device's music as MediaStore lists it. */
    public static class Tracks extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The selection and sort arguments are ignored. Row values are placed in the caller's
            // projection order, so the list is expected to ask for id, title and duration in that
            // order. The durations are in milliseconds: 185000 and 61000 become "3:05" and "1:01".
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{11L, "Morning Song", 185000L});
            cursor.addRow(new Object[]{12L, "Sunrise", 61000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static MusicListActivity openList(AlarmSettingsFragment editor) throws InterruptedException {
        editor.musicTitlePreference.performClick();
        Intent started = shadowOf(editor.getActivity()).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), started.getComponent().getClassName());
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, started).setup().get();
        // Waits at most 200 × 10 ms, about 2 seconds, and idles the main looper each time so that
        // the load's result gets delivered.
        for (int i = 0; i < 200 && list.isLoading; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void okHandsTheTrackToTheAlarmAndCancelKeepsIt() throws Exception {
        // Registering the provider under MediaStore's authority makes the activity's audio query
        // reach Tracks.
        Robolectric.setupContentProvider(Tracks.class, MediaStore.AUTHORITY);
        // The read permission is granted first, so the list loads tracks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Alarm alarm = new Alarm();
        alarm.soundType = 2;
        AlarmStore.saveAlarm(RuntimeEnvironment.getApplication(), alarm);
        AlarmSettingsFragment editor = AlarmSettingsFragmentTest.open(alarm.id);

        MusicListActivity list = openList(editor);
        assertEquals(2, list.listView.getCount());
        assertEquals("Morning Song (3:05)", list.listView.getAdapter().getItem(0));
        // Picks position 1, the "Sunrise" row, whose id is 12.
        list.listView.performItemClick(null, 1, 1);
        list.findViewById(R.id.music_ok).performClick();

        // Track 12 as a content URI under the external audio collection, which is the value the
        // alarm should store.
        Uri sunrise = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 12);
        ShadowActivity shadowList = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadowList.getResultCode());
        assertEquals("Sunrise (1:01)", shadowList.getResultIntent().getStringExtra("selectedItemTitle"));
        assertEquals("Sunrise (1:01)", editor.musicTitlePreference.getSummary().toString());
        Alarm saved = AlarmStore.getAlarm(list.getContentResolver(), alarm.id);
        assertEquals(sunrise, saved.alert);

        list = openList(editor);
        // Reopening the list must pre-select the saved track at position 1.
        assertEquals(1, list.listView.getCheckedItemPosition());
        list.findViewById(R.id.music_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // After Cancel, the editor's alarm must still point at the track chosen earlier.
        assertEquals(sunrise, editor.getAlarm().alert);
    }
}
