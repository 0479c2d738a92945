/*
 * Opens a site page from a push notification in a WebView after a login redirect. onCreate reads
 * the stored account id and e-mail and reports the push click when both tracking extras are
 * non-empty. It then builds a login URL from those values, today's date and either the "url" extra
 * or a fixed final segment. loadUrl sets up the WebView, and its callbacks update the progress bar
 * and pass each finished page to ApplicationLoader.handlePageUrl. They also show a local error
 * page on failure and perform link navigation themselves. The pageLoading flag is shared between
 * those callbacks.
 */
package com.quavinor.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavinor.R;
import com.quavinor.core.UrlConstants;
import com.quavinor.core.util.JavascriptBridge;

import app.dialog.ProgressDialogs;
import app.network.AuthManager;
import app.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
/**
 * Shows the page opened from a notification in a WebView.
 * 
 *
 */
public class NotificationActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set true when a link load is started and false when any page starts, so a finish arriving in
     * between does not reveal the WebView.
     */
    private boolean pageLoading;
    private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	
	/**
	 * Hide progress dialog.
	 */
	  private void hideProgressDialog() 
	    {
	    	// progressDialog is always created by showProgressDialog, which loadUrl calls before
	    	// attaching any callback that reaches this method.
	    	if(progressDialog.isShowing())
	    	{
	        progressDialog.dismiss();
	    	}
	    }
	
	/**
	 *Publish error page.
	 */
	 private void loadErrorPage() {
	        // Sets UTF-8 as the default decoding so the bundled error asset's text displays
	        // correctly.
	        webView.getSettings().setDefaultTextEncodingName("utf-8");
	        webView.loadUrl("file:///android_asset/myerrorpage.html");

	  }  
	    
	/**
	 * Load url of a specific page in the WebView.
	 * @param notificationLink String containing current URL.
	 */
    @SuppressLint("SetJavaScriptEnabled")
	  private void loadUrl(String notificationLink)
		{
		  	showProgressDialog();
		  	// Keeps the WebView hidden behind the dialog until onPageFinished makes it visible.
		  	findViewById(R.id.webView1).setVisibility(View.INVISIBLE);
		  	webView = (WebView) findViewById(R.id.webView1);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        // Each load goes to the network and ignores cached copies.
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webView.setWebChromeClient(new WebChromeClient() 
	        {
	        	 public void onProgressChanged(WebView view, int progress) 
	             {

	                 // At progress 40 the bar is made visible and set to 40, while at 100 it is
	                 // set and then hidden.
	                 if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) 
	                 {
	                     progressBar.setVisibility(ProgressBar.VISIBLE);
	                 }       
	                 progressBar.setProgress(progress);
	                 if (progress == 100) {
	                	 progressBar.setVisibility(ProgressBar.GONE);
	                 }
	             }
	        	 });
	        webView.setWebViewClient(new WebViewClient() 
	        {                          

	        	@Override
	        	public void onPageFinished(WebView view, String url) {
	        	
	        		((ApplicationLoader)getApplicationContext()).handlePageUrl(NotificationActivity.this,view, url);
	        		// A finish reported after a link load was started but before that page has
	        		// started keeps the dialog up.
	        		if(!pageLoading){
	        			hideProgressDialog();
	        			findViewById(R.id.webView1).setVisibility(View.VISIBLE);
	        			}
	      
	           }
	        	
	        	 @Override
	             public void onPageStarted(WebView view, String url, Bitmap favicon) 
	             {
	        		 // Clears the flag set in shouldOverrideUrlLoading once the new page has
	        		 // begun.
	        		 pageLoading=false;		        		 
	        	
	             }

	        	 @Override
	             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	             {
	                 super.onReceivedError(view, errorCode, description, failingUrl);
	                 // Replaces whatever failed with the error page from the app's assets.
	                 loadErrorPage();
	             }

	        	 @SuppressLint("NewApi") @Override
	              public boolean shouldOverrideUrlLoading(WebView view, final String url) 
	              { 
	        	  // On API 17 and later the "Android" bridge is attached only when the target's
	        	  // scheme and host match a site base URL and is removed for any other host. This
	        	  // is done before the load so the bridge matches the page being opened.
	        	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	        if (isSiteUrl(url)) {
	        	            view.addJavascriptInterface(new JavascriptBridge(NotificationActivity.this), "Android");
	        	        } else {
	        	            view.removeJavascriptInterface("Android");
	        	        }
	        	    }
	                  // The activity loads the URL itself and returns true so the WebView does not
	                  // start a second load of it.
	                  view.loadUrl(url);
	                  pageLoading=true;
	                  // After the logout page load has started, stored preferences are cleared and
	                  // the logout flow runs.
	                  if(url.equals(UrlConstants.BASE_URL+"log_out")) 
	                   	{  
	            			  Prefs.clear(NotificationActivity.this);
	            			  handleLogout();
	                  		}
	                    return true;
	              }

	        });
	        	webView.loadUrl(notificationLink);
	      }
    
    /**
     * Load the Login page
     * @param accountId User account id.
     * @param email E-mail of current user.
     * @param date Current system date.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void loadLoginUrl(String accountId,String email,	String date)
	{
		
		// With e-mail "e" and id "7" this gives LOGIN_BASE_URL +
		// "e/7/app_android/app/login_android/" + the date in yyyy_MM_dd + "/" + a fixed final
		// segment.
		String notificationLink=UrlConstants.LOGIN_BASE_URL+email+"/"+accountId+"/"+"app_android/app/login_android/"+date+"/MV91cmxfcG9zdGVyaW9yaQ==";
		loadUrl(notificationLink);
    }
    
    /**
     * Check whether a URL belongs to the site served by the app.
     * @param url URL to check.
     * @return true if scheme and host match one of the site base URLs.
     */
    private static boolean isSiteUrl(String url)
    {
    	// Only scheme and host are compared, case-insensitively, so port and path play no part and
    	// an http link to an https host does not match.
    	Uri uri = Uri.parse(url);
    	return matchesBase(uri, UrlConstants.BASE_URL) || matchesBase(uri, UrlConstants.LOGIN_BASE_URL);
    }

    private static boolean matchesBase(Uri uri, String baseUrl)
    {
    	Uri base = Uri.parse(baseUrl);
    	// A base URL without a host or scheme matches nothing, and a URL without a host fails
    	// because equalsIgnoreCase returns false for null.
    	return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
    			&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    /**
	 * Show progress dialog.
	 */
    private void showProgressDialog() 
    {
    	// Each call builds a new dialog and replaces the reference, so hideProgressDialog only
    	// reaches the latest one.
    	progressDialog=ProgressDialogs.createProgressDialog(this);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog fills the screen without dimming what lies behind it.
        progressDialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        progressDialog.show();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
	       Log.i("PushMessagingService", "notificationActivity");
		super.onCreate(savedInstanceState);
		String notificationLink="";
		setContentView(R.layout.activity_web);
	  	Intent intent = getIntent();
	  	
	 
		progressBar = (ProgressBar) findViewById(R.id.pB1);
			
		
		String accountId=Prefs.read("unique_id_key", this);
		String email=Prefs.read("mail_key", this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd"); 
	    Date today =  new Date(); 
   	  	
	    //Save notification id for push statistics
	    if (intent.hasExtra("edmPushId") && intent.hasExtra("sendFrom")) 
	    {
	    	String edmPushId = intent.getStringExtra( "edmPushId" );
	    	String sendFrom = intent.getStringExtra( "sendFrom" );
	    	// The click is reported only when both extras are present and neither is an empty
	    	// string.
	    	if(!"".equals(edmPushId) && !"".equals(sendFrom))
	    	{ 
	    		new AuthManager(this).sendPushClicked(edmPushId, sendFrom);
	    	}
		}
        		//Check if url string is passed as parameter
        		  if(intent.hasExtra("url"))
        		  {
        			  String urlParameter=intent.getStringExtra("url");
        			  //Add the value to the main path
        			  notificationLink=UrlConstants.LOGIN_BASE_URL+email+"/"+accountId+"/"+"app_android/app/login_android/"+sdf.format(today)+"/"+urlParameter;
        			  Log.i("PushMessagingService", "notification url: "+urlParameter);
        			  loadUrl(notificationLink);
        		  }else
        		  {
        			
        			// Without a "url" extra the login redirect ends at its default segment.
        			loadLoginUrl(accountId,email,sdf.format(today));
        		  }	 
	  }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back walks the WebView history first; webView is never null here because onCreate always
        // reaches loadUrl, which assigns it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        else
        {
        	return super.onKeyDown(keyCode, event);
        }
       
    }

  
    /**
     * Only calls super, so the page loaded in onCreate stays in place.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
      }
    
	@Override
	protected void onResume() {
		super.onResume();
	}
}
