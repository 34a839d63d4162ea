/*
 * Stand-in for the OneSignal push SDK's payload, written for this project.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    // extra data sent with the notification
    public JSONObject d;
}
