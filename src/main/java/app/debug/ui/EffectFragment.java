/*
 * Shows a two-column grid of face-swap templates, with an optional banner header and a button that
 * opens the user's works. The menu, banner and template lists are each loaded once per fragment
 * instance from their loaders. Tapping a template or a banner resets the shared LocalResourceState
 * singleton, fills it in, and opens the camera screen once camera permission is granted. A
 * template whose link marks it as ad-locked, and whose channel is not yet valid in EffectManager,
 * first shows an unlock dialog; the page that dialog starts reports back through onActivityResult.
 * A QuickEditEvent from EventBus opens the first template.
 */
package app.debug.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.app.activitys.AlbumCameraActivity;
import com.dradera.app.activitys.WorksActivity;
import com.dradera.app.view.banner.view.BannerViewPager;
import com.dradera.menu.model.MenuSecondary;
import com.dradera.menuwrap.bean.MenuWrap;

import app.cache.EffectManager;
import app.cache.LocalResourceState;
import app.menu.BackgroundMenuLoader;
import app.data.BannerDataLoader;
import app.data.TemplateDataLoader;
import app.debug.model.QuickEditEvent;
import app.gallery.EffectAdapter;
import app.ui.dialog.CustomDialog;
import app.util.PermissionHelper;
import app.util.SchemeRouter;
import app.util.ToastUtils;
import app.widget.view.banner.listener.BannerPageListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import lib.image.loader.ImageLoader;
import common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 换脸界面
 */
