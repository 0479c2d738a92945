/*
 * Links a WebView's progress and file inputs to the screen: progress drives the bar, and each file
 * request goes to FileChooser with an intent to launch. For camera capture it first creates an
 * empty image entry and passes its address, so the screen can return it when the camera gives no
 * data.
 */
package app.web;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's progress and hands its file requests to the screen.
 */
public class AppWebChromeClient extends WebChromeClient {

    public interface FileChooser {
        boolean open(ValueCallback filePathCallback, String url, Intent intent);
    }

    private final ProgressBar progressBar;
    private final FileChooser fileChooser;

    public AppWebChromeClient(ProgressBar progressBar, FileChooser fileChooser) {
        this.progressBar = progressBar;
        this.fileChooser = fileChooser;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The bar hides at 100 and shows again when the next load reports less than 100.
        progressBar.setVisibility(progress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
        progressBar.setProgress(progress);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams params) {
        if (!params.isCaptureEnabled()) {
            // The chooser's boolean goes back to the WebView; true means the callback will be
            // invoked later.
            return fileChooser.open(filePathCallback, null, params.createIntent());
        }

        // The camera writes into a new image whose address is handed back when it returns no data.
        Uri image = view.getContext().getContentResolver()
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image);
        return fileChooser.open(filePathCallback, String.valueOf(image), intent);
    }
}
