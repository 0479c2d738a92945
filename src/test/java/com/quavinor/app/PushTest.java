/*
 * Robolectric tests of how PushMessagingService handles an incoming push and a new token, checked
 * against the BrandService that ServiceTest starts. Each push test grants or denies notification
 * permission and feeds the service a RemoteMessage built from a data map. It then checks the
 * stored Prefs, the requests the service logged and the notifications held by the shadow
 * NotificationManager. Prefs and notifications are read as soon as the call returns, while reports
 * to the service go through await. The first test also launches WebActivity from the
 * notification's intent to check the click report.
 */
package com.quavinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import app.res.Drawables;
import app.util.Hashing;
import app.util.Prefs;

import com.google.firebase.messaging.RemoteMessage;
import com.quavinor.app.push.PushMessagingService;
import com.quavinor.app.ui.WebActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends ServiceTest {

    /**
     * Kept encoded as given; the second test expects a notification built from it to open a
     * market: URI rather than a WebActivity address.
     */
    private static final String STORE_LINK =
        "aHR0cHMlM0ElMkYlMkZwbGF5Lmdvb2dsZS5jb20lMkZzdG9yZSUyRmFwcHMlMkZkZXRhaWxzJTNGaWQlM0Rjb20uZXNkZW1hcmNh";

    /**
     * The shadow of this manager lists every notification the service posted during the test.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each call creates a new service instance and delivers one message. The tests read these
     * values back: push_id as the reported message_id, send_from as the click's type, and the
     * credential fields from Prefs.
     */
    private void receive(String url) {
        Map<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("push_id", "m9");
        data.put("send_from", "crm");
        data.put("image", "");
        data.put("credential_email", "ana@mail.example");
        data.put("credential_unique_id", "K9");
        data.put("title", "Rebajas");
        data.put("body", "Hasta un 50%");
        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aMessageSavesTheLoginReportsItAndNotifiesWithTheStore() throws Exception {
        // Granted first, because the second test shows that a denied permission posts nothing.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Saved before the message arrives; both tests that await a push_received report save a
        // token first.
        Prefs.save("token", "push-token", app);

        receive("https://www.storefront.example/rebajas");

        // The email is stored as Hashing.encode of the sent value, while the unique id is stored
        // exactly as sent.
        assertEquals(Hashing.encode("ana@mail.example"), Prefs.read("mail_key", app));
        assertEquals("K9", Prefs.read("unique_id_key", app));
        // The report reaches the service asynchronously, so the test idles the looper until
        // exactly one is logged.
        await(() -> service.requests("push_received").size() == 1);
        assertEquals("m9", service.requests("push_received").get(0).get("message_id"));

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Rebajas", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hasta un 50%", notification.extras.getString(Notification.EXTRA_TEXT));
        // Unwraps the notification's PendingIntent to the Intent a tap would launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Expected url extra: the link is encoded, then wrapped by Hashing.buildUrl with the flag
        // true, and WebActivity must load this same value.
        String url = Hashing.buildUrl(app, Hashing.encode("https://www.storefront.example/rebajas"), true);
        assertEquals(url, open.getStringExtra("url"));

        // Launching WebActivity with that intent acts as the tap: the page must load the url, and
        // a push_clicked report must carry the send_from value as its type.
        WebActivity store = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals(url, shadowOf((WebView) store.findViewById(Drawables.webView)).getLastLoadedUrl());
        await(() -> service.requests("push_clicked").size() == 1);
        assertEquals("crm", service.requests("push_clicked").get(0).get("type"));
    }

    @Test
    public void theStoreLinkOpensTheMarketAndNoPermissionPostsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        receive(STORE_LINK);
        // Only one notification exists at this point, so index 0 is the store link's.
        Intent market = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("market://details?id=com.quavinor", market.getDataString());

        // With the permission denied, the second message must add no notification, so the count
        // stays at the store link's one, yet push_received is still reported.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Prefs.save("token", "push-token", app);
        receive("https://www.storefront.example/rebajas");
        assertEquals(1, shadowOf(notifications()).size());
        await(() -> service.requests("push_received").size() == 1);
    }

    @Test
    public void aMessageWithOnlyABodyIsStillNotified() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Only a body: no title, link, id or credentials.
        Map<String, String> data = new HashMap<>();
        data.put("body", "Hasta un 50%");

        Robolectric.buildService(PushMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Hasta un 50%", notification.extras.getString(Notification.EXTRA_TEXT));
        // Without a url in the data, the tap intent carries no url extra.
        assertFalse(shadowOf(notification.contentIntent).getSavedIntent().hasExtra("url"));
        // No credential email means nothing is saved under mail_key, and Prefs.read returns an
        // empty string for it, as asserted.
        assertEquals("", Prefs.read("mail_key", app));
    }

    @Test
    public void aNewTokenIsSavedAndUploaded() throws Exception {
        // The upload must send Hashing.hash of this saved value as its email, not the raw text.
        Prefs.save("mail_key", "ana@mail.example", app);

        // The token must be saved locally and sent in a set_usertoken request.
        Robolectric.buildService(PushMessagingService.class).create().get().onNewToken("nuevo-token");

        assertEquals("nuevo-token", Prefs.read("token", app));
        await(() -> service.requests("set_usertoken").size() == 1);
        assertEquals(Hashing.hash("ana@mail.example"), service.requests("set_usertoken").get(0).get("email"));
        assertEquals("nuevo-token", service.requests("set_usertoken").get(0).get("token"));
    }
}
