/*
 * Checks the notification page, the older no-connection screen, ApplicationLoader's page handling
 * and filters, the site bridge and the interpolation helpers. Each test builds its screen with
 * Robolectric against the test's service. Results are read from the shadow WebView, the started
 * intents, Prefs and the requests the service recorded.
 */
package com.quavinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.animation.Interpolators;
import app.util.Prefs;

import com.ad4screen.sdk.A4S;
import com.quavinor.R;
import com.quavinor.app.ui.ApplicationLoader;
import com.quavinor.app.ui.LoginActivity;
import com.quavinor.app.ui.NoConnectionActivity;
import com.quavinor.app.ui.NotificationActivity;
import com.quavinor.app.ui.WebActivity;
import com.quavinor.core.UrlConstants;
import com.quavinor.core.util.JavascriptBridge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class OlderScreensTest extends ServiceTest {

    /**
     * Class name of the screen an intent targets; an intent with no component makes it throw.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void notificationPageSignsInReportsTheClickAndHandlesItsLinks() throws Exception {
        // A saved login makes the page sign in before it opens the pushed target.
        Prefs.save("mail_key", "ana@mail.example", app);
        Prefs.save("unique_id_key", "K1", app);
        Prefs.save("token", "push-token", app);
        // The url extra is appended unchanged after the date, and edmPushId is what the click
        // report sends as message_id.
        Intent pushed = new Intent().putExtra("url", "L3JlYmFqYXM=").putExtra("edmPushId", "m3").putExtra("sendFrom", "crm");
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, pushed).setup().get();
        WebView webView = page.findViewById(R.id.webView1);

        // The signed-in address carries today's date as yyyy_MM_dd, so the expected value is built
        // the same way.
        String today = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        assertEquals(UrlConstants.LOGIN_BASE_URL + "ana@mail.example/K1/app_android/app/login_android/" + today + "/L3JlYmFqYXM=",
            shadowOf(webView).getLastLoadedUrl());
        await(() -> service.requests("push_clicked").size() == 1);
        assertEquals("m3", service.requests("push_clicked").get(0).get("message_id"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link on the site root leaves the Android bridge attached.
        client.shouldOverrideUrlLoading(webView, UrlConstants.BASE_URL + "cuenta");
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof JavascriptBridge);
        // A link to another host removes the bridge.
        client.shouldOverrideUrlLoading(webView, "https://pagos.example/");
        assertNull(shadowOf(webView).getJavascriptInterface("Android"));

        // A load error loads the bundled error page into the same WebView.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "", UrlConstants.BASE_URL);
        assertEquals("file:///android_asset/myerrorpage.html", shadowOf(webView).getLastLoadedUrl());

        // With two history entries, the back key goes back in the WebView once and reports the key
        // as handled.
        shadowOf(webView).pushEntryToHistory(UrlConstants.BASE_URL);
        shadowOf(webView).pushEntryToHistory(UrlConstants.BASE_URL + "cuenta");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // log_out clears the saved login and reopens the store, which then loads the anonymous
        // address.
        client.shouldOverrideUrlLoading(webView, UrlConstants.BASE_URL + "log_out");
        assertEquals("", Prefs.read("mail_key", app));
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), screen(store));
        WebActivity anonymous = Robolectric.buildActivity(WebActivity.class, store).setup().get();
        assertEquals("https://www.storefront.example/outside/acceso_web_app_sin_login/user/user/app_android/app",
            shadowOf((WebView) anonymous.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void notificationPageWithoutAnAddressOpensTheDefaultOne() {
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        // With nothing saved, the mail and id segments are empty and leave two slashes in a row,
        // and a default encoded target follows the date.
        assertTrue(loaded.startsWith(UrlConstants.LOGIN_BASE_URL + "/" + "/app_android/app/login_android/"));
        assertTrue(loaded.endsWith("/MV91cmxfcG9zdGVyaW9yaQ=="));
    }

    @Test
    public void olderNoConnectionScreenSignsInOrGoesToTheStore() {
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        // Both click handlers start a screen: sign-in and then the store.
        screen.navigateToSignIn(null);
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
        screen.navigateToWebview(null);
        assertEquals(WebActivity.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void applicationStartsWithEmptyFiltersAndTheA4SLocks() {
        ApplicationLoader loader = (ApplicationLoader) app;
        Map<String, String> params = new HashMap<>();
        // With nothing seen yet, even a null activity adds no filters.
        loader.addFilterParams(null, params);

        assertTrue(params.isEmpty());
        // Both flags are read by reflection and must start as true.
        assertTrue(ReflectionHelpers.<Boolean>getField(A4S.get(app), "pushNotificationLocked"));
        assertTrue(ReflectionHelpers.<Boolean>getField(A4S.get(app), "inAppDisplayLocked"));
        // Exactly one lifecycle callback is registered on the application.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").size());
    }

    @Test
    public void pageUrlsRunTheirScriptsOrReadTheFilters() {
        ApplicationLoader loader = (ApplicationLoader) app;
        NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        WebView webView = page.findViewById(R.id.webView1);

        // Profile and address pages get a script load that calls the bridge, so the script becomes
        // the WebView's last loaded address.
        loader.handlePageUrl(page, webView, "https://www.shop.example/cuenta/datos_personales");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("Android.postProfileUserData(array)"));
        loader.handlePageUrl(page, webView, "https://www.shop.example/cuenta/mis_direcciones");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("Android.postDirectionUserData(data)"));

        // Shop paths fill the filters from their segments, and a later segment of 0 keeps the
        // earlier value: after both paths, gender stays mujer and brand stays marca1, while
        // category becomes bolsos.
        loader.handlePageUrl(page, webView, "https://www.shop.example/comprar/marca1/zapatos/x/mujer");
        loader.handlePageUrl(page, webView, "https://www.shop.example/comprar/0/bolsos/x/0");
        Map<String, String> params = new HashMap<>();
        loader.addFilterParams(page, params);
        assertEquals("mujer", params.get("Filtrado genero"));
        assertEquals("bolsos", params.get("Filtrado categoria"));
        assertEquals("marca1", params.get("Filtrado marcas"));
    }

    @Test
    public void theSiteBridgeSavesTheProfileAndSendsTheGender() throws Exception {
        // set_gendertoken carries the saved push token, so one is saved first.
        Prefs.save("token", "push-token", app);
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        JavascriptBridge bridge = new JavascriptBridge(activity);

        // The address is kept only in Prefs, while the profile call also sends the gender to the
        // service.
        bridge.postDirectionUserData("Calle Mayor 1");
        bridge.postProfileUserData(new String[] {"Mujer"});

        assertEquals("Calle Mayor 1", Prefs.read("user_address", app));
        await(() -> service.requests("set_gendertoken").size() == 1);
        assertEquals("Mujer", service.requests("set_gendertoken").get(0).get("gender"));
        assertEquals("push-token", service.requests("set_gendertoken").get(0).get("token"));
    }

    @Test
    public void interpolationHelpers() {
        // lerp(5, 10, 0.5) is 5 + 0.5 × 5 = 7.5.
        assertEquals(7.5f, Interpolators.lerp(5, 10, 0.5f), 0);
        // lerpClamped maps t over [0.2, 0.6]: 0.1 is below and gives 5, 0.9 is above and gives 10,
        // and 0.4 is halfway and gives 7.5.
        assertEquals(5f, Interpolators.lerpClamped(5, 10, 0.2f, 0.6f, 0.1f), 0);
        assertEquals(10f, Interpolators.lerpClamped(5, 10, 0.2f, 0.6f, 0.9f), 0);
        assertEquals(7.5f, Interpolators.lerpClamped(5, 10, 0.2f, 0.6f, 0.4f), 0.0001f);
        // 0 + 0.26 × 10 = 2.6 comes back as 3, so lerpInt rounds rather than truncating.
        assertEquals(3, Interpolators.lerpInt(0, 10, 0.26f));
    }
}
