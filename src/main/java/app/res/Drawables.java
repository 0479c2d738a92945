/*
 * Integer resource ids for form inputs, checkboxes, a gender group, a progress bar and web views.
 * The fields are static but not final, so Java does not inline them into callers, and each use
 * reads the current value.
 */
package app.res;

public abstract class Drawables {
  public static int birthdayInput     = 0x7F080078;
  public static int confirmPasswordInput= 0x7F080079;
  public static int emailInput        = 0x7F0800C4;
  public static int genderGroup       = 0x7F0800D3;
  public static int lastNameInput     = 0x7F0800D9;
  public static int nameInput         = 0x7F080109;
  public static int newsletterCheckbox= 0x7F08010A;
  public static int passwordInput     = 0x7F080183;
  public static int progressBar       = 0x7F080188;
  public static int signUpEmailInput  = 0x7F08018D;
  public static int termsCheckbox     = 0x7F0801BC;
  public static int webContainer      = 0x7F0801BD;
  public static int webView           = 0x7F0801BF;
  public static int drawableFourteenth= 0x7F080224;
}
