/*
 * Handles incoming push messages and token refreshes. For a message, it reads the string fields
 * from the data map and may store the user's credentials. It may also report delivery through
 * AuthManager. It then builds an Intent to WebActivity, or to the store page, and posts a
 * high-priority notification. That notification can carry a downloaded picture and a random id. A
 * new token is saved to Prefs under "token", which the login and sign-up screens later upload, and
 * it is also uploaded at once.
 */
package com.quavinor.app.push;

import app.compat.NotificationChannels;

import app.util.Hashing;
import app.util.Prefs;

import app.network.AuthManager;
import app.res.Colors;
import app.res.Mipmaps;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.quavinor.app.ui.WebActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Missing keys become "" through Objects.toString, so every check below compares against
        // "" and never meets null. The exception is image, which is not defaulted.
        String url = Objects.toString(data.get("url"), "").trim();
        String edmPushId = Objects.toString(data.get("push_id"), "");
        String sendFrom = Objects.toString(data.get("send_from"), "");
        String image = data.get("image");
        String email = Objects.toString(data.get("credential_email"), "").trim();
        String unique_id = Objects.toString(data.get("credential_unique_id"), "").trim();
        String title = Objects.toString(data.get("title"), "").trim();
        String body = Objects.toString(data.get("body"), "").trim();

        // Both credentials must be present before anything is saved. A message with only an email
        // leaves the stored values untouched. The hashed email under "mail_key" is what
        // WebActivity later reads to choose its start URL.
        if(!Objects.equals(email, "") && !Objects.equals(unique_id, "")) {
            Prefs.save("mail_key", Hashing.encode(email), getApplicationContext());
            Prefs.save("unique_id_key", unique_id, getApplicationContext());
        }

        // Delivery is reported only when both push_id and send_from are non-empty. The same pair
        // is forwarded below as extras, so WebActivity can report the click.
        if(!Objects.equals(edmPushId, "") && !Objects.equals(sendFrom, "")) {
            AuthManager authManager = new AuthManager(getApplicationContext());
            authManager.sendPushReceived(edmPushId, sendFrom);
        }

        NotificationManager manager = (NotificationManager) getApplicationContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O, and the id must match the one passed to the builder,
        // or the notification has no channel there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannels.create(
                "quavinor_channel", "storefront_channel",
                NotificationManager.IMPORTANCE_HIGH
            ));
        }

        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With an empty url the Intent stays a plain WebActivity launch with no extras.
        // WebActivity then picks its own start URL.
        if (!Objects.equals(url, "")) {
            String base64Url = Hashing.encode(url);
            // The raw url and its encoded form are both checked against one fixed encoded string.
            // A match replaces the whole Intent with a store-page view, which drops the CLEAR_TOP
            // flag and the push extras.
            if (
                Objects.equals(
                    url,
                    "aHR0cHMlM0ElMkYlMkZwbGF5Lmdvb2dsZS5jb20lMkZzdG9yZSUyRmFwcHMlMkZkZXRhaWxzJTNGaWQlM0Rjb20uZXNkZW1hcmNh"
                ) ||
                base64Url
                    .contains(
                        "aHR0cHMlM0ElMkYlMkZwbGF5Lmdvb2dsZS5jb20lMkZzdG9yZSUyRmFwcHMlMkZkZXRhaWxzJTNGaWQlM0Rjb20uZXNkZW1hcmNh"
                    )
            ) {
                intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.quavinor")
                );
            } else {
                // WebActivity loads this extra directly. It is built from the encoded url with the
                // flag set to true.
                intent.putExtra("url",
                    Hashing.buildUrl(getApplicationContext(), base64Url, true)
                );
                intent.putExtra("edmPushId", edmPushId);
                intent.putExtra("sendFrom", sendFrom);
            }
        }

        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. For example, a draw of 0
        // gives 1000. The id also serves as the PendingIntent request code, so each notification
        // normally gets its own PendingIntent. CANCEL_CURRENT replaces one that shares the code.
        int notificationId = new Random().nextInt(8999) + 1000;

        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent,
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(getApplicationContext(), "quavinor_channel")
                .setSmallIcon(Mipmaps.appIcon)
                .setColor(getResources().getColor(Colors.primaryColor))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentTitle(title).setContentText(body)
                .setSound(soundUri)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setVibrate(new long[] { 0, 500, 0 })
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // A picture changes the style from big text to big picture and sets it as the large icon.
        // Clearing the large icon in the expanded view keeps it from showing twice. Any failure
        // while fetching leaves the text-only notification.
        if (!Objects.equals(image, "")) {
            try {
                Bitmap bitmap = downloadBitmap(image);
                if (bitmap != null) {
                    builder
                        .setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null));
                }
            } catch (Exception e) { }
        }

        // Without the notification permission the method returns before posting. The credential
        // save and the delivery report above have already run by then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return;
        }

        NotificationManagerCompat
            .from(this)
            .notify(notificationId, builder.build());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Prefs.save("token", token, getApplicationContext());

        AuthManager authManager = new AuthManager(getApplicationContext());

        authManager.uploadUserToken(token);
    }

    /**
     * Returns null when the stream cannot be opened or read, or when BitmapFactory cannot decode
     * the bytes. The stream is always closed by try-with-resources.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            try (InputStream stream = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
        } catch(IOException e) { }
        return bitmap;
    }
}
