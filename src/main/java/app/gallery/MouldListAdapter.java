/*
 * Grid of template thumbnails with ad entries mixed into the same data list; each row's layout is
 * chosen by its view type. Template rows load a resized thumbnail and show a badge for ad-flagged
 * templates that were not used recently. Native ad rows take their image, logo and title from the
 * ad's mapping and let the ad manager load into the row. Express ad rows load into a container,
 * and when the ad loads, or an existing ad view finishes showing, the entry is removed from the
 * data and the menu listener is told. Recycled rows have their thumbnail cleared.
 */
package app.gallery;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.app.model.MouldListModel;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.menuwrap.core.base.MenuMapping;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ads.core.callback.AdCallback;
import app.adsdk.view.MenuWrapAdView;
import ads.menu.listener.MenuWrapListener;
import ads.menu.manager.AdManager;
import app.ads.AdLogoHelper;
import app.cache.TemplateRecordCache;
import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;

import java.util.ArrayList;

/**
 * Template list with ad entries mixed in; the constructor lists the view types.
 */
public class MouldListAdapter
        extends BaseMultiItemQuickAdapter<MouldListModel.Data.DataDTO, BaseViewHolder> {


    /**
     * Told of the ad entry after an express ad loads or finishes showing; it may be null, in which
     * case only the removal happens.
     */
    public OnMenuClickListener   menuListener;
    public ImageOptions          imageOptions;



    public MouldListAdapter() {
        super(new ArrayList<>());
        // view types: 0 template, 2 empty, 1 ad, 3 express ad
        addItemType(0, R.layout.item_main_tab_list);
        addItemType(2, R.layout.item_emtpy);
        addItemType(1, R.layout.item_main_tab_list_ad);
        addItemType(3, R.layout.item_main_tab_list_ad_express);


        // One options object is shared by every template thumbnail.
        imageOptions = new ImageOptions();
        // Thumbnails use the DATA disk cache strategy through these shared options.
        imageOptions.getBuilder().setDiskCacheStrategy(DiskCacheStrategy.DATA);


    }

    @Override
    public void convert(BaseViewHolder helper, MouldListModel.Data.DataDTO item) {
        // Type 2 (empty) has nothing to bind and falls through without action.
        switch (helper.getItemViewType()) {

            case 0:
                bindTemplateItem(helper, item);
                break;
            case 1:
                bindAdItem(helper, item);
                break;

            case 3:
                bindExpressAd(helper, item);
                break;
        }

    }

    public final void bindAdItem(BaseViewHolder helper, MouldListModel.Data.DataDTO item) {
        // Ad rows expect the item to carry a MenuWrap, whose mapping supplies the image URL and
        // title.
        MenuWrap menuWrap = item.getMenuWrap();

        // The ad is prepared against the whole row before its mapping data is read.
        AdManager.getInstance().prepareAd(menuWrap, helper.itemView);
        MenuMapping menuMapping = menuWrap.getMenuMapping();
        MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
        String imgUrl = menuMapping.getImageUrl(menuWrap);
        String title = menuMapping.getTitle(menuWrap);
        ImageView imgView = helper.getView(R.id.ivPhoto);
        ImageLoader.getInstance().display(imgUrl, imgView, null);
        AdLogoHelper.bindLogo((ImageView) helper.getView(R.id.ivAdLogo), menuWrap);
        helper.setText(R.id.tvPhoto, title);
        // The row and its contentRoot child are handed to loadAd; unlike express rows, nothing
        // here removes the entry.
        AdManager.getInstance().loadAd(menuWrap, helper.itemView.getContext(), (ViewGroup) helper.itemView,
                helper.getView(R.id.contentRoot), null, new MenuWrapListener() {
                    @Override
                    public void onAdRendered(MenuWrap menuWrap) {

                    }

                    @Override
                    public void onAdExposed(MenuWrapAdView adView) {
                    }

                    @Override
                    public void onAdClicked(MenuWrapAdView adView) {

                    }

                });
    }

    public final void bindExpressAd(BaseViewHolder helper, MouldListModel.Data.DataDTO item) {
        // The row's index is looked up when a load callback fires, as rows before it may have been
        // removed or inserted since this bind.
        ViewGroup  adContainer = helper.getView(R.id.fvAdContainer);
        MenuWrap   menuWrap    = item.getMenuWrap();
        AdManager.getInstance().prepareAd(menuWrap, adContainer);
        AdManager.getInstance().bindContainer(menuWrap, adContainer);
        AdManager.getInstance().loadAd(menuWrap, helper.itemView.getContext(), adContainer, adContainer, null,
                new MenuWrapListener() {
                    @Override
                    public void onAdLoaded(MenuWrapAdView adView) {
                        // indexOf gives -1 once the item is gone, for example after the other
                        // callback removed it, so it is never removed twice.
                        int p = getData().indexOf(item);
                        if (p >= 0) remove(p);
                        if (menuListener != null) {
                            menuListener.onMenuClick(menuWrap);
                        }
                    }

                    @Override
                    public void onAdRendered(MenuWrap menuWrap) {

                    }

                    @Override
                    public void onAdExposed(MenuWrapAdView adView) {
                    }

                    @Override
                    public void onAdClicked(MenuWrapAdView adView) {

                    }

                });
        // If an ad view already exists it is shown as well. Its callback runs the same remove call and
        // listener notification as onAdLoaded above.
        MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
        if (adView != null) {
            // The ad is shown over the topmost activity, not over this row's own context.
            adView.show(ActivityUtils.getTopActivity(), new AdCallback() {

                @Override
                public void onAdFinished(String adId) {
                    int p = getData().indexOf(item);
                    if (p >= 0) remove(p);
                    if (menuListener != null) {
                        menuListener.onMenuClick(menuWrap);
                    }
                }
            });
        }
    }

    public final void bindTemplateItem(BaseViewHolder helper, MouldListModel.Data.DataDTO item) {
        ImageView imgView = helper.getView(R.id.ivPhoto);
        // An image-processing query is appended to ask for a copy resized to 320 pixels wide, so
        // list thumbnails download small.
        ImageLoader.getInstance().display(item.getImg1() + "?x-oss-process=image/resize,w_320,m_lfit",
                imgView, imageOptions);
        helper.setText(R.id.tvPhoto, item.getTmp_name());
        // The badge shows only for templates flagged is_ad 1 that the record cache doesn't list as
        // recent. Every other case hides it, which also clears a badge left on a reused row.
        if (item.getIs_ad() == 1) {
            if (!TemplateRecordCache.getInstance().isRecent(item.getTemplate_id())) {
                helper.setVisible(R.id.ivVip, true);
            } else {
                helper.setVisible(R.id.ivVip, false);
            }
        } else {
            helper.setVisible(R.id.ivVip, false);
        }

    }

    public void setMenuListener(OnMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }


    public interface OnMenuClickListener {
        void onMenuClick(MenuWrap menu);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Some row layouts may have no ivPhoto, so findViewById can return null here.
        ImageView imgView = holder.itemView.findViewById(R.id.ivPhoto);
        if (imgView != null) {
            // Clearing both the drawable and the Glide request keeps a late load from landing in a
            // reused row.
            imgView.setImageDrawable(null);
            Glide.with(imgView.getContext()).clear(imgView);
        }
        super.onViewRecycled(holder);
    }


}
