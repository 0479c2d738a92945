/*
 * Application subclass that starts the A4S and Adjust SDKs, keeps a reference to the current
 * Activity, and reacts to pages finished in a WebView. NotificationActivity passes each finished
 * page to handlePageUrl. On the account profile and address pages it runs injected JavaScript that
 * posts page data to a bridge named "Android". On product listing pages it copies brand, category
 * and gender segments of the URL path into three shared fields. Those fields start as empty
 * strings in onApplicationCreate and keep their last non-"0" value across pages.
 */
package com.quavinor.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.A4SApplication;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Application loader.
 *
 */
public class ApplicationLoader extends A4SApplication {

	 /**
	  * Set to "" in onApplicationCreate, which must run before addFilterParams because that method
	  * calls equals on all three fields.
	  */
	 private String genderFilter;
	 private String categoryFilter;
	 private String brandFilter;
	 private Activity currentActivity=null;
		
		 /** 
		  * Parse current filtering URL to extract genre, category and brand information.
		  * @param url String containing current URL.
		  */
		 private void parseFilterPath(String url)
		 {
			 		 String[] res=url.split("/");
			 		 // Shorter paths carry no filter segments
			 		 if(res.length<8) return;
					 // A "0" segment leaves the previous value in place rather than clearing it.
					 if(!res[7].equals("0")) genderFilter=res[7];
					 if(!res[5].equals("0")) categoryFilter=res[5];
					 if(!res[4].equals("0")) brandFilter=res[4];
		 }
	
		 protected void attachBaseContext(Context base) {
			    super.attachBaseContext(base);
			    // Installed after super.attachBaseContext so the base context already exists when
			    // MultiDex loads the secondary dex files.
			    MultiDex.install(this);
			}
		 
		/** 
		* Get the current Activity.
		* @return Current Activity.
		*/
		public Activity getCurrentActivity() {
			return this.currentActivity;
		}
 		
		/** 
		* Set current Activity.
		* 
		* @param activity Current Activity.
		*/
		public void setCurrentActivity(Activity activity) {
			this.currentActivity = activity;
		}
 			
	   /**
	    * Injects page scripts or reads the filter values depending on the loaded URL.
	   * @param activity Current Activity.
	   * @param view Current WebView.
	   * @param currentUrl String containing current URL.
	    */
		public void handlePageUrl(Activity activity,WebView view, String currentUrl) {
			
		//When user is on Profile of MyMenu pages	
		if (currentUrl.contains("https://www.shop.example/cuenta/datos_personales")) 
	    {
	    		// Loading a "javascript:" URL runs the script inside the page already shown,
	    		// without navigating away.
	    		view.loadUrl(getProfileScript());
	    }	
		
		//When user is on his Address page
		if (currentUrl.contains("https://www.shop.example/cuenta/mis_direcciones")) 
	    {
	    		view.loadUrl(getAddressScript());
	    }	  
		
		//When user is on list of filtered products page
        if (currentUrl.contains("https://www.shop.example/comprar/") && currentUrl.split("/").length<=10 && !currentUrl.contains("utm_source"))
	    {
        		// Reached only for listing URLs that split into at most 10 parts and carry no
        		// utm_source parameter.
        		parseFilterPath(currentUrl);
        		addFilterParams(activity,new HashMap<String,String>());
	    }	  
		
		}

		  //Adds the non-empty filter values to the given parameter map
		  public void addFilterParams(Activity activity,Map<String, String> params)
			{
         	// An empty string means no value has been seen yet, so only filters parsed from some
         	// earlier URL are added, each under its own fixed key.
         	if(!genderFilter.equals("")) params.put("Filtrado genero", genderFilter);
			if(!categoryFilter.equals("")) params.put("Filtrado categoria", categoryFilter);
			if(!brandFilter.equals("")) params.put("Filtrado marcas", brandFilter);
			}
		
		@SuppressLint("NewApi")
		@Override
		public void onApplicationCreate() {
			super.onApplicationCreate();
			
			// Gives the filter fields non-null starting values before any page can reach
			// handlePageUrl.
			genderFilter="";
			categoryFilter="";
			brandFilter="";
			
			// Locks both A4S push notification display and in-app message display from the start
			// of the process.
			A4S.get(this).setPushNotificationLocked(true);
			A4S.get(this).setInAppDisplayLocked(true);
			
			String appToken = "YOUR_ADJUST_APP_TOKEN";
		    String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		    AdjustConfig config = new AdjustConfig(this, appToken, environment);
		    config.setAppSecret(1, 0L, 0L, 0L, 0L);
		    Adjust.onCreate(config);
			// Adjust needs onResume and onPause on every Activity change to track sessions, and
			// these application-wide callbacks supply them.
			registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
		
		}
			
		@Override
		public void onApplicationConfigurationChanged(Configuration newConfig) {

		}

		@Override
		public void onApplicationLowMemory() {

		}

		@Override
		public void onApplicationTerminate() {

		}

		/**
		 * Logs each lifecycle event under the tag "PushMessagingService"; only the paused and
		 * resumed callbacks also notify Adjust.
		 */
		private static final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
	        
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	            Log.i("PushMessagingService", "onActivityCreated");
	          
	        }

	        @Override
	        public void onActivityDestroyed(Activity activity) {
	            Log.i("PushMessagingService", "onActivityDestroyed");
	        }

	        @Override
	        public void onActivityPaused(Activity activity) {
	            Log.i("PushMessagingService", "onActivityPaused");
	            Adjust.onPause();
	        }

	        @Override
	        public void onActivityResumed(Activity activity) {
	            Log.i("PushMessagingService", "onActivityResumed");
	            Adjust.onResume();
	        }

	        @Override
	        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	            Log.i("PushMessagingService", "onActivitySaveInstanceState");
	        }

	        @Override
	        public void onActivityStarted(Activity activity) {
	            Log.i("PushMessagingService", "onActivityStarted");
	        }

	        @Override
	        public void onActivityStopped(Activity activity) {
	            Log.i("PushMessagingService", "onActivityStopped");
	        }     
	    }
		
		
		private String getAddressScript()
		{
			// Reads the inner HTML of one element by its fixed id and hands it to
			// postDirectionUserData on the "Android" bridge, which exists only if the WebView has
			// that interface attached.
			return "javascript:(function()" +
	    			"{var data =  document.getElementById('linea_direccion248493').innerHTML; Android.postDirectionUserData(data)})()";

		}
		
		private String getProfileScript()
		{
			// Index 0 holds the editsexo element and the loop fills the odd indices 3 to 19, nine
			// table cells in all, leaving the other slots undefined before the whole array goes to
			// postProfileUserData.
			return "javascript:(function()" +
			"{var array = new Array();" +
	"array[0] = document.getElementById('editsexo').innerHTML;" +
	" for(i = 3; i < 20; i = i + 2){ array[i] = document.getElementById('formulario_informativo').getElementsByTagName('td')[i].innerHTML;}" +
	" Android.postProfileUserData(array)})()";
		}
		
}
