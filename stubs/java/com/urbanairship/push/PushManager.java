/*
 * Stand-in for Urban Airship's PushManager (the push SDK is not served by any registry): it only
 * records the settings the app gives it.
 */
package com.urbanairship.push;

public class PushManager {
    private boolean channelTagRegistrationEnabled;
    private boolean userNotificationsEnabled;
    private Object notificationFactory;

    public void setChannelTagRegistrationEnabled(boolean enabled) {
        channelTagRegistrationEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationFactory(Object factory) {
        notificationFactory = factory;
    }
}
