/*
 * Holds the integer resource id of the app icon.
 */
package app.res;

public abstract class Mipmaps {

  public static int appIcon = 0x7F0700C7;
}
