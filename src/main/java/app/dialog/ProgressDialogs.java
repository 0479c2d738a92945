/*
 * Keeps one shared, non-cancelable spinner in a static field. show dismisses any earlier spinner
 * before it creates and shows a new one on the given activity, and dismiss hides it only while it
 * is showing.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal spinner at a time, shown while a request to the service runs.
 */
public class ProgressDialogs {

    private static ProgressDialog dialog;

    /** Drops a dialog left from an earlier screen. */
    public static void init(Activity activity) {
        dialog = null;
    }

    public static void show(Activity activity) {
        dismiss();
        dialog = createProgressDialog(activity);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Cargando…");
        // Because it cannot be cancelled, back presses and outside taps leave it up; only dismiss
        // hides it.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
