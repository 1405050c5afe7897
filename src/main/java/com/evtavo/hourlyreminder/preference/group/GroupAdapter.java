package com.evtavo.hourlyreminder.preference.group;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The rows of the group dialog: each group's name in its colour. In delete mode a tap ticks the
 * group into selections; in selection mode the list's single choice is the pick.
 */
public class GroupAdapter extends BaseAdapter {
    public ArrayList<GroupItem> items;
    public ArrayList<GroupItem> originals;
    public ArrayList<GroupItem.GroupSelection> selections = new ArrayList<>();
    public boolean deleteMode;
    public boolean selectionMode;
    public ListView listView;
    public View contentView;

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupItem item = items.get(position);
        final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(deleteMode ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(item.getName());
        try {
            row.setTextColor(Color.parseColor(item.getColor()));
        } catch (IllegalArgumentException e) {
            row.setTextColor(Color.GRAY);
        }
        if (deleteMode) {
            boolean ticked = false;
            for (GroupItem.GroupSelection selection : selections) {
                ticked |= selection.name.equalsIgnoreCase(item.getName());
            }
            row.setChecked(ticked);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.toggle();
                    if (row.isChecked()) {
                        selections.add(new GroupItem.GroupSelection(item.getName()));
                    } else {
                        for (int i = selections.size() - 1; i >= 0; i--) {
                            if (selections.get(i).name.equalsIgnoreCase(item.getName())) {
                                selections.remove(i);
                            }
                        }
                    }
                }
            });
        }
        return row;
    }
}
