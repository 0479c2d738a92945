/*
 * Wraps the NotificationChannel constructor, which exists only from Android O, so callers must
 * check the version first.
 */
package app.compat;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

public class NotificationChannels {

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
