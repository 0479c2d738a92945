/*
 * Holds the integer resource id of the primary color.
 */
package app.res;

public abstract class Colors {

  public static int primaryColor = 0x7F050021;
}
