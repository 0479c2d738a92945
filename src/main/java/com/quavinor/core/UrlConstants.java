/*
 * Site root, plus the prefix that signed-in access addresses extend.
 */
package com.quavinor.core;

public abstract class UrlConstants {
    public static final String BASE_URL = "https://www.shop.example/";
    public static final String LOGIN_BASE_URL = "https://www.shop.example/outside/acceso_web_app/";
}
