/*
 * Stand-in for the OneSignal push SDK's opened notification, written for this project.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    // the notification
    public OSNotification a;
    // what the user did
    public OSNotificationAction b;
}
