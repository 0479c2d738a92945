/*
 * Runs on its own thread. It guesses a file name from the address and Content-Disposition, sends
 * the page's user agent, and copies the HTTP response body into the app's external Downloads
 * folder. The result is reported in a long toast posted to the UI thread.
 */
package app.web;

import android.app.Activity;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a file the page offers into the app's Downloads folder.
 */
public class FileDownloader extends Thread {

    private final String url;
    private final String userAgent;
    private final String contentDisposition;
    private final Activity activity;

    public FileDownloader(String url, String userAgent, String contentDisposition, Activity activity) {
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.activity = activity;
    }

    @Override
    public void run() {
        String fileName = URLUtil.guessFileName(url, contentDisposition, null);
        // A file with the same name in that folder is overwritten.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        String message;

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // An HTTP error status makes getInputStream throw, so it ends in the failure toast
            // like any other IOException.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            message = "Descargado: " + fileName;
        } catch (IOException e) {
            message = "No se ha podido descargar " + fileName;
        }

        // message is assigned in two branches, so the lambda needs this effectively final copy.
        String text = message;
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }
}
