/*
 * Shared request code for the notification permission request.
 */
package app.util;

public abstract class RequestCodes {
    public static final int notificationPermission = 100;
}
