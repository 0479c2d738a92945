/*
 * Drives the login, sign-up and recovery screens and AuthManager against the test's service. It
 * checks the toast each rule shows, the forms the service receives and the values left in Prefs.
 * Steps that send a request wait on await, because the result comes after the call returns. The
 * failure branches are reached by pointing the api.host property at the service address plus
 * /down, or by stopping the service.
 */
package com.quavinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.network.AuthManager;
import app.res.Drawables;
import app.res.Strings;
import app.util.Hashing;
import app.util.Prefs;

import com.quavinor.app.ui.LoginActivity;
import com.quavinor.app.ui.PassRecoverActivity;
import com.quavinor.app.ui.SignUpActivity;
import com.quavinor.app.ui.WebActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends ServiceTest {

    /**
     * Replaces the text of the view with that id; the id must name an EditText or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills every text field of the sign-up form except the birthday, so each test picks the
     * password being checked.
     */
    private static void fillSignUp(SignUpActivity signUp, String password) {
        type(signUp, Drawables.signUpEmailInput, "luis@mail.example");
        type(signUp, Drawables.nameInput, "Luis");
        type(signUp, Drawables.lastNameInput, "Gil");
        type(signUp, Drawables.passwordInput, password);
    }

    /**
     * Text of the latest toast Robolectric recorded. Tests compare it at once after local checks
     * and poll it after requests.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Creates an account through AuthManager and blocks until its callback sets the flag; the
     * one-element array lets the lambda change it.
     */
    private void register(String email, String password) throws InterruptedException {
        boolean[] done = {false};
        new AuthManager(app, () -> done[0] = true).register(email, password, "Ana", "Ruiz", "1", "0", "");
        await(() -> done[0]);
    }

    @Test
    public void loginSavesTheUserUploadsTheTokenAndOpensTheSignedInStore() throws Exception {
        // The account must exist and a push token must be saved first, because a successful login
        // uploads that token.
        register("ana@mail.example", "secreto12");
        Prefs.save("token", "push-token", app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Spaces around the email must be trimmed, since the saved mail_key below has none.
        type(login, Drawables.emailInput, " ana@mail.example ");
        type(login, Drawables.passwordInput, "secreto12");

        login.doLogin(null);

        // Exactly one set_usertoken request is expected once the login completes.
        await(() -> service.requests("set_usertoken").size() == 1);
        Map<String, String> upload = service.requests("set_usertoken").get(0);
        assertEquals("push-token", upload.get("token"));
        // The service receives the MD5 hex of the email, while Prefs keeps the email plain.
        assertEquals(Hashing.hash("ana@mail.example"), upload.get("email"));
        assertEquals("ana@mail.example", Prefs.read("mail_key", app));
        assertFalse(Prefs.read("unique_id_key", app).isEmpty());
        Intent store = shadowOf(login).getNextStartedActivity();
        // Masking picks CLEAR_TASK out of the other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(login.isFinishing());

        // Starting the store from the intent the login sent checks that it now loads the signed-in
        // address built from both saved keys.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, store).setup().get();
        assertEquals("https://www.storefront.example/outside/acceso_web_app/ana@mail.example/"
                + Prefs.read("unique_id_key", app) + "/app_android/app",
            shadowOf((WebView) web.findViewById(Drawables.webView)).getLastLoadedUrl());
    }

    @Test
    public void loginToastsEmptyFieldsRefusalAndFailure() throws Exception {
        register("ana@mail.example", "secreto12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the check fails before any request, so the toast is already
        // there.
        login.doLogin(null);
        assertEquals(login.getString(Strings.fillAllFields), toast());

        type(login, Drawables.emailInput, "ana@mail.example");
        type(login, Drawables.passwordInput, "otra12345");
        // A host path that does not serve the API makes the request fail, which shows the generic
        // error, not the refusal.
        System.setProperty("api.host", service.address() + "/down");
        login.doLogin(null);
        await(() -> login.getString(Strings.somethingWentWrong).equals(toast()));

        // Back on the real host, the wrong password is rejected by the service and gives the
        // separate refusal toast.
        System.setProperty("api.host", service.address());
        login.doLogin(null);
        await(() -> login.getString(Strings.loginRefused).equals(toast()));

        // A stopped service gives a connection failure, which ends in the same generic toast as a
        // failed request.
        service.stop();
        login.doLogin(null);
        await(() -> login.getString(Strings.somethingWentWrong).equals(toast()));
    }

    @Test
    public void signUpChecksItsRulesAndSendsTheForm() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The terms checkbox is reused as the clicked view for every call.
        View button = signUp.findViewById(Drawables.termsCheckbox);
        // Rules are checked in order, stopping at the first failure: empty fields, then the
        // password, then the terms.
        signUp.doSignup(button);
        assertEquals(signUp.getString(Strings.fillAllFields), toast());

        // A password without digits is refused even when every field is filled.
        fillSignUp(signUp, "sinnumeros");
        signUp.doSignup(button);
        assertEquals(signUp.getString(Strings.invalidPassword), toast());

        type(signUp, Drawables.passwordInput, "clave1234");
        signUp.doSignup(button);
        assertEquals(signUp.getString(Strings.acceptTerms), toast());

        // The birthday field opens a date picker on click instead of taking typed text.
        signUp.findViewById(Drawables.birthdayInput).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months count from zero, so 4 is May: the field shows 07/05/1990 and the form
        // sends 1990-05-07.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's callback, so the field is updated before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07/05/1990", ((EditText) signUp.findViewById(Drawables.birthdayInput)).getText().toString());

        RadioGroup genders = signUp.findViewById(Drawables.genderGroup);
        // Checking the second gender button gives tratamiento 2 below; the second sign-up chooses
        // none and sends 0.
        genders.check(genders.getChildAt(1).getId());
        ((CheckBox) signUp.findViewById(Drawables.newsletterCheckbox)).setChecked(true);
        ((CheckBox) signUp.findViewById(Drawables.termsCheckbox)).setChecked(true);
        signUp.doSignup(button);

        // Success finishes the screen, so waiting for that also waits for the request to end.
        await(() -> signUp.isFinishing());
        Map<String, String> form = service.requests("apps_service").get(0);
        assertEquals("1990-05-07", form.get("fecha_nacimiento"));
        assertEquals("2", form.get("tratamiento"));
        assertEquals("1", form.get("mailing"));
        assertEquals("luis@mail.example", Prefs.read("mail_key", app));
        assertEquals(WebActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        // A second account with the same email is refused with the emailExists toast.
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fillSignUp(again, "clave1234");
        ((CheckBox) again.findViewById(Drawables.termsCheckbox)).setChecked(true);
        again.doSignup(button);
        await(() -> again.getString(Strings.emailExists).equals(toast()));
        assertEquals("0", service.requests("apps_service").get(1).get("tratamiento"));

        // After either failure the latest dialog must be dismissed; the host path that does not
        // serve the API also shows the generic toast.
        System.setProperty("api.host", service.address() + "/down");
        again.doSignup(button);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(again.getString(Strings.somethingWentWrong), toast());
        service.stop();
        again.doSignup(button);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recoveryChecksThePasswordsAndChangesIt() throws Exception {
        register("ana@mail.example", "secreto12");
        PassRecoverActivity recover = Robolectric.buildActivity(PassRecoverActivity.class).setup().get();
        type(recover, Drawables.emailInput, "ana@mail.example");
        type(recover, Drawables.passwordInput, "nueva1234");
        type(recover, Drawables.confirmPasswordInput, "nueva12345");
        // Passwords that do not match are caught before any request.
        recover.doRecover(null);
        assertEquals(recover.getString(Strings.passwordsDontMatch), toast());

        // Six characters with a digit still fail the password rule, so the minimum length is above
        // six.
        type(recover, Drawables.passwordInput, "corta1");
        type(recover, Drawables.confirmPasswordInput, "corta1");
        recover.doRecover(null);
        assertEquals(recover.getString(Strings.invalidPassword), toast());

        // An email with no account fails on the service and shows only the generic error.
        type(recover, Drawables.emailInput, "nadie@mail.example");
        type(recover, Drawables.passwordInput, "nueva1234");
        type(recover, Drawables.confirmPasswordInput, "nueva1234");
        recover.doRecover(null);
        await(() -> recover.getString(Strings.somethingWentWrong).equals(toast()));

        type(recover, Drawables.emailInput, "ana@mail.example");
        recover.doRecover(null);
        // Success finishes the screen and toasts passwordRecovered.
        await(() -> recover.isFinishing());
        assertEquals(recover.getString(Strings.passwordRecovered), toast());

        // Logging in with the new password shows the service stored it.
        boolean[] signedIn = {false};
        new AuthManager(app, () -> signedIn[0] = true).login("ana@mail.example", "nueva1234");
        await(() -> signedIn[0]);
    }

    @Test
    public void touchingTheConfirmationShowsItInClear() {
        PassRecoverActivity recover = Robolectric.buildActivity(PassRecoverActivity.class).setup().get();
        EditText confirm = recover.findViewById(Drawables.confirmPasswordInput);
        long now = SystemClock.uptimeMillis();

        // Pressing the confirmation field removes its transformation so the text shows in clear;
        // lifting the finger brings the password mask back.
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(confirm.getTransformationMethod());
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void authScreensMoveAndCloseTheFlow() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.moveToPassRecover(null);
        assertEquals(PassRecoverActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.moveToSignUp(null);
        Intent toSignUp = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), toSignUp.getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Backing out of sign-up returns result code 2, which tells the screen that started it to
        // close too.
        signUp.onBackPressed();
        assertEquals(2, shadowOf(signUp).getResultCode());
        // The intent login sent to sign-up is reused, so the result arrives as the answer to that
        // request.
        shadowOf(login).receiveResult(toSignUp, 2, null);
        assertTrue(login.isFinishing());

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Any other result, such as cancel, leaves the login open; only its own back press
        // finishes it.
        shadowOf(other).receiveResult(toSignUp, Activity.RESULT_CANCELED, null);
        assertFalse(other.isFinishing());
        other.onBackPressed();
        assertTrue(other.isFinishing());

        PassRecoverActivity recover = Robolectric.buildActivity(PassRecoverActivity.class).setup().get();
        // Closing recovery both returns 2 and finishes the screen.
        recover.closeRecovery(null);
        assertEquals(2, shadowOf(recover).getResultCode());
        assertTrue(recover.isFinishing());
    }

    @Test
    public void socialLoginSavesTheUser() throws Exception {
        boolean[] called = {false};
        // A social login saves the same mail_key as the password login, along with a non-empty
        // unique_id_key.
        new AuthManager(app, () -> called[0] = true).socialLogin("login_social", "facebook", "eva@mail.example", "Eva");

        await(() -> called[0]);
        assertEquals("eva@mail.example", Prefs.read("mail_key", app));
        assertFalse(Prefs.read("unique_id_key", app).isEmpty());
    }
}
