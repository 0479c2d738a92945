/*
 * Integer layout ids for the login, sign-up, password recovery, start, web and no-connection
 * activities plus three further layouts, held in static fields that are not final.
 */
package app.res;

public abstract class Layouts {
  public static int activityLogin  = 0x7F0B001C;
  public static int activityNoConnection = 0x7F0B001D;
  public static int activityPassRecover = 0x7F0B001E;
  public static int activitySignUp = 0x7F0B001F;
  public static int activityStart  = 0x7F0B0020;
  public static int activityWeb    = 0x7F0B0021;
  public static int layoutSeventh  = 0x7F0B0022;
  public static int layoutEighth   = 0x7F0B0023;
  public static int layoutNinth    = 0x7F0B006F;
}
