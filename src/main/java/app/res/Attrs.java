/*
 * Integer ids for the back and forward enter and exit transitions.
 */
package app.res;

public abstract class Attrs {
  public static int backEnter     = 0x7F01000C;
  public static int backExit      = 0x7F01000D;
  public static int forwardEnter  = 0x7F01000E;
  public static int forwardExit   = 0x7F01000F;
}
