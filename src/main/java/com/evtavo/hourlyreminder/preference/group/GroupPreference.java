/*
 * Lets the user pick, add, rename, delete and reset the coloured groups that alarms belong to,
 * shown as a preference whose summary and tinted icon reflect the chosen group. The list is stored
 * as Gson JSON in default SharedPreferences through loadGroups and saveGroups, with an older
 * stored layout migrated on load and resource defaults seeded by initGroups when nothing is
 * stored. showGroupDialog binds the list to a GroupAdapter in selection mode, which writes the
 * checked group to an alarm, or delete mode, which clears or relabels alarms through AlarmStore.
 * Edits stay in memory until the positive button saves them, and cancelling empties the working
 * list.
 */
package com.evtavo.hourlyreminder.preference.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import settings.AlarmSettingsFragment;
import fragment.MainScreen;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.alarm.Alarm;
import com.evtavo.hourlyreminder.alarm.AlarmStore;
import com.evtavo.hourlyreminder.tools.AppLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.ListIterator;

import ui.ViewColorUtils;
import util.AppUtils;
import util.PrefUtils;

/**
 * Keeps the dialog's flags and lists in fields rather than locals, so the many listeners built in
 * showGroupDialog, and the delayed runnables they post, all read and write the same values.
 */
public class GroupPreference extends Preference {

    /**
     * Set only by showGroupDialog. While true, the positive button clears the group from alarms of
     * the selected groups and applies recorded renames to alarms. A call with neither mode flag
     * leaves it as the previous call set it.
     */
    public boolean deleteMode = false;

    /**
     * Working list for the open dialog. The adapter's items point at this same list object, so
     * adding, renaming or clearing it changes what the list view shows. Emptied on cancel and
     * after a save.
     */
    public ArrayList<GroupItem> groups;
    /**
     * Old-to-new name pairs recorded by the rename dialog. Emptied each time the group dialog
     * opens, and used to relabel alarms only when deleteMode is true.
     */
    public ArrayList<GroupItem.GroupRename> renamedGroups;

    /**
     * True when the dialog was opened from alarm settings without delete mode. The positive button
     * then writes the checked group name to the alarm, and the adapter's matching flag makes row
     * taps skip the rename dialog.
     */
    public boolean selectionMode = false;
    /**
     * Name of the group chosen for the current alarm. It is shown as the summary and matched
     * case-insensitively by updateIcon to pick the tint.
     */
    public String selectedGroup;

    /**
     * Main group dialog, replaced on every showGroupDialog call. The reset and None handlers
     * dismiss it through this field.
     */
    public AlertDialog dialog;
    /**
     * Recreated on every opening of the group dialog and handed the working list, the list view
     * and the inflated content view.
     */
    public GroupAdapter groupAdapter;

