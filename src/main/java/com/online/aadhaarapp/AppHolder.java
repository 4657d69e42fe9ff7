package com.online.aadhaarapp;

import android.app.Application;
import android.content.Context;

/**
 * The application object. It keeps itself in a static field so that code without a Context of
 * its own (ApiService, the presenters, the encrypted preference files) can reach the
 * application context.
 */
public class AppHolder extends Application {

    private static AppHolder instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
