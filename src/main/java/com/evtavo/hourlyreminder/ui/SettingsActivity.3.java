package com.evtavo.hourlyreminder.ui;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.AppCompatImageButton;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.IntervalPreference;
import com.evtavo.hourlyreminder.preference.BellPreference;
import com.evtavo.hourlyreminder.preference.InAppOfNativeAdsPreference;
import com.evtavo.hourlyreminder.preference.VolumeOfSystemPreference;
import com.evtavo.hourlyreminder.tools.LogUtil;
import com.evtavo.hourlyreminder.tools.Utils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, AbsListView.OnScrollListener {

    /**
     * Passed to every save and toast in the listeners, so it must be set before any of them fire.
     * Being static, it is shared by all instances of this activity.
     */
    public static Context appContext = null;
    public static VolumeOfSystemPreference systemVolumePreference = null;
    /**
     * Static, unlike the other checkboxes, so every instance of this activity shares it. It is
     * assigned only in initCheckBoxes.
     */
    private static CheckBox bellCheckBox = null;
    private static CheckBox silenceModeSpeakCheckBox = null;
    //==============================================================================================
    public SharedPreferences preferences;
    public IntervalPreference intervalPreference = null;
    public BellPreference bellPreference = null;
    public InAppOfNativeAdsPreference inAppOfNativeAdsPreference = null;
    HorizontalScrollView horizontalScroll = null;
    LinearLayout containerLayout = null;
    RelativeLayout containerLayout2 = null;
    AppCompatImageButton commonSettingsButton = null;
    AppCompatImageButton redoButton = null;
    AppCompatImageButton copyButton = null;
    AppCompatImageButton undoButton = null;
    AppCompatImageButton centerButton = null;
    TextView statusText = null;
    public AppCompatImageButton voiceOverButton = null;
    public AppCompatImageButton musicNoteButton = null;
    public DiscreteSeekBar volumeSeekBar = null;
    public DiscreteSeekBar speedSeekBar = null;
    NavigationView navigationView = null;
    boolean isDrawerOpen = false;
    private int[] menuItemIds = null;
    private String[] itemTitles = null;
    private MenuItem[] menuItems = null;
    private CheckBox[] checkBoxes = null;
    private MenuItem amPmMenuItem = null;
    private MenuItem tuesdayItem = null;
    private MenuItem speakTimeMenuItem = null;
    private MenuItem menuItemFirst = null;
    private MenuItem fridayItem = null;
    private MenuItem saturdayItem = null;
    private MenuItem sundayItem = null;
    private MenuItem holidayItem = null;
    private MenuItem exportItem = null;
    private MenuItem importItem = null;
    private CheckBox amPmCheckBox = null;
    private CheckBox tuesdayCheckBox = null;
    private CheckBox speakTimeCheckBox = null;
    private CheckBox notiBarCheckBox = null;
    private CheckBox fridayCheckBox = null;
    private CheckBox saturdayCheckBox = null;
    private CheckBox sundayCheckBox = null;
    private CheckBox holidayCheckBox = null;

    //==============================================================================================
    private void initializeSettings() {

        // Order matters. findItem needs menuItemIds, and the checkboxes are the action views of
        // menuItems. Each step also builds its prerequisite if that is still null, and does
        // nothing once its own array is set.
        initPreferenceKeys();
        initMenuIds();
        initMenuItems();
        initCheckBoxes();
        bindDrawerCheckBoxes();
    }

    //==============================================================================================
    private void initPreferenceKeys() {
        // Parallel to menuItemIds: key i belongs to menu id i. Index 5 pairs
        // "key_settings_volume_system" with R.id.key_setting_system_volume.
        if (itemTitles == null) {
            itemTitles = new String[]{
                    "key_setting_speak_time",
                    "key_setting_am_pm",
                    "key_setting_24_clock",
                    "key_setting_noti_bar",
                    "key_setting_noti_bar_led",
                    "key_settings_volume_system",
                    "key_setting_vibration",
                    "key_setting_vib_mode_speak",
                    "key_setting_silence_mode_speak",
                    "key_setting_in_call"
            };
        }
    }

    //==============================================================================================
    private void initMenuIds() {
        if (menuItemIds == null) {
            menuItemIds = new int[]{
                    R.id.key_setting_speak_time,
                    R.id.key_setting_am_pm,
                    R.id.key_setting_24_clock,
                    R.id.key_setting_noti_bar,
                    R.id.key_setting_noti_bar_led,
                    R.id.key_setting_system_volume,
                    R.id.key_setting_vibration,
                    R.id.key_setting_vib_mode_speak,
                    R.id.key_setting_silence_mode_speak,
                    R.id.key_setting_in_call
            };
        }
    }

    //==============================================================================================
    @SuppressWarnings("ConstantConditions")
    private void initCheckBoxes() {

        if (checkBoxes == null) {

            if (menuItems == null) {
                initMenuItems();
            }

            // Checkboxes are taken by array position. checkBoxes[i] is the action view of the item
            // whose id is menuItemIds[i], so index 2 belongs to R.id.key_setting_24_clock and
            // index 7 to R.id.key_setting_vib_mode_speak. Match a box to its setting by index, not
            // by field name, and keep menuItemIds, menuItems and this list in the same order.
            speakTimeCheckBox = (CheckBox) menuItems[0].getActionView();
            amPmCheckBox = (CheckBox) menuItems[1].getActionView();
            tuesdayCheckBox = (CheckBox) menuItems[2].getActionView();
            notiBarCheckBox = (CheckBox) menuItems[3].getActionView();
            fridayCheckBox = (CheckBox) menuItems[4].getActionView();
            saturdayCheckBox = (CheckBox) menuItems[5].getActionView();
            sundayCheckBox = (CheckBox) menuItems[6].getActionView();
            bellCheckBox = (CheckBox) menuItems[7].getActionView();
            silenceModeSpeakCheckBox = (CheckBox) menuItems[8].getActionView();
            holidayCheckBox = (CheckBox) menuItems[9].getActionView();

            checkBoxes = new CheckBox[]{
                    speakTimeCheckBox,      // 0
                    amPmCheckBox,           // 1
                    tuesdayCheckBox,        // 2
                    notiBarCheckBox,        // 3
                    fridayCheckBox,         // 4
                    saturdayCheckBox,       // 5
                    sundayCheckBox,         // 6
                    bellCheckBox,           // 7
                    silenceModeSpeakCheckBox, // 8
                    holidayCheckBox         // 9
            };

        }
    }

    //==============================================================================================
    private void initMenuItems() {
        if (menuItems == null) {
            // Also keeps navigationView for setupNavigationListener.
            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            Menu menu = null;
            if (navigationView != null) {
                menu = navigationView.getMenu();
            }

            if (menuItemIds == null) {
                initMenuIds();
            }

            speakTimeMenuItem = menu.findItem(menuItemIds[0]);
            amPmMenuItem = menu.findItem(menuItemIds[1]);
            tuesdayItem = menu.findItem(menuItemIds[2]);
            menuItemFirst = menu.findItem(menuItemIds[3]);
            fridayItem = menu.findItem(menuItemIds[4]);
            saturdayItem = menu.findItem(menuItemIds[5]);
            sundayItem = menu.findItem(menuItemIds[6]);
            holidayItem = menu.findItem(menuItemIds[7]);
            exportItem = menu.findItem(menuItemIds[8]);
            importItem = menu.findItem(menuItemIds[9]);

            menuItems = new MenuItem[]{
                    speakTimeMenuItem, // 0
                    amPmMenuItem,
                    tuesdayItem,
                    menuItemFirst,
                    fridayItem,
                    saturdayItem,
                    sundayItem,
                    holidayItem,
                    exportItem,
                    importItem // 9
            };
        }
    }

    //==============================================================================================
    // Toggles the drawer checkbox of the selected item and stores its new state.
    private void setupNavigationListener() {
        // navigationView is assigned only in initMenuItems, so that must have run before this
        // method.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item) {

                // The null guards make the id, item and checkbox lookups run only on the first
                // selection. Later selections find them already built.
                initializeSettings();

                int id = item.getItemId();

                // Items without an action view, such as review and share, can give null here. The
                // value is only logged.
                CheckBox checkBox = (CheckBox) item.getActionView();

                isDrawerOpen = false;

                LogUtil.logInfo("[SettingsActivity] setNavigationItemSelectedListener() id = " + id + " checkBox = " + checkBox);

                switch (id) {

                    case R.id.key_setting_speak_time:
                        // If speak time was on, both clock formats are cleared before it is
                        // switched off, so neither is left on without it.
                        if (speakTimeCheckBox.isChecked()) {
                            amPmCheckBox.setChecked(false);
                            tuesdayCheckBox.setChecked(false);
                        }
                        // isDrawerOpen holds the box's state from before the click. The value
                        // saved and announced is its negation, the new state.
                        isDrawerOpen = speakTimeCheckBox.isChecked();
                        // setChecked also fires the listener bound in setupCheckListeners when the
                        // state really changes. That listener's save and announcement then run as
                        // well. The same holds for every toggle below.
                        speakTimeCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_speak_time", !isDrawerOpen, appContext);
                        announceSettingChange(id, !isDrawerOpen, false);
                        Utils.showNotificationDelayed(appContext, 200);
                        break;

                    case R.id.key_setting_am_pm:
                        isDrawerOpen = amPmCheckBox.isChecked();
                        amPmCheckBox.setChecked(!isDrawerOpen);

                        Utils.savePreferenceBool("key_setting_am_pm", !isDrawerOpen, appContext);

                        // AM/PM and 24-hour are exclusive. If both end up on, the other one is
                        // cleared and a toast is shown in place of the announcement.
                        if (amPmCheckBox.isChecked() && tuesdayCheckBox.isChecked()) {
                            tuesdayCheckBox.setChecked(false);
                            Utils.showToast(700L, getString(R.string.settings_am_pm_not_24clock), 0, appContext);
                        } else {
                            announceSettingChange(id, !isDrawerOpen, false);
                        }

                        // Either clock format being on forces speak time on.
                        if (amPmCheckBox.isChecked() && !speakTimeCheckBox.isChecked()) {
                            speakTimeCheckBox.setChecked(true);
                        }

                        setAmPmButton(!isDrawerOpen, false);
                        Utils.showNotificationDelayed(appContext, 200);

                        break;

                    case R.id.key_setting_24_clock:
                        isDrawerOpen = tuesdayCheckBox.isChecked();
                        tuesdayCheckBox.setChecked(!isDrawerOpen);

                        Utils.savePreferenceBool("key_setting_24_clock", !isDrawerOpen, appContext);

                        if (amPmCheckBox.isChecked() && tuesdayCheckBox.isChecked()) {
                            amPmCheckBox.setChecked(false);
                            Utils.showToast(700L, getString(R.string.settings_24_clock_not_ampm), 0, appContext);
                        } else {
                            announceSettingChange(id, !isDrawerOpen, false);
                        }

                        if (tuesdayCheckBox.isChecked() && !speakTimeCheckBox.isChecked()) {
                            speakTimeCheckBox.setChecked(true);
                        }

                        set24TimeButton(!isDrawerOpen, false);
                        Utils.showNotificationDelayed(appContext, 200);

                        break;

                    case R.id.key_setting_system_volume:
                        // This case saves no preference key itself; the state goes through
                        // systemVolumePreference, which must already be set. When isDrawerOpen is
                        // true the box was on and is now off, so the seek bars are disabled and
                        // black icons shown. Turning it on enables them with white icons. The
                        // saturdayCheckBox listener tests !isChecked for the same "now off" state.
                        isDrawerOpen = saturdayCheckBox.isChecked();
                        saturdayCheckBox.setChecked(!isDrawerOpen);
                        systemVolumePreference.setChecked(!isDrawerOpen);
                        announceSettingChange(id, !isDrawerOpen, false);
                        setSystemVolumeButton(!isDrawerOpen, false);
                        if (isDrawerOpen) {
                            Utils.doVibTwice2(appContext);
                            Utils.adjustVolumeSame(appContext);
                            Utils.getSettingsActivity().volumeSeekBar.setEnabled(false);
                            Utils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
                            Utils.getSettingsActivity().speedSeekBar.setEnabled(false);
                            Utils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);

                        } else {
                            Utils.doVibTwice2(appContext);

                            Utils.getSettingsActivity().volumeSeekBar.setEnabled(true);
                            Utils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                            Utils.getSettingsActivity().speedSeekBar.setEnabled(true);
                            Utils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                        }
                        Utils.showNotificationDelayed(appContext, 200);
                        break;

                    case R.id.key_setting_noti_bar:
                        isDrawerOpen = notiBarCheckBox.isChecked();
                        notiBarCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_noti_bar", !isDrawerOpen, appContext);
                        // Turning the notification bar off also clears fridayCheckBox, the index 4
                        // box saved under key_setting_noti_bar_led. Turning it on leaves that box
                        // as it was.
                        if (isDrawerOpen) {
                            fridayCheckBox.setChecked(false);
                        }
                        announceSettingChange(id, !isDrawerOpen, false);
                        Utils.showNotificationDelayed(appContext, 200);
                        break;

                    case R.id.key_setting_noti_bar_led:
                        isDrawerOpen = fridayCheckBox.isChecked();
                        fridayCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_noti_bar_led", !isDrawerOpen, appContext);
                        announceSettingChange(id, !isDrawerOpen, false);
                        Utils.showNotificationDelayed(appContext, 200);
                        break;

                    case R.id.key_setting_vibration:
                        isDrawerOpen = sundayCheckBox.isChecked();
                        sundayCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_vibration", !isDrawerOpen, appContext);
                        announceSettingChange(id, !isDrawerOpen, false);
                        break;

                    case R.id.key_setting_vib_mode_speak:
                        isDrawerOpen = bellCheckBox.isChecked();
                        bellCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_vib_mode_speak", !isDrawerOpen, appContext);
                        setSpeakLibraryButton(!isDrawerOpen, false);
                        announceSettingChange(id, !isDrawerOpen, false);
                        break;

                    case R.id.key_setting_silence_mode_speak:
                        isDrawerOpen = silenceModeSpeakCheckBox.isChecked();
                        silenceModeSpeakCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_silence_mode_speak", !isDrawerOpen, appContext);
                        setSilenceModeButton(!isDrawerOpen, false);
                        announceSettingChange(id, !isDrawerOpen, false);
                        break;

                    case R.id.key_setting_in_call:
                        isDrawerOpen = holidayCheckBox.isChecked();
                        holidayCheckBox.setChecked(!isDrawerOpen);
                        Utils.savePreferenceBool("key_setting_in_call", !isDrawerOpen, appContext);
                        // The in-call state is applied with ignoreChange in addition to being
                        // saved.
                        ignoreChange(!isDrawerOpen, false);
                        announceSettingChange(id, !isDrawerOpen, false);
                        break;

                    case R.id.key_setting_review:

                        // Review and share have no checkbox, so they skip the toggle and save
                        // pattern.
                        rateOnPlayStore(true, false);
                        break;

                    case R.id.key_setting_share:

                        shareApp(true, false);
                        break;
                }

                // Returning true for every id, including ones not listed, marks the item as
                // handled and shows it as selected.
                return true;
            }
        });
    }

    //==============================================================================================
    private void setupCheckListeners() {
        // Each listener saves its key with the new state. In the two clock-format listeners
        // exactly one branch runs: clear the other format, force speak time on, or announce. The
        // save, refresh and button update always follow. Changing another box from here fires that
        // box's own listener in turn.
        amPmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning AM/PM on while 24-hour is on unchecks 24-hour. Its listener then saves
                // false and announces. Speak time is not forced on in this branch.
                if (amPmCheckBox.isChecked() && tuesdayCheckBox.isChecked()) {
                    tuesdayCheckBox.setChecked(false);
                    Utils.showToast(700L, getString(R.string.settings_am_pm_not_24clock), 0, appContext);
                } else if (amPmCheckBox.isChecked() && !speakTimeCheckBox.isChecked()) {
                    speakTimeCheckBox.setChecked(true);
                } else {
                    announceSettingChange(buttonView.getId(), isChecked, false);
                }
                Utils.savePreferenceBool("key_setting_am_pm", isChecked, appContext);
                scheduleRefresh(true);
                setAmPmButton(isChecked, false);
            }
        });

        tuesdayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (amPmCheckBox.isChecked() && tuesdayCheckBox.isChecked()) {
                    amPmCheckBox.setChecked(false);
                    Utils.showToast(700L, getString(R.string.settings_24_clock_not_ampm), 0, appContext);
                } else if (tuesdayCheckBox.isChecked() && !speakTimeCheckBox.isChecked()) {
                    speakTimeCheckBox.setChecked(true);
                } else {
                    announceSettingChange(buttonView.getId(), isChecked, false);
                }
                Utils.savePreferenceBool("key_setting_24_clock", isChecked, appContext);
                scheduleRefresh(true);
                set24TimeButton(isChecked, false);
            }
        });

        speakTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_speak_time", isChecked, appContext);
                scheduleRefresh(true);
                setSpeakTimeButton(isChecked, false);
            }
        });

        notiBarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_noti_bar", isChecked, appContext);
                // Unchecking clears fridayCheckBox. Its listener then saves false under
                // key_setting_noti_bar_led.
                if (!isChecked) {
                    fridayCheckBox.setChecked(false);
                }
            }
        });

        fridayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_noti_bar_led", isChecked, appContext);
            }
        });

        saturdayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                // No preference key is saved here; systemVolumePreference carries this state.
                // Unchecked disables the volume and speed seek bars and shows black icons. Checked
                // re-enables them with white icons.
                systemVolumePreference.setChecked(isChecked);
                setSystemVolumeButton(isChecked, false);
                if (!isChecked) {
                    Utils.doVibTwice2(appContext);
                    Utils.adjustVolumeSame(appContext);
                    Utils.getSettingsActivity().volumeSeekBar.setEnabled(false);
                    Utils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_black_24dp);
                    Utils.getSettingsActivity().speedSeekBar.setEnabled(false);
                    Utils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_black_24dp);

                } else {
                    Utils.doVibTwice2(appContext);

                    Utils.getSettingsActivity().volumeSeekBar.setEnabled(true);
                    Utils.getSettingsActivity().voiceOverButton.setImageResource(R.drawable.ic_record_voice_over_white_24dp);
                    Utils.getSettingsActivity().speedSeekBar.setEnabled(true);
                    Utils.getSettingsActivity().musicNoteButton.setImageResource(R.drawable.ic_music_note_white_24dp);
                }
            }
        });

        sundayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_vibration", isChecked, appContext);
            }
        });

        bellCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_vib_mode_speak", isChecked, appContext);
                setSpeakLibraryButton(isChecked, false);
            }
        });

        silenceModeSpeakCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_silence_mode_speak", isChecked, appContext);
                setSilenceModeButton(isChecked, false);
            }
        });

        holidayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                announceSettingChange(buttonView.getId(), isChecked, false);
                Utils.savePreferenceBool("key_setting_in_call", isChecked, appContext);
                ignoreChange(isChecked, false);
            }
        });
    }

}
