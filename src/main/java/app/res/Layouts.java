package app.res;

public abstract class Layouts {
  public static int layoutFirst    = 0x7F0B001C;
  public static int layoutSecond   = 0x7F0B001D;
  public static int layoutThird    = 0x7F0B001E;
  public static int layoutFourth   = 0x7F0B001F;
  public static int layoutFifth    = 0x7F0B0020;
  public static int layoutSixth    = 0x7F0B0021;
  public static int layoutSeventh  = 0x7F0B0022;
  public static int layoutEighth   = 0x7F0B0023;
  public static int layoutNinth    = 0x7F0B006F;
}
