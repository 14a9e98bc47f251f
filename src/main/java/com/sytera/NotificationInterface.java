package com.sytera;

/**
 * The notification manager that AVUnityActivity hands out; GCMIntentService reads the sender id
 * and shows pushed messages through it.
 */
public interface NotificationInterface {
    /**
     * Sender id that GCMIntentService registers push notifications for.
     */
    String getSenderId();

    void showNotification(String title, String message);
}
