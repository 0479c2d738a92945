/*
 * Robolectric tests of the store's screens. StartActivity must forward a link, and WebActivity
 * must pick its address, route links through its WebViewClient and send load errors to
 * NoConectionActivity. The tests also check the progress bar, file picking and camera capture, and
 * downloads. Each test builds an activity from an intent and calls the WebView's shadow clients
 * directly. It then reads the next started intent from the activity's shadow, and checks reports
 * to BrandService through await.
 */
package com.quavinor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.Drawables;
import app.util.Prefs;
import app.util.RequestCodes;

import com.quavinor.app.ui.LoginActivity;
import com.quavinor.app.ui.NoConectionActivity;
import com.quavinor.app.ui.StartActivity;
import com.quavinor.app.ui.WebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class StoreTest extends ServiceTest {

    /**
     * Loaded when there is no url extra and no saved login. The signed-in form replaces this path
     * segment and the user/user pair with the saved mail and unique id.
     */
    private static final String ANONYMOUS =
        "https://www.storefront.example/outside/acceso_web_app_sin_login/user/user/app_android/app";

    /**
     * setup() runs the full lifecycle up to resume, so the page has already been loaded when this
     * returns.
     */
    private static WebActivity store(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(Drawables.webView);
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so consecutive checks see
     * consecutive launches.
     */
    private static String startedScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensTheStoreOnAClearedTaskWithTheLinkItWasGiven() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.storefront.example/ofertas"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Masking tests only the CLEAR_TASK bit, so other flags may be set alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The link's address must be forwarded as the url extra.
        assertEquals("https://www.storefront.example/ofertas", next.getStringExtra("url"));
    }

    @Test
    public void storeLoadsItsAddressReportsThePushClickAndGoesBack() throws Exception {
        WebActivity anonymous = store(new Intent());
        assertEquals(ANONYMOUS, shadowOf(webView(anonymous)).getLastLoadedUrl());
        // With nothing saved, the store must also ask for notification permission under
        // RequestCodes.notificationPermission.
        assertEquals(RequestCodes.notificationPermission, shadowOf(anonymous).getLastRequestedPermission().requestCode);

        // Saved mail, unique id and token switch WebActivity to the signed-in address, where the
        // mail appears exactly as saved.
        Prefs.save("mail_key", "ana@mail.example", app);
        Prefs.save("unique_id_key", "K1", app);
        Prefs.save("token", "push-token", app);
        // The edmPushId and sendFrom extras mark an opening from a notification. It must be
        // reported as push_clicked with message_id m7 and the saved token.
        WebActivity signedIn = store(new Intent().putExtra("edmPushId", "m7").putExtra("sendFrom", "crm"));
        assertEquals("https://www.storefront.example/outside/acceso_web_app/ana@mail.example/K1/app_android/app",
            shadowOf(webView(signedIn)).getLastLoadedUrl());
        await(() -> service.requests("push_clicked").size() == 1);
        assertEquals("m7", service.requests("push_clicked").get(0).get("message_id"));
        assertEquals("push-token", service.requests("push_clicked").get(0).get("token"));

        WebActivity given = store(new Intent().putExtra("url", "https://www.storefront.example/p/1"));
        WebView page = webView(given);
        assertEquals("https://www.storefront.example/p/1", shadowOf(page).getLastLoadedUrl());
        // Two history entries give the page somewhere to go back to. Back must then be consumed
        // (true) and call goBack exactly once.
        shadowOf(page).pushEntryToHistory("https://www.storefront.example/p/1");
        shadowOf(page).pushEntryToHistory("https://www.storefront.example/p/2");
        assertTrue(given.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void linksReachTheirHandlers() {
        WebActivity store = store(new Intent());
        WebView page = webView(store);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A login link must be consumed and open LoginActivity, while the page stays on the
        // anonymous address.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.storefront.example/cuenta/login"));
        assertEquals(LoginActivity.class.getName(), startedScreen(store));
        assertEquals(ANONYMOUS, shadowOf(page).getLastLoadedUrl());

        // The share link's text and url query values must be joined with one space into
        // EXTRA_TEXT, with %20 decoded. For example, Mira%20esto and the url give "Mira esto "
        // followed by the url.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.storefront.example/share?text=Mira%20esto&url=https://s.example/1"));
        Intent chooser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mira esto https://s.example/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // A non-http scheme such as tel: must go to the system as ACTION_VIEW with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:900100200"));
        Intent external = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("tel:900100200", external.getDataString());

        // An address on another host must open a new WebActivity with that address as the url
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://pagos.example/checkout"));
        Intent window = shadowOf(store).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), window.getComponent().getClassName());
        assertEquals("https://pagos.example/checkout", window.getStringExtra("url"));

        // A store page returns false, so the WebView loads it itself and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.storefront.example/p/1"));

        // Finishing a page must leave the WebView visible.
        client.onPageFinished(page, "https://www.storefront.example/p/1");
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aLoadErrorOpensTheNoConnectionScreenWhichRetriesOrStartsOver() {
        WebActivity store = store(new Intent());
        WebView page = webView(store);
        // ERROR_HOST_LOOKUP is the WebView code for a failed host lookup. The failing address is
        // passed along so that the error screen can retry it.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "", "https://www.storefront.example/p/1");

        Intent noConnection = shadowOf(store).getNextStartedActivity();
        assertEquals(NoConectionActivity.class.getName(), noConnection.getComponent().getClassName());
        NoConectionActivity screen = Robolectric.buildActivity(NoConectionActivity.class, noConnection).setup().get();
        // null stands in for the clicked View; a retry must reopen the store on the address that
        // failed.
        screen.moveToWebview(null);
        assertEquals("https://www.storefront.example/p/1", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        // Starting over must open WebActivity without a url extra, so it falls back to its default
        // address.
        screen.moveToWebviewRestart(null);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(restart.hasExtra("url"));
    }

    /**
     * Minimal params accepting images. The capture flag decides whether the store opens the camera
     * or the picker intent returned by createIntent.
     */
    private static WebChromeClient.FileChooserParams chooserParams(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void progressShowsAndPickedOrCapturedFilesGoBackToThePage() {
        WebActivity store = store(new Intent());
        WebView page = webView(store);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        View bar = store.findViewById(Drawables.progressBar);

        // Any value below 100 shows the bar, and 100 hides it with GONE.
        chrome.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A one-slot array lets the lambda store the value the page would receive.
        Uri[][] handed = new Uri[1][];
        assertTrue(chrome.onShowFileChooser(page, value -> handed[0] = value, chooserParams(false)));
        Intent picker = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A RESULT_OK with a content URI must reach the callback as exactly that one URI.
        shadowOf(store).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[] {Uri.parse("content://media/1")}, handed[0]);

        chrome.onShowFileChooser(page, value -> handed[0] = value, chooserParams(true));
        Intent camera = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent must carry the output URI it will write to. With no result data, that
        // URI is what the page receives.
        Uri image = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(image);
        shadowOf(store).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {image}, handed[0]);
    }

    @Test
    public void aDownloadIsSavedUnderItsGuessedName() throws Exception {
        // Local server on a free port that answers any path under /facturas/ with a 10-byte body
        // ("factura 42" is 10 characters).
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/facturas/", exchange -> {
            byte[] body = "factura 42".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        WebActivity store = store(new Intent());
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/facturas/f42.pdf";

        // Called as a browser would call it, with a filename in Content-Disposition and a length
        // of 10. The file must appear under the app's external Downloads folder as f42.pdf.
        shadowOf(webView(store)).getDownloadListener()
            .onDownloadStart(url, "test-agent", "attachment; filename=\"f42.pdf\"", "application/pdf", 10);

        File saved = new File(store.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "f42.pdf");
        try {
            // The download finishes asynchronously, so waiting for all 10 bytes keeps the test
            // from reading a partial file.
            await(() -> saved.length() == 10);
            assertEquals("factura 42", new String(Files.readAllBytes(saved.toPath())));
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            files.stop(0);
        }
    }
}
