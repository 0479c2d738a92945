/*
 * Shows a no-connection screen that keeps the "url" extra it was started with. It offers two ways
 * back into WebActivity, each in a fresh task that replaces this one. One retries that URL, and
 * the other starts over with no URL so WebActivity picks its default.
 */
package com.quavinor.app.ui;

import app.res.Layouts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NoConectionActivity extends Activity {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityNoConnection);

        Intent intent = getIntent();
        // This stays null when the starter passed no "url" extra.
        url = intent.getStringExtra("url");
    }

    public void moveToWebview(View v) {
        Intent intent = new Intent(NoConectionActivity.this, WebActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task first, so this screen does
        // not remain underneath.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void moveToWebviewRestart(View v) {
        Intent intent = new Intent(NoConectionActivity.this, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // No "url" extra is sent, so WebActivity falls back to the stored "mail_key" check or its
        // fixed start page.
        startActivity(intent);
    }
}
