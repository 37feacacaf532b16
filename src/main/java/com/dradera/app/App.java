package com.dradera.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

import app.cache.DrawDataCache;
import app.cache.EffectManager;
import app.cache.LocalDataCache;
import app.cache.MenuManager;
import app.cache.PngFileCache;
import app.cache.TemplateRecordCache;
import app.util.AppConfig;
import app.lockscreen.LockScreenReceiver;
import pushsdk.PushClient;
import sdk.base.activity.stack.ActivityStack;

/**
 * The application: holds the process-wide context, starts the libraries the app's code relies on and reads
 * back the app's stores.
 */
public class App extends Application {
    private static App instance;
    /** A page to open once the main screen is up (a notification or link that started the app). */
    private Intent launchIntent;
    private final LockScreenReceiver lockScreenReceiver = new LockScreenReceiver();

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
        AppConfig.loadChannel(this);
        // the stores kept in preferences and files, each read back on the I/O pool
        TemplateRecordCache.getInstance().load();
        LocalDataCache.getInstance().load();
        PngFileCache.getInstance().loadFromDisk();
        EffectManager.getInstance().loadEffects();
        DrawDataCache.getInstance().refresh();
        registerActivityLifecycleCallbacks(new ActivityStack());
    }

    /**
     * The main process's start, run by the main screen once the user has agreed to the terms: the
     * push registration, then the login (a tourist one when there is none) and the first templates,
     * and the lock-screen receiver (screen on/off reach only a receiver registered at run time).
     */
    public void initMainProcess() {
        PushClient.register(this);
        MenuManager.ensureLogin();
        if (!lockScreenReceiver.registered) lockScreenReceiver.register(this);
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }
}
