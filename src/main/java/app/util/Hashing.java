/*
 * Turns text into the forms the site expects: Base64 of its URL-encoded UTF-8, a 32-digit MD5 hex
 * digest, and the storefront access address built from the login saved in Prefs.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashing {

    /** Base64 (no wrap) of the text URL-encoded as UTF-8. */
    public static String encode(String text) {
        try {
            // URL-encoding runs before Base64, so spaces become + first: "a b" turns into "a+b"
            // and then "YSti".
            String urlEncoded = URLEncoder.encode(text, "UTF-8");
            return Base64.encodeToString(urlEncoded.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 hex digest of the text. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive and %032x pads leading zeros, so the result is
            // always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The storefront address that signs the saved user in, or the anonymous one with no saved login. */
    public static String buildUrl(Context context, String base64Url, boolean redirect) {
        String mailKey = Prefs.read("mail_key", context);
        // A missing key reads as empty and selects the anonymous address; otherwise mail_key and
        // unique_id_key go in as path segments without encoding.
        String url = mailKey.isEmpty()
            ? "https://www.storefront.example/outside/acceso_web_app_sin_login/user/user/app_android/app"
            : "https://www.storefront.example/outside/acceso_web_app/" + mailKey + "/"
                + Prefs.read("unique_id_key", context) + "/app_android/app";

        // The target is appended after a slash only when redirect is true.
        return redirect ? url + "/" + base64Url : url;
    }
}
