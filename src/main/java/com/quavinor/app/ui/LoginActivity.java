/*
 * Runs the email and password login screen. It offers links to sign-up and password recovery, both
 * opened with request code 1. On a successful login it uploads the stored push token and calls the
 * base class's onLoggedIn. Back, from the button or the system key, simply finishes with the back
 * transition, returning to whatever started this screen.
 */
package com.quavinor.app.ui;

import app.network.AuthManager;
import app.res.Attrs;
import app.res.Drawables;
import app.res.Layouts;
import app.res.Strings;

import app.dialog.ProgressDialogs;

import app.util.Prefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends AuthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with these
        // views already present.
        setContentView(Layouts.activityLogin);

        super.onCreate(savedInstanceState);
    }

    public void moveToSignUp(View v) {
        Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivityForResult(intent, 1);
        // Passing 0, 0 turns off the transition animation for sign-up, unlike the recovery
        // screen's forward animation.
        overridePendingTransition(0, 0);
    }

    public void moveToPassRecover(View v) {
        Intent intent = new Intent(LoginActivity.this, PassRecoverActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(Attrs.forwardEnter, Attrs.forwardExit);
    }

    public void goBackWeb(View v) {
        finish();
        overridePendingTransition(Attrs.backEnter, Attrs.backExit);
    }

    @Override
    public void onBackPressed() {
        // goBackWeb ignores its View argument. The root view is passed only to match the
        // button-handler signature.
        View view = findViewById(android.R.id.content).getRootView();
        goBackWeb(view);
    }

    public void doLogin(View v) {
        EditText etEmail = (EditText) findViewById(Drawables.emailInput);
        EditText etPassword = (EditText) findViewById(Drawables.passwordInput);
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        // Both fields are trimmed, so a password with leading or trailing spaces is sent without
        // them. A value made only of spaces counts as empty.
        email = email.trim();
        password = password.trim();
        if(
            !email.isEmpty() &&
            !password.isEmpty()
        ) {
            // The progress dialog is dismissed only in onSuccess. This listener defines no other
            // outcome.
            ProgressDialogs.show(this);
            AuthManager authManager = new AuthManager(
                this,
                new AuthManager.AuthListener() {
                    @Override
                    public void onSuccess() {
                        ProgressDialogs.dismiss();

                        AuthManager authManager = new AuthManager(getApplicationContext());

                        // The token saved earlier by the push service is sent again, now that the
                        // user is logged in.
                        authManager.uploadUserToken(
                            Prefs.read("token", getApplicationContext())
                        );

                        onLoggedIn();
                    }
                }
            );
            authManager.login(email, password);
        } else {
            Toast.makeText(this, Strings.fillAllFields,
                Toast.LENGTH_LONG).show();
        }
    }
}
