package app.res;

public abstract class Drawables {
  public static int drawableFirst     = 0x7F080078;
  public static int drawableSecond    = 0x7F080079;
  public static int drawableThird     = 0x7F0800C4;
  public static int drawableFourth    = 0x7F0800D3;
  public static int drawableFifth     = 0x7F0800D9;
  public static int drawableSixth     = 0x7F080109;
  public static int drawableSeventh   = 0x7F08010A;
  public static int drawableEighth    = 0x7F080183;
  public static int drawableNinth     = 0x7F080188;
  public static int drawableTenth     = 0x7F08018D;
  public static int drawableEleventh  = 0x7F0801BC;
  public static int drawableTwelfth   = 0x7F0801BD;
  public static int drawableThirteenth= 0x7F0801BF;
  public static int drawableFourteenth= 0x7F080224;
}
