/*
 * Feeds the group dialog's ListView. Each row shows the group's name with a round dot in its
 * colour. In delete mode a remove button is added: it drops the group from items and adds its name
 * from originals to selections, so the caller can act on removed groups by their stored names. The
 * caller fills items, originals and the mode flags before the list draws.
 */
package com.evtavo.hourlyreminder.preference.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavo.hourlyreminder.R;

import java.util.ArrayList;

import util.AppUtils;

/**
 * The rows of the group dialog: each group's name after a dot of its colour. In selection mode the
 * list's single choice is the pick; in delete mode each row has a remove button, which takes the
 * group out of items and records its original name in selections.
 */
public class GroupAdapter extends BaseAdapter {
    public ArrayList<GroupItem> items;
    /**
     * Snapshot used to map a group, by its position field, back to the name it had before any
     * rename in the dialog.
     */
    public ArrayList<GroupItem> originals;
    /**
     * Names of the groups removed in delete mode, in the order they were removed. The same name
     * can appear more than once.
     */
    public ArrayList<GroupItem.GroupSelection> selections = new ArrayList<>();
    public boolean deleteMode;
    public boolean selectionMode;
    public ListView listView;
    public View contentView;

    @Override
    public int getCount() {
        // A null list shows as an empty dialog, not an error.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final GroupItem item = items.get(position);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // The dot is 40 by 40 pixels, so its size does not follow screen density.
        dot.setSize(40, 40);
        try {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // such groups get a gray dot.
            dot.setColor(Color.parseColor(item.getColor()));
        } catch (IllegalArgumentException e) {
            dot.setColor(Color.GRAY);
        }
        dot.setStroke(2, Color.GRAY);
        // Delete mode uses a plain row. Otherwise the single-choice row's check mark shows the
        // pick.
        TextView name = (TextView) LayoutInflater.from(context).inflate(deleteMode ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_single_choice, parent, false);
        name.setText(item.getName());
        // Puts the dot at the start and keeps whatever end drawable the inflated row already had.
        name.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, name.getCompoundDrawablesRelative()[2], null);
        name.setCompoundDrawablePadding(24);
        if (!deleteMode) {
            return name;
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 with zero width lets the name take the free space and pushes the remove button
        // to the row's end.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageButton remove = new ImageButton(context);
        remove.setImageResource(AppUtils.isDarkTheme(context) ? R.drawable.ic_remove_circle_white_24dp : R.drawable.ic_remove_circle_black_24dp);
        remove.setBackground(null);
        // Not focusable, so a tap on the row still reaches the list (rename).
        remove.setFocusable(false);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last original with the same position wins. For example, a group stored as
                // "Work" and renamed "Job" in the dialog is recorded as "Work". With no match, the
                // current name is used.
                String originalName = item.getName();
                for (GroupItem original : originals) {
                    if (original.position == item.position) {
                        originalName = original.getName();
                    }
                }
                selections.add(new GroupItem.GroupSelection(originalName));
                // Removal is by object, and notifyDataSetChanged redraws the list without the row.
                items.remove(item);
                notifyDataSetChanged();
            }
        });
        row.addView(remove);
        return row;
    }
}
