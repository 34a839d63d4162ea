/*
 * Stand-in for the OneSignal push SDK, written for this project: no push server can be had here.
 * Init keeps the opened-notification handler that the app gives it, as the service does, and
 * notificationOpened hands an opened notification to it.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    // What the service does when the user opens a notification
    public static void notificationOpened(OSNotificationOpenResult result) {
        if (openedHandler != null)
            openedHandler.notificationOpened(result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        // unsubscribe when notifications are disabled: nothing to subscribe to here
        public Builder a(boolean unsubscribe) {
            return this;
        }

        // init
        public void a() {
            openedHandler = handler;
        }
    }
}
