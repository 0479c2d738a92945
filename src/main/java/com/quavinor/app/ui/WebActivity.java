/*
 * Hosts the app's main WebView. On creation it may request the notification permission, then
 * builds the WebView and loads a start URL picked from the launch Intent or stored state. The web
 * and chrome clients call back here to open other activities, share text, require login, pick
 * files or download. File picking keeps its callback in fields between openFileChooser and
 * onActivityResult, and both use request code 1. The back key steps through the page history
 * before leaving the activity.
 */
package com.quavinor.app.ui;

import app.network.AuthManager;
import app.res.Attrs;
import app.res.Drawables;
import app.res.Layouts;

import app.dialog.ProgressDialogs;

import app.util.Hashing;
import app.util.Prefs;
import app.util.RequestCodes;

import app.web.AppWebChromeClient;
import app.web.AppWebViewClient;
import app.web.FileDownloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WebActivity extends Activity {

  /**
   * Assigned in loadInitialUrl and used afterwards by onKeyDown and the login callback.
   */
  private WebView webView;
  /**
   * Holds the page's pending file request from openFileChooser until onActivityResult answers it.
   * It is null when no chooser is open.
   */
  private ValueCallback filePathCallback;
  /**
   * Used as the picked file when the chooser returns OK without a data URI.
   */
  private String pendingFileUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ProgressDialogs.init(this);

    super.onCreate(savedInstanceState);

    setContentView(Layouts.activityWeb);

    // From Android 13 (TIRAMISU), posting notifications needs a runtime grant.
    // PushMessagingService skips posting without it, so the request is made here at start-up.
    if (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            )
                != PackageManager.PERMISSION_GRANTED
    ) {
      List permissions = new ArrayList();
      permissions.add(android.Manifest.permission.POST_NOTIFICATIONS);

      String[] permissionsArray = (String[]) permissions.toArray(new String[0]);

      // The list has one entry, so the loop makes a single request.
      for (int i = 0; i < permissions.size(); i++) {
        ActivityCompat.requestPermissions(this, permissionsArray, RequestCodes.notificationPermission);
      }
    }

    loadInitialUrl();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back navigates inside the page history while the WebView can go back. Only on the first page
    // does it reach the default handling, which closes the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Stores the callback and fallback URL, then starts the given chooser Intent with request code
   * 1, which onActivityResult matches. Returning true is passed back through the chrome client's
   * lambda.
   */
  private boolean openFileChooser(
      ValueCallback filePathCallback,
      String url,
      Intent intent
  ) {
    this.filePathCallback = filePathCallback;
    pendingFileUrl = url;
    startActivityForResult(intent, 1);
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1 && filePathCallback != null) {
      // Hands the picked file, or the pending one, back to the page's file chooser.
      Uri[] results = null;
      // A cancelled or failed pick leaves results null. The callback is still answered with that
      // null.
      if (resultCode == Activity.RESULT_OK) {
        if (data == null || data.getDataString() == null) {
          if (pendingFileUrl != null) {
            results = new Uri[] { Uri.parse(pendingFileUrl) };
          }
        } else {
          String dataString = data.getDataString();
          if (dataString != null) {
            results = new Uri[] { Uri.parse(dataString) };
          }
        }
      }
      filePathCallback.onReceiveValue(results);
      // Clearing the field means a later result with code 1 and no open chooser goes to the
      // superclass.
      filePathCallback = null;
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void startDownload(
      String url,
      String userAgent,
      String contentDisposition,
      String mimeType,
      long contentLength
  ) {
    // FileDownloader receives only the URL, user agent and content disposition. The MIME type and
    // length from the WebView are not passed on.
    new FileDownloader(
        url,
        userAgent,
        contentDisposition,
        WebActivity.this
    )
        .start();
  }

  /**
   * Decodes the "text" value and appends a space plus the raw "url" value. For example, text
   * "Hi%20all" with url "u" gives "Hi all u", and url alone gives " u". If neither key is present,
   * no EXTRA_TEXT is attached.
   */
  private void share(Map parameters) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");

    String text = "";

    if (parameters.containsKey("text")) {
      text = Uri.decode((String) parameters.get("text"));
    }

    if (parameters.containsKey("url")) {
      text += " " + parameters.get("url");
    }

    if (!text.isEmpty()) {
      sendIntent.putExtra(Intent.EXTRA_TEXT, text);
    }

    String title = "Storefront";
    Intent shareIntent = Intent.createChooser(sendIntent, title);
    startActivity(shareIntent);
  }

  public void goToLogin() {
    startActivity(new Intent(this, LoginActivity.class));

    overridePendingTransition(Attrs.forwardEnter, Attrs.forwardExit);
  }

  /**
   * Finds the layout's WebView and enables JavaScript and DOM storage. Every load skips the cache.
   * Content and file access are allowed, but file URLs cannot reach other origins. It then wires
   * the web client, the chrome client and the download listener back to this activity. It needs
   * the layout set, because it looks up several views.
   */
  public WebView setupWebView() {
    WebView object = (WebView) findViewById(Drawables.webView);
    object.getSettings().setJavaScriptEnabled(true);
    object.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    object.getSettings().setDomStorageEnabled(true);
    object.getSettings().setAllowContentAccess(true);
    object.getSettings().setLoadWithOverviewMode(true);
    object.getSettings().setAllowFileAccess(true);
    object.getSettings().setAllowUniversalAccessFromFileURLs(false);
    object.getSettings().setAllowFileAccessFromFileURLs(false);

    // A fixed marker is appended to the default user agent, so every request from this WebView
    // carries it.
    object.getSettings().setUserAgentString(
        object.getSettings().getUserAgentString() +
            " (android-quavinor-app)"
    );

    object.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    object.setWebViewClient(
        new AppWebViewClient(
            (FrameLayout) findViewById(Drawables.webContainer),
            this,
            new AppWebViewClient.Listener() {
              @Override
              public void openWindow(Intent webviewWindowIntent) {
                startActivity(webviewWindowIntent);
              }

              @Override
              public void openExternal(Intent otherIntent) {
                startActivity(otherIntent);
              }

              @Override
              public void onShare(Map parameters) {
                share(parameters);
              }

              @Override
              public void onLoginRequired() {
                // The page is first switched to the fixed no-login address, and LoginActivity then
                // opens on top of it.
                webView.loadUrl("https://www.storefront.example/outside/acceso_web_app_sin_login/user/user/app_android/app");
                goToLogin();
              }
            }
        )
    );
    object.setWebChromeClient(
        new AppWebChromeClient(
            (ProgressBar) findViewById(Drawables.progressBar),
            (
                filePathCallback,
                url,
                intent
            ) -> openFileChooser(
                filePathCallback,
                url,
                intent
            )
        )
    );
    object.setDownloadListener(
        (
            String url,
            String userAgent,
            String contentDisposition,
            String mimeType,
            long contentLength
        ) -> startDownload(
            url,
            userAgent,
            contentDisposition,
            mimeType,
            contentLength
        )
    );

    return object;
  }

  /**
   * The push-click report is sent only when both extras exist and are non-empty, matching what
   * PushMessagingService attaches.
   */
  public void loadInitialUrl() {
    webView = setupWebView();
    Intent intent = getIntent();

    boolean hasEdmPushId = intent.hasExtra("edmPushId");
    boolean hasSendFrom = intent.hasExtra("sendFrom");

    if (hasEdmPushId && hasSendFrom) {
      String edmPushId = intent.getStringExtra("edmPushId");
      String sendFrom = intent.getStringExtra("sendFrom");

      if (!Objects.equals(edmPushId, "") && !Objects.equals(sendFrom, "")) {
        AuthManager authManager = new AuthManager(this);
        authManager.sendPushClicked(edmPushId, sendFrom);
      }
    }

    String url;

    boolean hasUrl = intent.hasExtra("url");

    // A "url" extra always wins. Without one, a stored "mail_key" means a saved login, and the URL
    // is built by Hashing.buildUrl with an empty path and the flag set to false. Otherwise the
    // fixed no-login page is used.
    if (hasUrl) {
      url = intent.getStringExtra("url");
    } else {
      String mailingKey = Prefs.read("mail_key", this);
      if (!mailingKey.isEmpty()) {
        url = Hashing.buildUrl(this, "", false);
      } else {
        url = "https://www.storefront.example/outside/acceso_web_app_sin_login/user/user/app_android/app";
      }
    }

    Log.i("WV_URL", url);
    // The WebView is already fully configured by setupWebView at this point, so the clients see
    // this first load.
    webView.loadUrl(url);
  }
}
