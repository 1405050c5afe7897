/*
 * Mirrors the alarm's chosen sound type, which it reads from the fragment's soundTypePreference,
 * in this preference's icon and title. The icon and title are refreshed after each bind on the
 * main thread with a short delay, through the static applySoundTypeIcon. On click, type 2 opens
 * the music list for a result, provided the permission check passes. Types above 2 only show a
 * "not supported yet" toast. Each method reaches the fragment through the static
 * AlarmSettingsFragment.instance, and each returns or shows a message when that instance is null.
 */
package com.evtavo.hourlyreminder.alarm.preference;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import settings.AlarmSettingsFragment;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.MusicListActivity;

import util.AppUtils;
import util.PrefUtils;

import permission.PermissionUtils;

public class AlarmSoundTypeBehaviorPreference extends Preference {

    public final Context context;

    public AlarmSoundTypeBehaviorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setIcon(R.drawable.ic_slow_motion_video_black_24dp);

        // The white tint is applied only in dark theme, and only when getIcon() is non-null.
        if (AppUtils.isDarkTheme(context) && getIcon() != null) {
            getIcon().setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Types 0 to 2 get theme-dependent icons and log an analytics event. Types 3 to 6 get fixed
     * icons and log nothing. Any other value leaves the current icon in place.
     */
    public static void applySoundTypeIcon(AlarmSoundTypeBehaviorPreference preference, int soundType) {

        Context context = preference.getContext();
        switch (soundType) {
            case 0:
                preference.setIcon(
                        AppUtils.isDarkTheme(context) ?
                                R.drawable.ic_music_off_white_24dp : R.drawable.ic_music_off_24px);
                PrefUtils.logEvent(context, "[알람 사운드]", "타입", "SOUND_TYPE_NONE");
                break;
            case 1:
                preference.setIcon(AppUtils.isDarkTheme(context) ? R.drawable.ic_notifications_white_24dp : R.drawable.ic_notifications_black_24dp);
                PrefUtils.logEvent(context, "[알람 사운드]", "타입", "SOUND_TYPE_BELL");
                break;
            case 2:
                preference.setIcon(AppUtils.isDarkTheme(context) ? R.drawable.ic_music_note_white_24dp : R.drawable.ic_music_note_black_24dp);
                PrefUtils.logEvent(context, "[알람 사운드]", "타입", "SOUND_TYPE_MUSIC");
                break;
            case 3:
                preference.setIcon(R.drawable.ic_recent_actors_black_24dp);
                break;
            case 4:
                preference.setIcon(R.drawable.ic_queue_music_black_24dp);
                break;
            case 5:
                preference.setIcon(R.drawable.ic_radio_24px);
                break;
            case 6:
                preference.setIcon(R.drawable.ic_apps_black_24dp);
                break;
        }
    }

    /**
     * Does nothing without permission, without a fragment instance, or while the fragment reports
     * itself unavailable. Otherwise it starts MusicListActivity from the fragment with request
     * code 7777, so the result comes back to the fragment.
     */
    public final void openMusicList(Context context) {

        if (!PermissionUtils.hasPermission(context)) {
            return;
        }

        try {
            AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
            if (fragment == null) {
                return;
            }

            if (!fragment.isUnavailable())
                fragment.startActivityForResult(new Intent(context, MusicListActivity.class), 7777);
        } catch (NullPointerException e) {
            AppUtils.showMessage(context, this.context.getString(R.string.refresh_app));
            return;
        }
    }

    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        super.onBindViewHolder(holder);

        View view = holder.itemView;

        if (view != null && view instanceof ViewGroup) {

            try {

                // The update is posted 100 ms later on the main looper. This lets it run after
                // binding has finished and after the sound type preference holds its value.
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        try {

                            AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;

                            // Falls back to type 1 when the fragment, its sound type preference or
                            // that preference's value is missing.
                            int soundTypeIndex = 1;
                            if (fragment != null && fragment.soundTypePreference != null && fragment.soundTypePreference.getValue() != null) {
                                soundTypeIndex = Integer.valueOf(fragment.soundTypePreference.getValue());
                            }

                            String[] soundTypes = context.getResources().getStringArray(R.array.settings_sound_type_entries);
                            applySoundTypeIcon(AlarmSoundTypeBehaviorPreference.this, soundTypeIndex);

                            // The title is taken from the entries array by type index. An index
                            // outside the array throws, and the catch below only logs it, leaving
                            // the title unchanged.
                            setTitle(soundTypes[soundTypeIndex]);

                        } catch (Exception e) {
                            AppUtils.logError(context, "AlarmSoundTypeBehaviorPreference() setIconType ", e.getMessage());
                        }
                    }
                };

                mainThreadHandler.postDelayed(runnable, 100);

            } catch (Exception e) {

                AppUtils.logError(getContext(), "AlarmSoundTypeBehaviorPreference onBindViewHolder ", e.getMessage());
            }
        }
    }

    @Override
    public final void onClick() {

        Context context = this.context;
        try {
            AlarmSettingsFragment fragment = AlarmSettingsFragment.instance;
            if (fragment == null) {
                AppUtils.showMessage(context, context.getString(R.string.error_try_again));
                return;
            }

            // A null soundTypePreference raises a NullPointerException here. It is caught below
            // and reported with the refresh message.
            int soundTypeIndex = Integer.valueOf(fragment.soundTypePreference.getValue());

            // For example, a value of "4" only shows the toast. A value of "2" goes on to the
            // music list check below.
            if (soundTypeIndex > 2) {

                PrefUtils.showToast(R.string.not_support_yet, context, false);
            }

            if (soundTypeIndex == 2 && PermissionUtils.hasPermission(context)) {
                openMusicList(context);
            }

        } catch (NullPointerException e) {
            AppUtils.showMessage(context, context.getString(R.string.refresh_app));
        }
    }
}
