/*
 * Loads the template list from the server page by page and feeds it to a vertical pager adapter.
 * The fragment is the adapter's PageListener: binding a page starts that page's image load at the
 * target size, and destroying it releases the loader kept under the template id. A single loading
 * flag allows one request at a time, and page records the last page that returned data. The
 * fragment listens on EventBus from onCreate to onDestroy.
 */
package app.debug.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dradera.app.model.TemplateModel;
import com.dradera.app.view.VerticalViewPager;
import com.dradera.zlhttp.core.ZlRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.cache.ExpiryTimer;
import app.cache.MenuManager;
import app.gallery.LoopPagerAdapter;
import app.gallery.TemplatePagerAdapter;
import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import app.util.CommonParams;
import app.util.ImageLoader;
import app.util.LoaderRegistry;
import common.util.CollectionUtils;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import sdk.core.main.notify.RefreshEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页: the server's templates, one full page each in a vertical pager. Page 1 loads when the tab
 * is first shown, the next page when the user nears the end, and a RefreshEvent loads page 1
 * again. Each page's image goes through its own ImageLoader, and a
 * failed image is retried once at a smaller size (ImageLoadListener, ImageReloadRunnable).
 */
public class FeedFragment extends BaseLifecycleFragment implements TemplatePagerAdapter.PageListener {

    public VerticalViewPager viewPager;
    public TemplatePagerAdapter adapter;
    /**
     * Main-looper handler for work posted to the UI thread; anything still queued is removed in
     * onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // 模板图片的目标尺寸: 屏幕宽, 屏幕高减去底部导航栏
    public int targetWidth, targetHeight;
    /**
     * The last page that returned data; nearing the end asks for page + 1, and a page-1 reload
     * sets it back to 1.
     */
    public int page = 1;
    /**
     * True while a request is out; loadTemplates returns at once while it is set, so page changes
     * or a refresh during a load are dropped, not queued.
     */
    public boolean loading;

    /**
     * Looks up the holder showing this position; a page with no holder is left alone.
     */
    public void showTemplateImage(TemplateModel.Data data, int position) {
        LoopPagerAdapter.PageHolder holder = adapter.findHolderAt(viewPager, position);
        if (holder != null) {
            holder.binding.setText(R.id.tvName, data.getTmp_name());
            holder.binding.setVisible(R.id.tvName, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_feed, null);
    }

    @Override
    public void bindContentView(View rootView, Bundle savedData) {
        targetWidth = ScreenUtils.getScreenWidth();
        // Example: an app height of 1920 px at density 3 gives 1920 - 147 = 1773 px.
        targetHeight = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(49.0F);
        viewPager = rootView.findViewById(R.id.viewPager);
        // Starts with no data; rows arrive through loadTemplates, and this fragment gets the page
        // callbacks.
        adapter = new TemplatePagerAdapter(R.layout.item_feed, null, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 剩余两页时加载下一页
                if (position >= adapter.getCount() - 2) {
                    // With 10 pages loaded, selecting position 8 or 9 asks for the next page; the
                    // loading flag keeps repeated selections from sending it twice.
                    loadTemplates(page + 1);
                }
            }
        });
    }

    @Override
    public void onFirstActive(Bundle args) {
        super.onFirstActive(args);
        // The first page is requested when the tab first becomes active, not when the fragment is
        // created.
        loadTemplates(1);
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        // A refresh always asks for page 1, but is dropped if a load is already running.
        loadTemplates(1);
    }

    public final void loadTemplates(final int requestPage) {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("page", String.valueOf(requestPage));
        params.put("scene_id", MenuManager.getSceneId());

        ZlRequest request = RequestFactory.create(ServerUrls.ApiUrls.getTemplateListUrl());
        request.setParams(params);
        request.parse(TemplateModel.class, new HandshakeResultParser<TemplateModel>())
                .enqueue(new ResponseCallback<TemplateModel>() {
                    @Override
                    public void onSuccess(TemplateModel templateModel) {
                        // Cleared before the checks below, so an empty answer still frees the next
                        // request.
                        loading = false;
                        // An empty result leaves the data and page unchanged, so the next trigger
                        // asks for the same page again.
                        if (adapter == null || CollectionUtils.isEmpty(templateModel.getData())) {
                            return;
                        }
                        page = requestPage;
                        // Page 1 replaces all data and marks the list as updated in ExpiryTimer;
                        // later pages are appended.
                        if (requestPage == 1) {
                            ExpiryTimer.markUpdated();
                            adapter.replaceData(templateModel.getData());
                        } else {
                            adapter.appendData(templateModel.getData());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed request keeps page as it was, so the next trigger asks for the
                        // same page again.
                        loading = false;
                    }
                });
    }

    @Override
    public void onViewCreated(LoopPagerAdapter.PageHolder holder) {
    }

    @Override
    public void onItemBound(LoopPagerAdapter.PageHolder holder, TemplateModel.Data item, int position) {
        ImageView imageView = holder.binding.findView(R.id.ivTemplate);
        // The name stays hidden until showTemplateImage makes it visible for this position.
        holder.binding.setVisible(R.id.tvName, false);
        // One loader per template id; onItemDestroyed releases the same id, so both must key on
        // the item's template_id.
        ImageLoader loader = LoaderRegistry.createLoader(item.getTemplate_id());
        loader.bind(imageView, holder.binding.findView(R.id.bufferBar), holder.binding.findView(R.id.pbLoading),
                holder.binding.findView(R.id.lvLoadFail));
        loader.setListener(new ImageLoadListener(this, holder, item.getImg1(), imageView, item, position));
        loader.loadBitmap(item.getImg1(), targetWidth, targetHeight);
    }

    @Override
    public void onItemDestroyed(LoopPagerAdapter.PageHolder holder, TemplateModel.Data item, int position) {
        // A destroyed page may carry no item; then no loader is released.
        if (item != null) {
            LoaderRegistry.releaseLoader(item.getTemplate_id());
        }
    }
}
