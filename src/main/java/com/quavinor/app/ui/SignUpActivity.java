/*
 * Runs the sign-up screen. A date picker fills the birthday field as dd/MM/yyyy. doSignup trims
 * and validates the fields, then sends AuthManager.register the birthday converted to yyyy-MM-dd,
 * gender coded "0", "1" or "2", and a newsletter flag. On success the stored push token is
 * uploaded and onLoggedIn is called. Back and closeSignUp finish with result code 2.
 */
package com.quavinor.app.ui;

import app.network.AuthManager;
import app.res.Drawables;
import app.res.Layouts;
import app.res.Strings;

import app.dialog.ProgressDialogs;

import app.util.Prefs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SignUpActivity extends AuthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(Layouts.activitySignUp);

        super.onCreate(savedInstanceState);

        // This runs after super.onCreate and needs the layout set first, because it looks up the
        // birthday field.
        setupDatePicker();
    }

    private void setupDatePicker() {
        // This single Calendar is shared by the date listener and the dialog opener. Each picked
        // date writes into it, so the next dialog opens where the last one ended.
        final Calendar myCalendar = Calendar.getInstance();
        myCalendar.add(Calendar.YEAR, -18);
        final EditText editText = findViewById(Drawables.birthdayInput);
        final DatePickerDialog.OnDateSetListener date = (view, year,
                                                         monthOfYear, dayOfMonth) -> updateDateField(
          myCalendar, editText, view, year, monthOfYear, dayOfMonth);

        editText.setOnClickListener(
                view -> showDatePicker(date, myCalendar, view));
    }

    /**
     * The picked year, month and day overwrite the shared Calendar. The field then shows the date
     * in dd/MM/yyyy using the default locale.
     */
    private static void updateDateField(
      Calendar myCalendar,
      EditText editText,
      DatePicker view,
      int year,
      int monthOfYear,
      int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        editText.setText(sdf.format(myCalendar.getTime()));
    }

    // The picker opens at the date last picked, at first 18 years before the current date.
    private void showDatePicker(DatePickerDialog.OnDateSetListener date,
                                Calendar myCalendar, View view) {
        // Month values are zero-based on both sides, from Calendar.MONTH into the dialog and from
        // the dialog back into the listener, so no offset is needed.
        new DatePickerDialog(
          this,
          AlertDialog.THEME_HOLO_LIGHT,
          date,
          myCalendar.get(Calendar.YEAR),
          myCalendar.get(Calendar.MONTH),
          myCalendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    public void moveToLogin(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        View view = findViewById(android.R.id.content).getRootView();
        closeSignUp(view);
    }

    public void closeSignUp(View v) {
        setResult(2);
        finish();
    }

    public void doSignup(View v) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden first, so any toast below is not covered.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        RadioGroup radioGroup = (RadioGroup) findViewById(Drawables.genderGroup);
        int selectedId = radioGroup.getCheckedRadioButtonId();
        // When nothing is checked, selectedId is -1 and this lookup yields no button. It is read
        // only inside the selectedId check below.
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        EditText etEmail = (EditText) findViewById(Drawables.signUpEmailInput);
        EditText etPassword = (EditText) findViewById(Drawables.passwordInput);
        EditText etName = (EditText) findViewById(Drawables.nameInput);
        EditText etLastName = (EditText) findViewById(Drawables.lastNameInput);
        EditText etBirthday = (EditText) findViewById(Drawables.birthdayInput);
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String birthday = etBirthday.getText().toString().trim();

        // For example, "05/03/2000" becomes "2000-03-05". An empty field skips the conversion and
        // is sent as "". A value that does not parse also comes back as "".
        if(!birthday.isEmpty()) {
            birthday = convertDate("dd/MM/yyyy", "yyyy-MM-dd", birthday);
        }

        String gender = "0";

        // The gender code is "0" with no choice made. It is "1" when the checked button's label
        // equals the genderOptionOne string, and "2" for any other checked button. The label
        // comparison means the codes follow the displayed text, not the button ids.
        if(selectedId != -1) {
            gender = radioButton.getText().toString()
                .equals(getString(Strings.genderOptionOne))
                ? "1"
                : "2";
        }

        String newsletter = (
            ((CheckBox) findViewById(Drawables.newsletterCheckbox))
                .isChecked()
            ? "1"
            : "0"
        );

        // Email, password, name and last name are required, while the birthday, gender and
        // newsletter fields may be left at their defaults.
        if(
            !email.isEmpty() &&
            !password.isEmpty() &&
            !name.trim().isEmpty() &&
            !lastName.trim().isEmpty()
        ) {
            // The password rule here matches the recovery screen: at least one digit, one ASCII
            // letter and 8 characters.
            if (
                !password.matches(".*\\d.*") ||
                !password.matches(".*[A-Za-z].*") ||
                password.length() < 8
            ) {
                Toast.makeText(this, Strings.invalidPassword,
                    Toast.LENGTH_LONG).show();
            } else {
                CheckBox termsAndConditionsCheckbox = (CheckBox) findViewById(Drawables.termsCheckbox);

                // The terms checkbox is checked only after the fields pass, so an unchecked box is
                // reported only for otherwise valid input.
                if(termsAndConditionsCheckbox.isChecked()) {
                    ProgressDialogs.show(this);

                    AuthManager authManager = new AuthManager(
                        this,
                        this::onSignupSuccess
                    );

                    authManager.register(
                        email,
                        password,
                        name,
                        lastName,
                        gender,
                        newsletter,
                        birthday
                    );
                } else {
                    Toast.makeText(this, Strings.acceptTerms,
                        Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, Strings.fillAllFields,
                Toast.LENGTH_LONG).show();
        }
    }

    private void onSignupSuccess() {
        ProgressDialogs.dismiss();

        AuthManager authManager = new AuthManager(getApplicationContext());

        authManager.uploadUserToken(
            Prefs.read("token", getApplicationContext())
        );

        onLoggedIn();
    }

    /**
     * Parses dateString with the first pattern and formats it with the second, both in the default
     * locale. It returns "" when parsing throws ParseException. The parse is lenient by
     * SimpleDateFormat's default, so an out-of-range day such as 32/01/2000 rolls over into
     * 2000-02-01 and does not fail.
     */
    public static String convertDate(
        String currentPattern,
        String newPattern,
        String dateString
    ) {
        DateFormat formatter =
            new SimpleDateFormat(currentPattern, Locale.getDefault());
        DateFormat formatter2 =
            new SimpleDateFormat(newPattern, Locale.getDefault());

        Date date;
        String newFormatDate = "";

        try {
            date = formatter.parse(dateString);
            newFormatDate = formatter2.format(date);
        } catch (ParseException ignored) { }

        return newFormatDate;
    }
}
