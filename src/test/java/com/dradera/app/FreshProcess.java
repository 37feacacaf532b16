/*
 * Assigns fields the tests can reach directly, and sets private ones through ReflectionHelpers by
 * name, so a renamed field makes this reset fail at run time rather than at compile time. Some
 * singletons are dropped by nulling their instance field, while others keep their instance and
 * have only their fields cleared. Collections are emptied in place, and each flag goes back to the
 * value it starts with.
 */
package com.dradera.app;

import android.os.Environment;

import com.blankj.utilcode.util.SPUtils;
import com.dradera.app.activitys.LockScreenTemplateActivity;
import com.dradera.app.activitys.MainDyActivity;
import com.dradera.lockscreen.NewLockScreenActivity;
import com.dradera.lockscreen.UserPresentDialogActivity;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import ads.menu.manager.AdManager;
import app.cache.DrawDataCache;
import app.cache.EffectManager;
import app.cache.ExpiryTimer;
import app.cache.LocalDataCache;
import app.cache.LocalFileCache;
import app.cache.LocalResourceState;
import app.cache.MenuManager;
import app.cache.PngFileCache;
import app.cache.TemplateRecordCache;
import app.cache.XiaomanTaskManager;
import app.core.main.config.MenuDataManager;
import app.location.LocationProviderHolder;
import app.lockscreen.LockScreenReceiver;
import app.login.manager.LoginManager;
import app.network.NetworkChangedReceiver;
import app.push.PushRegistrar;
import app.ui.dialog.InterstitialAdDialog;
import app.util.AppAnalytics;
import app.util.AppConfig;
import app.util.DeviceIdHelper;
import sdk.base.activity.stack.ActivityStack;
import sdk.core.ads.AdLauncher;
import sdk.core.main.helper.AppStateManager;

/**
 * Each test runs as on a device whose app process has just started: external storage mounted, and
 * none of what earlier tests left in static fields (Robolectric keeps one class loader for many
 * tests, while their screens stay subscribed and their caches filled). Robolectric calls it before
 * each test (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Sets the mounted state each time rather than relying on the shadow's default.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // libraries: the event bus with the earlier screens on it, utilcode's preferences of the earlier app
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Empties utilcode's cache of SPUtils instances, which would otherwise keep preference
        // objects tied to an earlier test's application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        ReflectionHelpers.setStaticField(ShareAction.class, "last", null);
        AdLauncher.lastPid = null;
        // The AdManager singleton stays; only its private adViews map is emptied.
        ReflectionHelpers.<Map<?, ?>>getField(AdManager.getInstance(), "adViews").clear();

        // the app's caches and singletons
        ReflectionHelpers.setField(MenuDataManager.getInstance(), "menuData", null);
        MenuManager.menuService = null;
        // sceneId goes back to "self_scene" rather than to null.
        MenuManager.sceneId = "self_scene";
        MenuManager.topMenus.clear();
        MenuManager.bottomMenus.clear();
        MenuManager.sideMenus.clear();
        MenuManager.templates.clear();
        ExpiryTimer.lastUpdateTime = 0;
        LocalResourceState.instance = null;
        XiaomanTaskManager.instance = null;
        DeviceIdHelper.instance = null;
        NetworkChangedReceiver.instance = null;
        LocationProviderHolder.provider = null;
        // These instance fields are private, which is why they are set by name through reflection.
        ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppStateManager.class, "instance", null);
        EffectManager.effects.clear();
        TemplateRecordCache.templateRecords.clear();
        PngFileCache.pngNames.clear();
        LocalFileCache.fileNames.clear();
        DrawDataCache.drawDataList.clear();
        LocalDataCache.dataList.clear();
        // Clearing both events and reportedKeys lets AppAnalyticsTest count its batch from an
        // empty list.
        AppAnalytics.events.clear();
        AppAnalytics.reportedKeys.clear();
        ActivityStack.activities.clear();
        // A null channel and an unsaved flag are the state that AppConfigTest's first loadChannel
        // starts from.
        AppConfig.channel = null;
        AppConfig.channelSaved = false;
        // Clearing the provider and the token means the push test's binding is built from this run
        // only.
        PushRegistrar.provider = null;
        PushRegistrar.deviceToken = null;
        InterstitialAdDialog.shownThisLaunch = false;
        InterstitialAdDialog.showing = false;
        MainDyActivity.created = false;
        LockScreenReceiver.mould = null;
        LockScreenReceiver.title = null;
        LockScreenReceiver.tags = null;
        // Not every flag goes to false: isFirstCreate and canStart start as true.
        LockScreenTemplateActivity.isFirstCreate = true;
        NewLockScreenActivity.menuConfig = null;
        NewLockScreenActivity.canStart = true;
        NewLockScreenActivity.isDestroyed = false;
        UserPresentDialogActivity.menuWrap = null;
        UserPresentDialogActivity.gotoClass = null;
    }
}
