/*
 * Stand-in for the OneSignal push SDK's notification action, written for this project.
 */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType a;
    // the pressed button's id
    public String b;
}