    public GroupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The icon update is only posted here, so it runs after construction finishes. If
        // selectedGroup is still unset when it runs, no group matches and the default add-group
        // icon is used.
        updateIcon();
        // Reads the alarm's group from the settings fragment's static instance 1500 ms later
        // rather than now. If the instance or its alarm is null, the field keeps its value. Only
        // the summary is refreshed here, not the icon.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AlarmSettingsFragment.instance != null) {
                    Alarm _alarm = AlarmSettingsFragment.instance.getAlarm();
                    if (_alarm != null) {
                        selectedGroup = _alarm.groupName;
                    }
                }
                // A null or empty group leaves the summary as it was.
                if (!TextUtils.isEmpty(selectedGroup)) setSummary(selectedGroup);
            }
        }, 1500L);
    }

    /**
     * Reads the JSON list stored under one fixed key. A missing or empty value returns a new empty
     * list, which initGroups takes as the cue to seed defaults. Synchronized on the class, the
     * same lock saveGroups uses, so a read and a write never overlap.
     */
    public synchronized static ArrayList loadGroups(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String savedString = preferences.getString("alarm_group_name_190928", "");
        Gson gson = new Gson();

        ArrayList list = new ArrayList();

        if (TextUtils.isEmpty(savedString)) return new ArrayList();

        Type type1 = new TypeToken<ArrayList<GroupItem>>() {
        }.getType();
        try {
            // If fromJson throws, the catch logs it and the empty list created above is returned.
            // If a later step throws, the list already parsed here is returned.
            list = gson.fromJson(savedString, type1);

            Type type2 = new TypeToken<ArrayList<LegacyGroup>>() {
            }.getType();

            // When both of the first two entries come out with a null name, the stored JSON is
            // taken to be in the LegacyGroup layout, and the same string is parsed again as that
            // type. A stored list with fewer than two entries makes this check throw, so that list
            // is returned as parsed, without migration.
            if (((GroupItem) list.get(0)).getName() == null && ((GroupItem) list.get(1)).getName() == null) {
                // Legacy 기록이 있을 경우 복구 실행
                ArrayList legacyList = gson.fromJson(savedString, type2);
                list.clear();

                for (Object item : legacyList) {
                    LegacyGroup legacyGroup = (LegacyGroup) item;
                    // Each converted group keeps its name and colour and gets 0 as the third
                    // constructor value.
                    list.add(new GroupItem(legacyGroup.getName(), legacyGroup.getColor(), 0));
                }
                // Writes the converted list back, so later loads read the current layout directly.
                saveGroups(context, list);
            }
        } catch (Exception e) {
            AppUtils.logError(context, "getStringArrayPref() ", e.getLocalizedMessage());
        }

        return list;
    }

    /**
     * Serializes the whole list and replaces what was stored. A null list stores an empty string,
     * so the next load returns an empty list and initGroups seeds the defaults again.
     */
    public synchronized static void saveGroups(Context context, ArrayList list) {
        Gson gson = new Gson();

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String jsonGroup = gson.toJson(list);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadGroups call right after this already sees the new value.
        editor.putString("alarm_group_name_190928", list == null ? "" : jsonGroup);
        editor.apply();
    }

    /**
     * Pairs the name and colour resource arrays by index, so the third name gets the third colour.
     * The colour array must be at least as long as the name array. Replaces the groups field as
     * well as returning it, and returns null when there is no context.
     */
    public final ArrayList<GroupItem> createDefaultGroups(Context context) {
        if (context == null) {
            return null;
        }

        String[] defaultGroupName = context.getResources()
                .getStringArray(R.array.group_array);
        String[] defaultGroupColor = context.getResources()
                .getStringArray(R.array.group_array_color);

        groups = new ArrayList();
        for (int i = 0; i < defaultGroupName.length; i++) {
            String groupName = defaultGroupName[i];
            GroupItem item = new GroupItem(groupName, defaultGroupColor[i]);
            groups.add(item);
        }

        return groups;
    }

    /**
     * Tints the preference icon with the colour of selectedGroup, or sets the plain add-group icon
     * when no group matches. Each run is posted to the main thread and reloads the stored list, so
     * it reflects the last save.
     */
    public final void updateIcon() {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList groups = loadGroups(getContext());
                        int index = 0;
                        // index stops at the first case-insensitive match, because the increment
                        // runs only after a non-matching entry. For stored groups Work, Home, Gym
                        // and selectedGroup "home", it ends at 1. With a null selectedGroup it
                        // runs on to the list size.
                        for (ListIterator iter = groups.listIterator(); iter.hasNext(); index++) {
                            String groupName = ((GroupItem) iter.next()).getName();
                            if (selectedGroup != null) {
                                if (selectedGroup.equalsIgnoreCase(groupName)) break;
                            }
                        }
                        // index equal to the size means no match. This also covers an empty list
                        // and a null selectedGroup.
                        if (index >= groups.size()) {
                            // 선택된 그룹이 없으므로 기본 아이콘을 둔다.
                            if (AppUtils.isDarkTheme(getContext())) {
                                setIcon(R.drawable.ic_group_add_white_24dp);
                            } else {
                                setIcon(R.drawable.ic_group_add_black_24dp);
                            }
                        } else {
                            // 정상
                            int groupColor = Color.parseColor(((GroupItem) groups.get(index)).getColor());
                            // Color.parseColor on the line above throws on a malformed colour
                            // string, and the inner catch logs it. SRC_IN keeps the icon's shape
                            // and replaces its colours with the group colour.
                            getIcon().setColorFilter(groupColor,
                                    PorterDuff.Mode.SRC_IN);
                        }
                    } catch (Exception e) {
                        AppUtils.logError(getContext(), "GroupPreference setIcon() ", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.logError(getContext(), "GroupPreference setIcon() ", e.getMessage());
        }
    }

    /**
     * Sets groups from storage, and seeds and saves the resource defaults when nothing is stored.
     * When loadGroups returns null, the field keeps its previous value. On an exception it is
     * returned as it stands.
     */
    public final ArrayList<GroupItem> initGroups(Context context) {
        try {
            ArrayList loadedGroups = loadGroups(context);

            if (loadedGroups != null) {
                loadedGroups.size();
                if (loadedGroups.size() <= 0) {
                    groups = createDefaultGroups(context);
                    saveGroups(context, groups);
                } else {
                    // A non-empty result is parsed a second time instead of being reused, so the
                    // field gets a freshly built list.
                    groups = loadGroups(context);
                }
            }
        } catch (Exception ee) {
            AppUtils.logError(context, "GroupPreference setInitData() ", ee.getMessage());
        }

        return groups;
    }

    /**
     * Opens the dialog in selection mode for the alarm being edited. Nothing happens when the
     * settings fragment has no live instance. The alarm itself may still be null, and the dialog
     * code checks that before each use.
     */
    @Override
    public final void onClick() {
        Alarm _alarm;
        if (AlarmSettingsFragment.instance != null) {
            _alarm = AlarmSettingsFragment.instance.getAlarm();
            showGroupDialog(getContext(), _alarm, true, false);
        }
    }

    /**
     * Builds and shows the group dialog. fromSettings with deleteMode false gives selection mode,
     * and deleteMode true gives delete mode whatever fromSettings is. The passed alarm is only
     * changed in place and never saved here. Returns without showing anything when no inflater is
     * available or no groups can be loaded.
     */
    public final void showGroupDialog(final Context context, Alarm _alarm, boolean fromSettings, boolean deleteMode) {
        final Alarm alarm = _alarm;
        final boolean add2Alarm = fromSettings;
        final boolean delete2Alarm = deleteMode;

        // View
        String title = context.getString(R.string.group_edit);
        // add2Alarm equals fromSettings, so the title becomes the add-group string exactly when
        // the dialog is opened from settings.
        if (fromSettings) {
            title = add2Alarm ? context.getString(R.string.add_group) : title;
        }
        PrefUtils.logMessage(context, "[그룹 Settings] : " + title);
        PrefUtils.logEvent(context, "[그룹 Settings]", "<title> ", "" + title);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
        LayoutInflater layoutInFlater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInFlater == null) {
            AppUtils.logWarning(context, "Group layoutInFlater  is null");
            return;
        }

        // Data init
        if (MainScreen.instance != null) MainScreen.instance.refresh();
        // Reloads from storage on every opening, so adds and renames from an earlier opening that
        // was cancelled are not carried over. Their recorded rename pairs are dropped as well.
        groups = initGroups(context);
        if (renamedGroups != null) renamedGroups.clear();

        // An empty result ends the call before any view is built, so no dialog appears.
        if (groups == null || groups.size() == 0) {
            return;
        }

        // Data set to Adapter
        groupAdapter = new GroupAdapter();

        // Data binding
        View view = layoutInFlater.inflate(R.layout.z_group_layout, null);
        final ListView listView = (ListView) view.findViewById(R.id.group_list_view);
        /**
         * 선택 List 화면 처리
         */
        AppCompatImageButton addButton = (AppCompatImageButton) view.findViewById(R.id.group_list_add_button);
        final TextInputEditText inputLabel = (TextInputEditText) view.findViewById(R.id.group_list_edittext);

        final TextView resetButton = (TextView) view.findViewById(R.id.group_reset_button);

        // Only the light theme removes the list divider.
        if (!AppUtils.isDarkTheme(context)) {
            /** Light theme */
            addButton.setImageResource(R.drawable.ic_add_circle_black_24dp);

            resetButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_settings_backup_restore_black_24dp), null, null, null);
            resetButton.setTextColor(ContextCompat.getColor(context, R.color.material_grey_900));

            listView.setDivider(null);
        } else {
            /** Dark theme */
            addButton.setImageResource(R.drawable.ic_add_circle_white_24dp);

            resetButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_settings_backup_restore_white_24dp), null, null, null);
            resetButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Delete mode takes precedence over fromSettings and leaves the reset button visible. In
        // selection mode the reset button is hidden. With neither flag, this object's mode fields
        // keep the values from the previous call.
        if (delete2Alarm) {
            this.deleteMode = true;
            this.selectionMode = false;

            groupAdapter.deleteMode = true;
        } else {
            // Check selected group from Settings
            if (fromSettings) {
                this.deleteMode = false;
                this.selectionMode = true;

                groupAdapter.selectionMode = true;
                groupAdapter.deleteMode = false;
                resetButton.setVisibility(View.GONE);
            }
        }
        // Single choice lets the checked position stand for the chosen group in selection mode.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setAdapter(groupAdapter);
        // items is the same list object as groups, so later changes through either name show up in
        // both.
        groupAdapter.items = groups;
        if (groupAdapter.originals == null) {
            groupAdapter.originals = new ArrayList<>();
        }
        // Keep an unedited copy of every group together with its position
        int position = 0;
        // Numbers each working item, and a separate name-and-colour copy of it, from 0 in list
        // order. For three groups the positions are 0, 1 and 2, and groups added later continue
        // from the size of originals.
        for (GroupItem item : groups) {
            GroupItem original = new GroupItem(item.getName(), item.getColor());
            item.setPosition(position);
            original.setPosition(position);
            groupAdapter.originals.add(original);
            position++;
        }
        groupAdapter.notifyDataSetChanged();
        groupAdapter.listView = listView;
        groupAdapter.contentView = view;

        if (this.selectionMode) {
            //선택모드일 때 있으면 체크
            if (groups != null) {
                // Checks the row whose name matches the alarm's group, ignoring case. When the
                // alarm or its group is null, or nothing matches, i runs to the size and no row is
                // checked.
                int i = 0;
                ListIterator listIterator = groups.listIterator();
                if (listIterator != null) {
                    for (; listIterator.hasNext(); ++i) {
                        String groupName = ((GroupItem) listIterator.next()).getName();
                        if (alarm != null && alarm.groupName != null) {
                            if (alarm.groupName.equalsIgnoreCase(groupName)) {
                                break;
                            }
                        }
                    }
                } else {
                    i = 0;
                }

                if (i < groups.size()) listView.setItemChecked(i, true);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View listView, final int position,
                                    long positionId) {
                // Rows cannot be renamed in selection mode. A tap only moves the check.
                if (groupAdapter.selectionMode) return;

                AlertDialog.Builder builder2 = new AlertDialog.Builder(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater2 == null) {
                    AppUtils.logWarning(context, "Group layoutInFlater  is null");
                    return;
                }
                View v = inflater2.inflate(R.layout.edittext_string, null);
                final EditText input = (EditText) v.findViewById(R.id.edit_text_decimal);
                FrameLayout container2 = new FrameLayout(context);

                // The edit field is placed in a full-width frame with the dialog padding as its
                // left and right margins.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding);
                input.setLayoutParams(layoutParams);
                container2.addView(input);

                // The name is captured at tap time, so the pair recorded below holds the row's
                // name as it was just before this edit.
                final String groupName = groupAdapter.items.get(position).getName();
                input.setHint(context.getString(R.string.dialog_edit_name));
                input.setText(groupName);

                builder2.setTitle(R.string.dialog_edit_name);
                int picAlert = AppUtils.isDarkTheme(context) ? R.drawable.ic_edit_white_24dp : R.drawable.ic_edit;
                builder2.setIcon(picAlert);
                builder2.setView(container2);
                builder2.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (groupAdapter == null || groupAdapter.items == null || groupAdapter.items.get(position) == null) {
                            AppUtils.logWarning(context, "Group edit title adapter  is null");
                            return;
                        }
                        try {
                            // Renames only the in-memory item. The stored list and the alarms
                            // change when the main positive button runs.
                            groupAdapter.items.get(position).setName(input.getText().toString());
                            if (renamedGroups == null) {
                                renamedGroups = new ArrayList<>();
                            }
                            // Pairs are appended and never merged. Renaming Work to Office and
                            // then Office to Desk records two pairs: Work to Office, and Office to
                            // Desk.
                            renamedGroups.add(new GroupItem.GroupRename(groupName, input.getText().toString()));
                            groupAdapter.notifyDataSetChanged();
                        } catch (Exception ee) {
                            Log.e(AppLogger.LOG_PREFIX, "Group edit title " + ee.getMessage());
                        }
                    }
                });
                builder2.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder2.show();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View g) {
                // Asks for confirmation. It then replaces the groups with the resource defaults,
                // clears the group from matching alarms, saves at once and reopens the dialog.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(context, AppUtils.isDarkTheme(context) ? R.style.PauseDialog_Dark : R.style.PauseDialog);
                String message = context.getString(R.string.reset_all);
                String alarmSummary = context.getString(R.string.toast_save_immediately_reset);
                String content = message + "\n" + alarmSummary;
                builder2.setTitle(R.string.dialog_button_reset);
                int picReset = AppUtils.isDarkTheme(context) ? R.drawable.ic_settings_backup_restore_white_24dp : R.drawable.ic_settings_backup_restore_black_24dp;
                builder2.setIcon(picReset);
                builder2.setMessage(content);

                builder2.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (groupAdapter == null) {
                            AppUtils.logWarning(context, "Group resetButton adapter  is null");
                            return;
                        }
                        // The selections refer to rows of the list being replaced, so they are
                        // dropped.
                        if (groupAdapter.selections != null) {
                            groupAdapter.selections.clear();
                        }
                        // 그룹 초기화
                        groups = createDefaultGroups(context);
                        if (groups != null) {
                            String[] deleteGroups = context.getResources().getStringArray(R.array.group_array);
                            // Builds a quoted, comma-separated list for the NOT IN clause.
                            // Defaults Work and Home give "Work","Home".
                            String arrayName = TextUtils.join("\",\"", deleteGroups);
                            arrayName = "\"" + arrayName + "\"";

                            try {
                                // Loads alarms whose groups value is none of the default names and
                                // that also pass the _ID>25 filter, in date and time order. Each
                                // one is saved with an empty group.
                                Cursor cursor = context.getContentResolver().query(
                                        Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION,
                                        "_ID>25 AND groups not in (" + arrayName + ")", null,
                                        "year, month, day, hour, minutes ASC");
                                if (cursor != null && cursor.moveToFirst()) {
                                    // Loop through every item
                                    do {
                                        Alarm alarm2 = new Alarm(cursor);
                                        alarm2.groupName = "";
                                        AlarmStore.saveAlarm(context, alarm2, false);
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception e) {
                                AppUtils.logWarning(context, "cursor  is null");
                            }
                        }
                        // 저장
                        saveGroups(getContext(), groups);
                        // The defaults were already saved by the line above, unlike other edits,
                        // which wait for the main positive button.
                        groupAdapter.items = groups;
                        groupAdapter.notifyDataSetChanged();

                        Toast.makeText(context, R.string.sentence_applied, Toast.LENGTH_SHORT).show();

                        // 창 닫기
                        if (GroupPreference.this.dialog != null) {
                            GroupPreference.this.dialog.dismiss();
                        }
                        // The old dialog is dismissed and a new one is built 300 ms later with the
                        // same arguments. Its initGroups call reads back the defaults just saved.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGroupDialog(context, alarm, add2Alarm, delete2Alarm);
                            }
                        }, 300L);
                    }
                });
                builder2.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder2.show();
            }
        });

        int picGroup = AppUtils.isDarkTheme(context) ? R.drawable.ic_group_add_white_24dp : R.drawable.ic_group_add_black_24dp;
        builder.setIcon(picGroup);
        builder.setTitle(title);
        builder.setView(view);
        // This listener is replaced in onShow by a listener on the button itself. That keeps the
        // dialog open until the save code dismisses it.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Saving is handled by the button listener set in onShow
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel discards the working list. Because the adapter shares that list, the list
                // view empties too. Storage is not touched.
                groups.clear();
                Toast.makeText(context, R.string.toast_canceld, Toast.LENGTH_SHORT).show();
            }
        });
        // A back press or a tap outside discards edits the same way.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                groups.clear();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new group is white, is numbered after the last original, and goes into both
                // originals and the working list. It is stored only on save. Empty input adds
                // nothing, and the field is not cleared afterwards.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (inputLabel != null && inputLabel.getText() != null) {
                            if (!TextUtils.isEmpty(inputLabel.getText())) {
                                GroupItem item = new GroupItem(inputLabel.getText().toString(), "#FFFFFF");
                                groupAdapter.originals.add(item);
                                item.setPosition(groupAdapter.originals.size() - 1);
                                groupAdapter.items.add(item);
                                groupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });

        if (fromSettings) {
            // Offered only from settings. It clears the alarm's group without saving the list, so
            // adds, renames and deletions from this opening are not stored.
            builder.setNeutralButton(R.string.group_title_none, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (alarm != null) {
                        alarm.groupName = "";
                    }
                    selectedGroup = "";

                    setSummary(R.string.none);
                    callChangeListener(selectedGroup);
                    Toast.makeText(context, context.getString(R.string.group_title_none), Toast.LENGTH_SHORT).show();
                    // dialog here is the field holding the main group dialog, not a parameter.
                    dialog.dismiss();
                    // The icon refresh runs 300 ms later, once selectedGroup is empty, so it shows
                    // the no-group state.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateIcon();
                        }
                    }, 300L);
                }
            });
        }

        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dlg) {
                // Setting the button's own click listener after show replaces the builder's
                // handler. When groups or the list view is null, the dialog therefore stays open
                // and only a warning is logged.
                Button btn = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (groups != null && listView != null) {
                            try {
                                if (selectionMode) {
                                    // 알람 설정용 그룹 선택 화면
                                    String newName = "";
                                    // With no checked row the name is empty, and the summary shows
                                    // none.
                                    if (listView.getCheckedItemPosition() < 0) {
                                        newName = "";
                                    } else {
                                        newName = ((GroupItem) groupAdapter.getItem(listView.getCheckedItemPosition())).getName();
                                    }
                                    if (alarm != null) {
                                        alarm.groupName = newName.toString();
                                    }
                                    selectedGroup = newName.toString();
                                    if (selectedGroup.equalsIgnoreCase("")) {
                                        setSummary(R.string.none);
                                    } else {
                                        setSummary(selectedGroup);
                                    }
                                    // The change listener receives the new name. Its return value
                                    // is not used.
                                    callChangeListener(selectedGroup);
                                }

                                boolean isDeleteMode = GroupPreference.this.deleteMode;
                                boolean isRenamed = false;

                                // Group 삭제
                                if (isDeleteMode) {
                                    StringBuilder deletedNames = new StringBuilder();
                                    // Every alarm in each selected group loses its group and is
                                    // saved. The names are joined for the snackbar, so Work and
                                    // Home give "Work, Home".
                                    if (groupAdapter != null && groupAdapter.selections != null && groupAdapter.selections.size() > 0) {
                                        ArrayList<GroupItem.GroupSelection> selections = groupAdapter.selections;
                                        Cursor cursor1 = null;
                                        for (int i = 0; i < groupAdapter.selections.size(); i++) {
                                            if (selections != null) {
                                                String deletedGroup = selections.get(i).name;
                                                cursor1 = AlarmStore.queryByGroup(context.getContentResolver(), deletedGroup);
                                                deletedNames.append(deletedGroup);
                                                if (i != groupAdapter.selections.size() - 1)
                                                    deletedNames.append(", ");
                                            }

                                            try {
                                                if (cursor1 != null && cursor1.moveToFirst()) {
                                                    // Loop through every item
                                                    do {
                                                        Alarm alarm1 = new Alarm(cursor1);
                                                        alarm1.groupName = "";
                                                        AlarmStore.saveAlarm(context, alarm1, false);
                                                    } while (cursor1.moveToNext());
                                                }
                                            } catch (Exception ex) {
                                                AppUtils.logWarning(context, "cursor  is null");
                                            }
                                        }
                                        MainScreen mainScreen = MainScreen.instance;
                                        if (mainScreen != null) {
                                            ViewColorUtils.showSnackbar(mainScreen.getView(),
                                                    context.getString(R.string.group_deleted, deletedNames.toString()),
                                                    Snackbar.LENGTH_SHORT);
                                        }
                                    }
                                }
                                // Group Rename
                                if (GroupPreference.this.deleteMode && renamedGroups != null && renamedGroups.size() > 0) {
                                    isRenamed = true;
                                    Cursor cursor = null;
                                    boolean nameFound = false;
                                    // Renames reach alarms only in delete mode. Pairs are applied
                                    // in the order they were recorded. A pair whose old name was
                                    // also selected for deletion is skipped.
                                    for (int i = 0; i < renamedGroups.size(); i++) {
                                        // Reset for each pair, so a match found for one pair never
                                        // skips the next.
                                        nameFound = false;
                                        GroupItem.GroupRename item = renamedGroups.get(i);
                                        if (item != null && item.oldName != null) {
                                            cursor = AlarmStore.queryByGroup(context.getContentResolver(), item.oldName);
                                            if (groupAdapter.selections != null && groupAdapter.selections.size() > 0) {
                                                for (int k = 0; k < groupAdapter.selections.size(); k++) {
                                                    if (groupAdapter.selections.get(k) != null && groupAdapter.selections.get(k).name != null
                                                            && groupAdapter.selections.get(k).name.equalsIgnoreCase(item.oldName)) {
                                                        // A renamed group that was deleted too keeps its
                                                        // alarms out of the rename.
                                                        nameFound = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        try {
                                            if (!nameFound && cursor != null && cursor.moveToFirst()) {
                                                // Loop through every item
                                                do {
                                                    if (item != null && item.newName != null) {
                                                        Alarm alarm1 = new Alarm(cursor);
                                                        alarm1.groupName = item.newName;
                                                        AlarmStore.saveAlarm(context, alarm1, false);
                                                    }
                                                } while (cursor.moveToNext());
                                            }
                                        } catch (Exception ex) {
                                            AppUtils.logWarning(context, "cursor  is null");
                                        }
                                    }
                                }

                                // Save
                                saveGroups(context, groups);
                                // The save above builds the JSON string before this clear, so
                                // clearing the shared list does not change what is stored.
                                if (groups != null) groups.clear();
                                if (groupAdapter.selections != null) groupAdapter.selections.clear();

                                // dismiss() also avoids running the OnCancelListener set on the
                                // builder, which cancel() would trigger.
                                if (dlg != null) {
                                    //Dialog 창을 닫으려면 dlg.cancel()메소드를 쓰지말고 dlg.dismiss()를 써야한다.
                                    dlg.dismiss();
                                }

                                // Redraws the list rows after renames on the next main-thread
                                // turn.
                                if (isRenamed) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listView != null) {
                                                // Group 관리창 새로고침
                                                listView.invalidateViews();
                                            }
                                        }
                                    }, 0L);
                                }
                                // 100 ms later the main screen's adapter is notified and its
                                // alarms are reloaded, so changed group names show there.
                                if (MainScreen.instance != null) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Alarm 화면 새로고침
                                            if (MainScreen.instance.alarmAdapter != null) {
                                                MainScreen.instance.alarmAdapter.notifyDataSetChanged();
                                            }
                                            MainScreen.instance.reloadAlarms(context);
                                        }
                                    }, 100L);
                                }
                                // The icon refresh comes last, 300 ms later, and reads the list
                                // just saved.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateIcon();
                                    }
                                }, 300L);
                            } catch (Exception e) {
                                // A failure before the dismiss above leaves the dialog open.
                                Log.e(AppLogger.LOG_PREFIX, "Group save  is null e:" + e.getMessage());
                            }
                            return;
                        }
                        // Reached only when groups or the list view is null. The dialog stays
                        // open.
                        AppUtils.logWarning(context, "Group alarm  is null");
                    }
                });
            }
        });

        // show() is skipped when the dialog is null or already showing.
        if (this.dialog == null) return;
        if (dialog.isShowing()) return;
        dialog.show();
    }
}
