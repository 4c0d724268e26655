package com.ixrinex.sphapp;

import android.app.Application;

/**
 * The app's Application, reachable from anywhere through getApplication().
 */
public class MyApplication extends Application {
    private static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MyApplication getApplication() {
        return application;
    }
}
