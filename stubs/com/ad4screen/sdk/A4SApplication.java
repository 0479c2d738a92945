// Stand-in for the ad4screen (Accengage) SDK's Application, which no registry serves:
// it hands its own lifecycle on to the onApplication… methods.
package com.ad4screen.sdk;

import android.app.Application;
import android.content.res.Configuration;

public abstract class A4SApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onApplicationConfigurationChanged(newConfig);
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        onApplicationLowMemory();
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        onApplicationTerminate();
    }

    public void onApplicationCreate() {
    }

    public void onApplicationConfigurationChanged(Configuration newConfig) {
    }

    public void onApplicationLowMemory() {
    }

    public void onApplicationTerminate() {
    }
}
