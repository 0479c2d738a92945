/*
 * Routes each link the page follows. Non-web schemes go outside the app and other hosts open in a
 * new web screen. On the store host the last path segment picks login or share handling through
 * the Listener. Every other store link stays in this WebView. A finished page makes the WebView
 * visible, and a load error opens the no-connection screen with the failing address.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quavinor.app.ui.NoConectionActivity;
import com.quavinor.app.ui.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides where each link of the store page goes.
 */
public class AppWebViewClient extends WebViewClient {

    public interface Listener {
        void openWindow(Intent intent);

        void openExternal(Intent intent);

        void onShare(Map parameters);

        void onLoginRequired();
    }

    private final Activity activity;
    private final Listener listener;

    public AppWebViewClient(FrameLayout container, Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        // Schemes such as tel: or mailto: go to openExternal, and so does a relative address with
        // no scheme.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            listener.openExternal(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }

        if (!"www.storefront.example".equals(uri.getHost())) {
            listener.openWindow(new Intent(activity, WebActivity.class).putExtra("url", url));
            return true;
        }

        // Only the last segment counts, and the query is not part of it, so both /login and
        // /a/login ask for login.
        String action = uri.getLastPathSegment();

        if ("login".equals(action)) {
            listener.onLoginRequired();
            return true;
        }

        if ("share".equals(action)) {
            // Raw values: the share handler decodes the text itself.
            Map<String, String> parameters = new HashMap<>();
            String query = uri.getEncodedQuery();
            if (query != null) {
                // Example: text=Hola%20mundo&=x&b gives {text: Hola%20mundo}. A pair with no key
                // or no = is skipped, and a repeated key keeps its last value.
                for (String pair : query.split("&")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0) {
                        parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
                    }
                }
            }
            listener.onShare(parameters);
            return true;
        }

        // false lets the WebView load the store address itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The layout starts the page invisible in its container.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Intent intent = new Intent(activity, NoConectionActivity.class);
        intent.putExtra("url", failingUrl);
        activity.startActivity(intent);
    }
}
