/*
 * Holds no state; other models take it as a dependency.
 */
package com.evtavo.hourlyreminder.deskclock.data;

/**
 * Notification state shared by the desk clock models.
 */
public final class NotificationModel {
    public NotificationModel() {
    }
}
