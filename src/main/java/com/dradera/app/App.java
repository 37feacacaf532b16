package com.dradera.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

import app.cache.MenuManager;
import pushsdk.PushClient;
import sdk.base.activity.stack.ActivityStack;

/**
 * The application: holds the process-wide context and starts the libraries the app's code relies on.
 */
public class App extends Application {
    private static App instance;
    /** A page to open once the main screen is up (a notification or link that started the app). */
    private Intent launchIntent;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityStack());
    }

    /**
     * The main process's start, run by the main screen once the user has agreed to the terms: the
     * push registration, then the login (a tourist one when there is none) and the first templates.
     */
    public void initMainProcess() {
        PushClient.register(this);
        MenuManager.ensureLogin();
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }
}
