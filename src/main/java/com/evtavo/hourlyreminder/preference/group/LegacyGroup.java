/*
 * Carries a group under the fields groupName and groupColor; getName and getColor return them
 * unchanged.
 */
package com.evtavo.hourlyreminder.preference.group;

/**
 * A group as older versions stored it (other field names), read once and converted to
 * GroupItem.
 */
public class LegacyGroup {
    public String groupName;
    public String groupColor;

    public String getName() {
        return groupName;
    }

    public String getColor() {
        return groupColor;
    }
}
