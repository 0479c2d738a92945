/*
 * Holds a single integer dimension resource id.
 */
package app.res;

public abstract class Dimens {
    public static int dimenFirst = 0x7F11013E;
}
