/*
 * Runs the password recovery screen. It validates an email, a new password and its confirmation
 * before calling AuthManager.recoverPassword. On success it shows a toast and returns to login.
 * The confirmation field reveals its text only while pressed. The screen can close with result
 * code 2 through closeRecovery, or finish without a result on back.
 */
package com.quavinor.app.ui;

import app.network.AuthManager;
import app.res.Attrs;
import app.res.Drawables;
import app.res.Layouts;
import app.res.Strings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PassRecoverActivity extends AuthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(Layouts.activityPassRecover);

        // This needs the layout set above, because it looks up the confirmation field, so it must
        // stay after setContentView.
        configurePasswordToggle();

        super.onCreate(savedInstanceState);
    }

    // Shows the confirmation password in clear text only while it is being touched.
    protected void configurePasswordToggle() {
        // The field starts masked with the default typeface.
        EditText passwordEditText = (EditText) findViewById(Drawables.confirmPasswordInput);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText
            .setTransformationMethod(new PasswordTransformationMethod());

        findViewById(Drawables.confirmPasswordInput)
            .setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Lifting the finger masks the field again, and pressing down removes the
                        // mask.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            passwordEditText
                                .setTransformationMethod(
                                    new PasswordTransformationMethod()
                                );
                        }

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            passwordEditText.setTransformationMethod(null);
                        }

                        // Swapping the transformation method can move the cursor, so it is put
                        // back at the end of the text after every touch event.
                        passwordEditText
                            .setSelection(
                                passwordEditText.getText().length()
                            );

                        // Returning false lets the EditText still handle the touch itself, for
                        // focus and cursor placement.
                        return false;
                    }
                }
            );
    }

    public void moveToLogin(View v) {
        finish();
        overridePendingTransition(Attrs.backEnter, Attrs.backExit);
    }

    public void doRecover(View v) {
        EditText etEmail = (EditText) findViewById(Drawables.emailInput);
        EditText etPassword = (EditText) findViewById(Drawables.passwordInput);
        EditText etConfirmPassword = (EditText) findViewById(Drawables.confirmPasswordInput);
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        email = email.trim();
        password = password.trim();
        confirmPassword = confirmPassword.trim();

        // A field of only spaces counts as empty after trimming.
        if(
            !email.isEmpty() &&
            !password.isEmpty() &&
            !confirmPassword.isEmpty()
        ) {
            // The mismatch check runs before the strength check, so "abc12345" against "abc12346"
            // reports the mismatch.
            if(!password.equals(confirmPassword)) {
                Toast.makeText(
                    this,
                    Strings.passwordsDontMatch,
                    Toast.LENGTH_LONG
                ).show();
            } else if (
                password.matches(".*\\d.*") &&
                password.matches(".*[A-Za-z].*") &&
                password.length() >= 8
            ) {
                AuthManager authManager = new AuthManager(
                    this,
                    this::showRecoverySuccess
                );
                // Both the password and its confirmation are sent, although they are equal by this
                // point.
                authManager.recoverPassword(email, password, confirmPassword);
            } else {
                Toast.makeText(
                    this,
                    Strings.invalidPassword,
                    Toast.LENGTH_LONG
                ).show();
            }

        } else {
            Toast.makeText(this, Strings.fillAllFields,
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The toast uses the application context so it stays visible after this activity finishes in
     * moveToLogin.
     */
    private void showRecoverySuccess() {
        Toast.makeText(getApplicationContext(), Strings.passwordRecovered,
            Toast.LENGTH_LONG).show();

        moveToLogin(
                findViewById(android.R.id.content).getRootView()
        );
    }

    public void closeRecovery(View v) {
        setResult(2);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes with the default transition and sets no result, unlike closeRecovery's
        // code 2.
        finish();
    }
}
