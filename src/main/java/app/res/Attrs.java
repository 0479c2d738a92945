package app.res;

public abstract class Attrs {
  public static int attrFirst     = 0x7F01000C;
  public static int attrSecond    = 0x7F01000D;
  public static int attrThird     = 0x7F01000E;
  public static int attrFourth    = 0x7F01000F;
}
