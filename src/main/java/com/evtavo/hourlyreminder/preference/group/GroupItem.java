/*
 * Holds one alarm group's name, colour, count and list position, plus two small value types: one
 * carries a rename as old and new name, the other a group picked for deleting. Nothing here checks
 * the colour string or the names.
 */
package com.evtavo.hourlyreminder.preference.group;

/**
 * An alarm group: its name, its colour ("#RRGGBB") and its place in the list. Stored as JSON
 * by GroupPreference.
 */
public class GroupItem {
    public String name;
    public String color;
    /**
     * Set only through the constructor; no method here reads or changes it.
     */
    public int count;
    public int position;

    public GroupItem(String name, String color) {
        // The two-argument form starts count at 0, and position keeps its default 0 until
        // setPosition is called.
        this(name, color, 0);
    }

    public GroupItem(String name, String color, int count) {
        this.name = name;
        this.color = color;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** A rename made in the group dialog, applied to the alarms on OK. */
    public static class GroupRename {
        public final String oldName;
        public final String newName;

        public GroupRename(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    /** A group ticked for deleting. */
    public static class GroupSelection {
        public final String name;

        public GroupSelection(String name) {
            this.name = name;
        }
    }
}
