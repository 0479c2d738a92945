/*
 * Navigation helpers: sign-in opens on top of the current screen, while the store and logout
 * replace the whole task with the store screen.
 */
package com.quavinor.app.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * The base of the older version's screens.
 */
public abstract class BaseActivity extends Activity {

    protected void showSignIn() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    protected void showWebView() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void handleLogout() {
        showWebView();
    }
}
