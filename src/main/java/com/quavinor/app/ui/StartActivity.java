/*
 * Acts as an entry screen that forwards any launch URI to WebActivity as its "url" extra. It
 * starts WebActivity in a cleared task, so the web screen becomes the task's only activity.
 * Without a URI, WebActivity chooses its own start page.
 */
package com.quavinor.app.ui;

import app.res.Layouts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityStart);

        Intent intent = new Intent(StartActivity.this, WebActivity.class);
        Uri data = getIntent().getData();

        if(data != null) {
            intent.putExtra("url", data.toString());
        }

        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        );

        startActivity(intent);
    }
}
