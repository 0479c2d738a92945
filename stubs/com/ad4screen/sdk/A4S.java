// Stand-in for the ad4screen (Accengage) SDK, which no registry serves: it keeps the two locks the app sets.
package com.ad4screen.sdk;

import android.content.Context;

public class A4S {

    private static A4S instance;

    private boolean pushNotificationLocked;
    private boolean inAppDisplayLocked;

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void setPushNotificationLocked(boolean locked) {
        pushNotificationLocked = locked;
    }

    public void setInAppDisplayLocked(boolean locked) {
        inAppDisplayLocked = locked;
    }
}
