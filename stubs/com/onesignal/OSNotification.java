/*
 * Stand-in for the OneSignal push SDK's notification, written for this project.
 */
package com.onesignal;

public class OSNotification {
    // payload
    public OSNotificationPayload d;
}