public class EffectFragment extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private EffectAdapter adapter;
    private ImageView mineView;
    private BannerViewPager bannerView;
    /**
     * Side-menu entries that findUrlByGroupTitle searches for the unlock page link; it starts as
     * an empty list, so that search also works before loadMenuItems replaces it.
     */
    private List<MenuWrap> menuItems  = new ArrayList<>();
    /**
     * Null or empty means createBannerView is never called and the grid gets no header.
     */
    private List<MenuWrap> bannerItems;
    private List<MenuWrap> templateItems;
    private TemplateDataLoader templateProvider;
    private BannerDataLoader bannerProvider;
    private BackgroundMenuLoader menuProvider;
    /**
     * Channel id and title of the locked template whose unlock dialog was last shown; they stay
     * here until onActivityResult opens that channel after a successful unlock.
     */
    private String pendingChannelId;
    private String pendingTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001: unlock page opened from the template dialog
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // Stores the unlocked channel with the current time in EffectManager, which
            // openMenuItem checks through isEffectValid before it offers the dialog again.
            EffectManager.getInstance().recordEffect(pendingChannelId, System.currentTimeMillis());
            ToastUtils.show3("解锁成功~");
            openTemplateChannel(pendingChannelId, pendingTitle);
        } else if (requestCode == 10001 && resultCode != Activity.RESULT_OK) {
            ToastUtils.show3("解锁失败!");
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The menu and banner lists must load before setupViews, because it reads bannerItems to
        // decide on the header; the templates load after it, because loadTemplateItems fills the
        // adapter created there.
        loadMenuItems();
        loadBannerItems();
        setupViews(rootView);
        loadTemplateItems();
    }

    private void setupViews(View rootView) {
        mineView = rootView.findViewById(R.id.tvMine);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new EffectAdapter();
        // The header is added only when at least one banner entry exists, while the footer is
        // always added.
        if (CollectionUtils.isNotEmpty(bannerItems)) {
            adapter.setHeaderView(createBannerView());
        }
        adapter.addFooterView(View.inflate(getContext(), R.layout.view_footer, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMenuItem(position);
            }
        });
        mineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorksWithPermission();
                trackEvent("我的作品");
            }
        });
    }

    private void loadTemplateItems() {
        // The null provider guard makes getMenuWraps run once per fragment instance. Later calls reuse the
        // cached list but still pass it to the adapter.
        if (templateProvider == null) {
            templateProvider = new TemplateDataLoader(getContext());
            templateItems = templateProvider.getMenuWraps();
        }
        adapter.setNewData(templateItems);
    }

    private void loadBannerItems() {
        // Loaded once per instance; no adapter call is needed here because createBannerView binds
        // the banner directly.
        if (bannerProvider == null) {
            bannerProvider = new BannerDataLoader(getContext());
            bannerItems = bannerProvider.getMenuWraps();
        }
    }

    private void loadMenuItems() {
        if (menuProvider == null) {
            // Uses the activity rather than the context, and replaces the initial empty list only
            // on the first call.
            menuProvider = new BackgroundMenuLoader(getActivity());
            menuItems = menuProvider.getMenuWraps();
        }
    }

    private View createBannerView() {
        View rootView = View.inflate(getContext(), R.layout.view_effect_banner, null);
        bannerView = rootView.findViewById(R.id.banner);
        // When the list is empty, the inflated layout is still returned, with its banner left
        // without data.
        if (CollectionUtils.isNotEmpty(bannerItems)) {
            bannerView.setData(R.layout.item_banner, bannerItems, new BannerPageListener<MenuWrap>() {
                @Override
                public void bindItem(View itemView, MenuWrap menu, int index) {
                    ImageView imgBanner = itemView.findViewById(R.id.imgBanner);
                    // The banner image always comes from the first entry of the wrap's items,
                    // while a click reads getCurrentItem.
                    ImageLoader.getInstance().display(menu.items.get(0).menu.primary.icon, imgBanner, null);
                }

                @Override
                public void onItemClick(View itemView, MenuWrap item, int index) {
                    super.onItemClick(itemView, item, index);
                    String goto_url = item.getCurrentItem().primary.goto_url;
                    // A detail link opens the camera for the resource named in its query: a link
                    // ending in ?id=42&title=Sea sets resource key 42 and version Sea. A detail
                    // link without an id does nothing, and any other non-empty link goes to
                    // SchemeRouter.
                    if (!TextUtils.isEmpty(goto_url) && goto_url.startsWith("https://com.album.xuancai/detail")) {
                        Uri resourceUri = Uri.parse(goto_url);
                        String resourceId = resourceUri.getQueryParameter("id");
                        String resourceTitle = resourceUri.getQueryParameter("title");
                        if (!TextUtils.isEmpty(resourceId)) {
                            // The reset comes first so that values from an earlier selection do
                            // not carry over into this one.
                            LocalResourceState.getInstance().reset();
                            LocalResourceState.getInstance().setSourceType(3);
                            LocalResourceState.getInstance().setResourceKey(resourceId);
                            LocalResourceState.getInstance().setVersion(resourceTitle);
                            openCameraWithPermission();
                        }
                    } else if (!TextUtils.isEmpty(goto_url)) {
                        SchemeRouter.getInstance().handle(EffectFragment.this.getActivity(), goto_url, null);
                    }
                    // Tracked on every click and numbered from one, so index 0 gives the label
                    // banner1.
                    EffectFragment.this.trackEvent("banner" + (index + 1));
                }
            });
        }
        return rootView;
    }

    private void openCameraWithPermission() {
        // The camera screen starts only from success; a denial shows whatever message the helper
        // supplies.
        PermissionHelper.requestCameraPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied(String message) {
                ToastUtils.show3(message);
            }

            @Override
            public void success() {
                Intent intent = new Intent(getActivity(), AlbumCameraActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openWorksWithPermission() {
        PermissionHelper.requestStoragePermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied(String message) {
                // Shows a fixed storage hint and ignores the helper's message.
                ToastUtils.show3("请前往设置开启读写存储权限~");
            }

            @Override
            public void success() {
                startActivity(new Intent(getActivity(), WorksActivity.class));
            }
        });
    }

    private void openMenuItem(int position) {
        // The state is reset even for items whose link is not a template link; those items then do
        // nothing else.
        LocalResourceState.getInstance().reset();
        MenuWrap item = adapter.getData().get(position);
        String goto_url = item.getCurrentItem().primary.goto_url;
        String title = item.getCurrentItem().primary.title;
        // Take a link ending in ?channel_id=7&ad=yes. It gives channel 7 and marks it locked, so
        // the dialog may be shown. If ad is missing or any other value, channel 7 opens directly.
        if (!TextUtils.isEmpty(goto_url) && goto_url.startsWith("https://com.album.xuancai/mould")) {
            Uri uri = Uri.parse(item.getCurrentItem().primary.goto_url);
            String channelId = uri.getQueryParameter("channel_id");
            String ad = uri.getQueryParameter("ad");
            if (TextUtils.equals(ad, "yes")) {
                // locked template: offer the unlock dialog first
                String targetUrl = findUrlByGroupTitle("换脸");
                // The dialog is skipped and the template opens directly when no menu group matches
                // or when the channel is already valid in EffectManager.
                if (!TextUtils.isEmpty(targetUrl) && !EffectManager.getInstance().isEffectValid(channelId)) {
                    pendingChannelId = channelId;
                    pendingTitle = title;
                    showTemplateDialog(targetUrl, item.getCurrentItem().secondary);
                    return;
                }
            }
            openTemplateChannel(channelId, title);
        }
    }

    /**
     * Returns the link of the first menu entry whose group title contains groupTitle, in list
     * order, or an empty string when no entry matches.
     */
    private String findUrlByGroupTitle(String groupTitle) {
        for (int index = 0; index < menuItems.size(); index++) {
            MenuWrap item = menuItems.get(index);
            if (!TextUtils.isEmpty(item.newMenuModel.group_title) && item.newMenuModel.group_title.contains(groupTitle)) {
                return item.getCurrentItem().primary.goto_url;
            }
        }
        return "";
    }

    private void showTemplateDialog(final String targetUrl, final MenuSecondary secondary) {
        final View dialogView = View.inflate(getContext(), R.layout.dialog_effect_template, null);
        final CustomDialog dialog = CustomDialog.create(getActivity(), dialogView);
        ImageView ivPhoto = dialog.findViewById(R.id.ivPhoto);
        // The photo shows the template's secondary icon; ivGif gets a bundled drawable.
        ImageLoader.getInstance().display(secondary.icon, ivPhoto, null);
        ImageView ivGif = dialog.findViewById(R.id.ivGif);
        ImageLoader.getInstance().display(R.drawable.mobandianji, ivGif, null);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 10001 is the code that onActivityResult matches to handle the
                // unlock result.
                Intent intent = SchemeRouter.getInstance().resolveIntent(getContext(), targetUrl, null);
                startActivityForResult(intent, 10001);
            }
        });
        // Cancel and the close icon only dismiss the dialog; the pending channel stays stored
        // until the next locked tap replaces it.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openTemplateChannel(String channelId, String title) {
        // Sets source type 3, the channel id as resource key and the title as version before
        // opening the camera, the same steps the banner detail path uses. The tracking label
        // appends the channel id, so channel 7 gives 换脸模板频道7.
        LocalResourceState.getInstance().reset();
        LocalResourceState.getInstance().setSourceType(3);
        LocalResourceState.getInstance().setResourceKey(channelId);
        LocalResourceState.getInstance().setVersion(title);
        openCameraWithPermission();
        trackEvent("换脸模板频道" + channelId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so registration is guarded;
        // unregistering happens only in onDestroy, so events keep arriving while the fragment is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onQuickEdit(QuickEditEvent event) {
        // MainActivity posts the event for the shown tab; the hidden one leaves it.
        if (isHidden()) return;
        // Opens the first template as if it had been tapped, including the unlock dialog when that
        // template is locked.
        if (CollectionUtils.isNotEmpty(adapter.getData())) {
            openMenuItem(0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that destroying the fragment without a registration does not make unregister
        // fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void trackEvent(String eventID) {
    }

}
