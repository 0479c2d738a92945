/*
 * Gives the auth screens two shared exits: entering the store on a fresh task, and closing as a
 * chain when a screen started from here returns result code 2.
 */
package com.quavinor.app.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * The base of the login, sign-up and password recovery screens.
 */
public abstract class AuthBaseActivity extends Activity {

    /** Opens the store, which now loads the signed-in address, and leaves the auth flow. */
    protected void onLoggedIn() {
        Intent intent = new Intent(this, WebActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the store cannot return to
        // the auth screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2: the screen started from here closed the whole flow.
        if (resultCode == 2) {
            finish();
        }
    }
}
