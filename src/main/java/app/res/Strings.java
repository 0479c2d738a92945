/*
 * Integer string resource ids for form validation and server-response messages; AuthManager
 * resolves emailExists, loginRefused and somethingWentWrong through getResources().getString for
 * its toasts.
 */
package app.res;

public abstract class Strings {
  public static int acceptTerms     = 0x7F100022;
  public static int fillAllFields   = 0x7F100023;
  public static int genderOptionOne = 0x7F100025;
  public static int invalidPassword = 0x7F100026;
  public static int passwordRecovered = 0x7F100027;
  public static int passwordsDontMatch = 0x7F100053;
  public static int emailExists     = 0x7F10006A;
  public static int loginRefused    = 0x7F10006B;
  public static int stringNinth     = 0x7F100096;
  /**
   * Every failure path in AuthManager shows this string.
   */
  public static int somethingWentWrong = 0x7F1000DE;
  public static int stringEleventh  = 0x7F1000EA;
  public static int stringTwelfth   = 0x7F1000EB;
  public static int stringThirteenth= 0x7F1000EC;
  public static int stringFourteenth= 0x7F1000F5;
  public static int stringFifteenth = 0x7F1000FF;
}
