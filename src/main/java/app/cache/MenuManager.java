/*
 * Holds the app's top, bottom and side menu lists and the homepage template list as static state,
 * filled by the loaders and server calls here. Each load*Menus method asks its loader for MenuWrap
 * entries and keeps those with a positive MenuUrlUtils index, or all of them when none qualifies.
 * It then passes the kept list to showMenuAds, which requests ads for ad entries and posts
 * MenuAdsLoadedEvent as results arrive. ensureLogin obtains a uid, by tourist login if none is
 * stored, and then loads templates with the scene id that getSceneId reads once from the first
 * MenuLoader entry.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dradera.app.App;
import com.dradera.app.model.TemplateModel;
import com.dradera.app.model.TouristLoginModel;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;

import app.debug.model.MenuAdsLoadedEvent;
import app.login.manager.UserSession;
import app.menu.BottomMenuLoader;
import app.menu.MenuLoader;
import app.menu.SideMenuLoader;
import app.menu.TopMenuLoader;
import app.net.endpoints.ServerUrls;
import app.push.PushRegistrar;
import app.util.CommonParams;
import app.util.MenuUrlUtils;
import ad.check.AdChecker;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import common.util.CollectionUtils;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuManager {



    /**
     * Same as loadTemplates. The tourist login callbacks call it whether login succeeds or fails.
     */
    public static void refreshTemplates(){
        loadTemplates();
    }



    /**
     * Created only by getSceneId. Once non-null, later getSceneId calls skip parsing and return
     * the stored sceneId.
     */
    public static MenuLoader menuService;

    //顶部导航栏
    public static List<MenuWrap> topMenus = new ArrayList<>();
    //底部导航栏
    public static List<MenuWrap> bottomMenus = new ArrayList<>();
    //侧边弹框广告
    public static List<MenuWrap> sideMenus = new ArrayList<>();

    //首页模板
    public static List<TemplateModel.Data> templates = new ArrayList<>();

    /**
     * Default sent as scene_id when no menu URL supplies one.
     */
    public static String sceneId = "self_scene";

    /**
     * Same list object as getTemplateItems returns, changed in place by loadTemplates and
     * clearMenus.
     */
    public static List<TemplateModel.Data> getTemplates() {
        return templates;
    }


    /**
     * Ads are recycled before each list is cleared, since recycleMenus receives the list itself
     * and would find it empty afterwards.
     */
    public static void clearMenus() {
        //回收所有广告
        AdManager.getInstance().recycleMenus(topMenus);
        topMenus.clear();

        AdManager.getInstance().recycleMenus(bottomMenus);
        bottomMenus.clear();

        AdManager.getInstance().recycleMenus(sideMenus);
        sideMenus.clear();

        templates.clear();
    }


    /**
     * With isMarginLast true, the fourth argument is 0 instead of height, and every caller in this
     * class passes true. Example: width 300 and height 220 give (MATCH_PARENT, WRAP_CONTENT, 300,
     * 0, 300, 220).
     */
    public static ZlAdSize buildAdSize(int width, int height, boolean isMarginLast) {
        ZlAdSize adSize = new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                width,
                isMarginLast ? 0 : height,
                width,
                height);
        return adSize;
    }





    public static List<MenuWrap> getBottomMenus() {
        return bottomMenus;
    }


    public static List<MenuWrap> getTopMenus() {
        return topMenus;
    }


    public static List<TemplateModel.Data> getTemplateItems() {
        return templates;
    }


    public static List<MenuWrap> getSideMenus() {
        return sideMenus;
    }


    /**
     * Parsing runs only on the first call, even if the first menu then has no scene id. Example: a
     * first-menu URL with the recommend prefix and query ?scene_id=abc sets sceneId to abc, while
     * a missing or empty parameter keeps self_scene.
     */
    public static String getSceneId() {
        if (menuService == null) {
            menuService = new MenuLoader(App.getInstance());
            List<MenuWrap> menus = menuService.getMenuWraps();
            if (CollectionUtils.isNotEmpty(menus)) {
                MenuWrap menuWrap = menus.get(0);
                String url = menuWrap.getCurrentItem().primary.goto_url;
                if (!TextUtils.isEmpty(url) && url.startsWith("https://com.album.xuancai/recommend")) {
                    Uri uri = Uri.parse(url);
                    String sceneId = uri.getQueryParameter("scene_id");
                    if (!TextUtils.isEmpty(sceneId)) {
                        MenuManager.sceneId = sceneId;
                    }
                }

            }
        }

        return sceneId;

    }

    /**
     * 请求菜单中的广告，加载完成后发送通知事件
     */
    public static void showMenuAds(Context context, List<MenuWrap> menus, int width, int height, boolean isMarginLast) {
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }
        if (CollectionUtils.isEmpty(menus)) {
            return;
        }
        // Builds one AdRequest per menu that AdChecker marks as an ad and AdManager currently
        // allows, each sized by buildAdSize with the same width and height.
        List<AdRequest> adRequests = new ArrayList<>();
        for (MenuWrap menu : menus) {
            //不是广告跳过
            if (!AdChecker.check(menu.newMenuModel)) {
                continue;
            }
            //不符合条件的广告跳过
            if (!AdManager.getInstance().canRequest(menu)) {
                continue;
            }
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(menu, context);
            builder.setAdSize(buildAdSize(width, height, isMarginLast));
            adRequests.add(builder.build());
        }
        if (CollectionUtils.isNotEmpty(adRequests)) {

            // Requested on an IO thread and observed on the main thread. Each emitted result posts
            // one MenuAdsLoadedEvent, and errors are dropped without any event.
            AdManager.getInstance().requestAds(adRequests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(MenuRequestResult menuRequestResult) {
                            EventBus.getDefault().post(new MenuAdsLoadedEvent());

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


    }


    /**
     * Results replace templates, so a second call does not add the same page again. The page is
     * always 1.
     */
    public static void loadTemplates() {

        // scene_id comes from getSceneId, which on its first call builds a MenuLoader from the
        // application instance.
        Map<String, Object> params = new HashMap<>();

        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("page", "1");
        params.put("scene_id", getSceneId());

        ZlRequest request = RequestFactory.create(ServerUrls.ApiUrls.getTemplateListUrl());
        request.setParams(params);
        request.parse(TemplateModel.class, new HandshakeResultParser<>())
                .enqueue(new ResponseCallback<TemplateModel>() {
                    @Override
                    public void onSuccess(TemplateModel templateModel) {
                        // An empty or missing data list leaves the current templates as they were,
                        // and a failed request changes nothing either.
                        if (CollectionUtils.isNotEmpty(templateModel.getData())) {
                            getTemplates().clear();
                            getTemplates().addAll(templateModel.getData());

                            // 预加载第一张模版图片
                            int width = ScreenUtils.getScreenWidth();
                            // Preloads the first template image at full screen width and the app
                            // height minus 49 dp. For example, on a 3x screen this is 1080 by
                            // (2200 - 147).
                            int height = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(49.0F);
                            Glide.with(App.getInstance())
                                    .load(getTemplates().get(0).getImg1())
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .preload(width, height);


                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });


    }

    /**
     * 加载底部菜单
     */
    public static void loadBottomMenus(Activity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        //如果底部菜单为空则加载
        if (CollectionUtils.isEmpty(bottomMenus)) {
            //加载底部数据
            List<MenuWrap> menuWraps = new BottomMenuLoader(activity).getMenuWraps();
            //index <= 0 的菜单单独存放
            List<MenuWrap> adMenus = new ArrayList<>();
            for (MenuWrap menuWrap : menuWraps) {
                // Example: indexes 0, 2, 3 keep the 2 and 3 entries and drop the 0 one. Indexes 0
                // and -1 have no positive entry, so the fallback below keeps both.
                if (MenuUrlUtils.getIndex(menuWrap) <= 0) {
                    adMenus.add(menuWrap);
                } else {
                    bottomMenus.add(menuWrap);
                }
            }
            //所有菜单的index都 <= 0 时，使用全部菜单
            if (CollectionUtils.isEmpty(bottomMenus) && adMenus.size() == menuWraps.size()) {
                bottomMenus.addAll(adMenus);
            }

            //加载广告
            int width = ScreenUtils.getAppScreenWidth() / 2 - SizeUtils.dp2px(20.0F);
            int height = SizeUtils.dp2px(110.0F);
            showMenuAds(activity, bottomMenus, width, height, true);
        }
    }

    /**
     * Unlike the bottom and side loaders, this rebuilds the top list on every call and requests
     * its ads again.
     */
    public static void loadTopMenus(Activity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        //清除顶部导航
        if (CollectionUtils.isNotEmpty(topMenus)) {
            topMenus.clear();
        }

        //加载顶部导航数据
        List<MenuWrap> menuWraps = new TopMenuLoader(activity).getMenuWraps();
        //index <= 0 的菜单单独存放
        List<MenuWrap> adMenus = new ArrayList<>();
        for (MenuWrap menuWrap : menuWraps) {
            if (MenuUrlUtils.getIndex(menuWrap) <= 0) {
                adMenus.add(menuWrap);
            } else {
                topMenus.add(menuWrap);
            }
        }
        //所有菜单的index都 <= 0 时，使用全部菜单
        if (CollectionUtils.isEmpty(topMenus) && adMenus.size() == menuWraps.size()) {
            topMenus.addAll(adMenus);
        }
        int width = ScreenUtils.getAppScreenWidth();
        int height = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(70.0F);
        //加载广告
        showMenuAds(activity, topMenus, width, height, true);
    }

    public static void ensureLogin() {
        //直接从本地取uid判断
        String uid = UserSession.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            //如果已登陆
            loadTemplates();
            return;
        }
        //游客登陆
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        CommonParams.putNeedVideo(params);

        ZlRequest loginRequest = RequestFactory.create(ServerUrls.ApiUrls.getTouristLoginUrl());
        loginRequest.setParams(params);

        loginRequest.parse(TouristLoginModel.class, new HandshakeResultParser<>())
                .enqueue(new ResponseCallback<TouristLoginModel>() {
                    @Override
                    public void onSuccess(TouristLoginModel touristLoginModel) {
                       // 请求到UID之后，再加载首页模版
                        UserSession.getInstance().setTouristLogin(touristLoginModel.getData());
                        PushRegistrar.bindPush(false);
                        //刷新首页模板
                        refreshTemplates();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        //登陆失败刷新首页模板
                        refreshTemplates();

                    }
                });

    }

    /**
     * Follows the same rules as loadBottomMenus: it loads only when the list is empty and keeps
     * only positive-index entries unless none has one. The ad height is the app height less 85 dp.
     */
    public static void loadSideMenus(Activity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        //如果侧边菜单为空则加载
        if (CollectionUtils.isEmpty(sideMenus)) {
            //加载侧边数据
            List<MenuWrap> menuWraps = new SideMenuLoader(activity).getMenuWraps();
            //index <= 0 的菜单单独存放
            List<MenuWrap> adMenus = new ArrayList<>();
            for (MenuWrap menuWrap : menuWraps) {
                if (MenuUrlUtils.getIndex(menuWrap) <= 0) {
                    adMenus.add(menuWrap);
                } else {
                    sideMenus.add(menuWrap);
                }
            }
            //所有菜单的index都 <= 0 时，使用全部菜单
            if (CollectionUtils.isEmpty(sideMenus) && adMenus.size() == menuWraps.size()) {
                sideMenus.addAll(adMenus);
            }

            //加载广告
            int width = ScreenUtils.getAppScreenWidth();
            int height = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(85.0F);
            showMenuAds(activity, sideMenus, width, height, true);
        }
    }
}
