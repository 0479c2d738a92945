/*
 * Its methods are called by page scripts on the WebView's background thread, and they save what
 * the page sends into Prefs.
 */
package com.quavinor.core.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.network.AuthManager;
import app.util.Prefs;

/**
 * The "Android" object that the site's page scripts report the user's data to.
 */
public class JavascriptBridge {

    private final Activity activity;

    public JavascriptBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postProfileUserData(String[] data) {
        // Only data[0], the gender, is read, so the array must not be empty; the value is saved
        // before updateGender sends it.
        Prefs.save("user_gender", data[0], activity);
        new AuthManager(activity).updateGender();
    }

    @JavascriptInterface
    public void postDirectionUserData(String address) {
        Prefs.save("user_address", address, activity);
    }
}
