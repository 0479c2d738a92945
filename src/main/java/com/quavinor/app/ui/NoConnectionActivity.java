/*
 * Shows the no-connection layout and lets its two handlers go to sign-in or the WebView through
 * BaseActivity helpers.
 */
package com.quavinor.app.ui;

import android.os.Bundle;
import android.view.View;

import com.quavinor.R;

public class NoConnectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_connection);
	}


	 public void navigateToSignIn(View v) 
	 {
		 showSignIn();
	 }
	 
	 public void navigateToWebview(View v) 
	 {
		 showWebView();
	 }
}
