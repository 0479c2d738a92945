/*
 * Walks the app from one starting intent through each screen that the last one started, building
 * each with Robolectric and printing its name and loaded address. A screen property wins over a
 * url property, and with neither the launcher intent is used. The last screen's window is drawn
 * into a bitmap and written out as a PNG.
 */
package com.quavinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import app.res.Drawables;

import com.quavinor.app.ui.StartActivity;
import com.quavinor.stub.BrandService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, against the brand service stand-in: the launcher intent, a VIEW link
 * (-Durl=…) or one screen (-Dscreen=…). Prints each screen and the address its WebView loaded, and writes
 * a PNG of the last screen under target/screens/. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        BrandService service = new BrandService(0);
        // api.host sends the app's requests to this service's address.
        System.setProperty("api.host", service.address());

        Intent intent;
        String screen = System.getProperty("screen", "");
        String url = System.getProperty("url", "");
        if (!screen.isEmpty()) {
            // A screen value must be a full activity class name.
            intent = new Intent().setClassName("com.quavinor", screen);
        } else if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName("com.quavinor", StartActivity.class.getName());
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.quavinor", StartActivity.class.getName());
        }

        Activity activity = null;
        // The chain ends after five screens, or when a screen starts nothing or starts an intent
        // without a component, so screens that keep starting each other cannot run forever.
        for (int screens = 0; intent != null && intent.getComponent() != null && screens < 5; screens++) {
            // asSubclass fails at once if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            View webView = activity.findViewById(Drawables.webView);
            System.out.println(type.getSimpleName()
                + (webView instanceof WebView ? " " + shadowOf((WebView) webView).getLastLoadedUrl() : ""));
            // The intent this screen started becomes the next screen; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        // The first intent always names a class, so at least one screen was built and activity is
        // the last one.
        View root = activity.getWindow().getDecorView();
        // Native graphics mode makes the drawing produce real pixels; a zero-size window would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens the first time it is needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
        service.stop();
    }
}
