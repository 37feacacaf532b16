/*
 * Takes its templates from LocalResourceState on create, or, when only an atlas id was given,
 * loads the atlas page by page from the server, and shows each template as an image page of a
 * ViewPager. Every page selection goes through selectMould, which writes the template and its
 * index back to LocalResourceState, sets the title and asks for the next atlas page at the end of
 * the list. The make button, once camera permissions are granted, sends the current template to
 * openEditor.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.MouldListModel.Data.DataDTO;
import com.dradera.zlhttp.core.ZlRequest;

import app.base.BaseActivity;
import app.cache.LocalResourceState;
import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import app.util.CommonParams;
import app.util.MouldListHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import common.util.CollectionUtils;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import lib.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template page. Its callers put the chosen template and its list into LocalResourceState (an
 * atlas link from the home banner leaves only the atlas id in the description and its title in
 * the version, and the page loads the atlas). The templates page sideways; "换成我的照片" leads to
 * the photo source and the editor that fits the current template's kind.
 */
public class AlbumMouldActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public TextView titleView;
    /**
     * Backs the pager adapter; it is only appended to, and notifyDataSetChanged follows each
     * change.
     */
    public final List<DataDTO> moulds = new ArrayList<>();
    public MouldPagerAdapter pagerAdapter = new MouldPagerAdapter();
    /**
     * Set only when an atlas is loaded; non-null turns on paging in selectMould.
     */
    public String atlasId;
    /**
     * When not empty, the title stays this for every template; empty falls back to each template's
     * own name.
     */
    public String atlasTitle;
    /**
     * The last page loaded, 0 before the first; loadAtlas asks for page + 1.
     */
    public int page = 0;
    /**
     * The count the server reports, 0 until the first page arrives, so selectMould does not page
     * before then.
     */
    public int total = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_mould);
        titleView = findViewById(R.id.tvTitle);
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvMake).setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectMould(position);
            }
        });

        LocalResourceState state = LocalResourceState.getInstance();
        atlasTitle = state.getVersion();
        // A non-empty list wins over a single template; a single template makes a one-page pager.
        if (CollectionUtils.isNotEmpty(state.getMoulds())) {
            moulds.addAll(state.getMoulds());
        } else if (state.getMould() != null) {
            moulds.add(state.getMould());
        }
        if (!moulds.isEmpty()) {
            // The adapter must see the items before setCurrentItem, or the pager has no page to
            // move to.
            pagerAdapter.notifyDataSetChanged();
            // The stored index is held inside the list: 7 with 5 templates gives 4, and -1 gives
            // 0.
            int index = Math.max(0, Math.min(state.getSelectedIndex(), moulds.size() - 1));
            viewPager.setCurrentItem(index, false);
            // Called directly because selecting page 0, already current, raises no onPageSelected.
            selectMould(index);
        } else if (!TextUtils.isEmpty(state.getDescription())) {
            atlasId = state.getDescription();
            titleView.setText(atlasTitle);
            loadAtlas();
        }
    }

    /**
     * Loads the next page of the atlas's templates (10 per page).
     */
    public final void loadAtlas() {
        showDialog();
        // page advances only on success, so after a failed or empty load the same page is asked
        // for again.
        final int nextPage = page + 1;
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("channel_id", atlasId);
        params.put("page", nextPage);
        params.put("limit", 10);
        ZlRequest request = RequestFactory.create(ServerUrls.ContentUrls.getMouldListUrl());
        request.setParams(params);
        request.parse(MouldListModel.class, new HandshakeResultParser<MouldListModel>())
                .enqueue(new ResponseCallback<MouldListModel>() {
                    @Override
                    public void onSuccess(MouldListModel result) {
                        dismissDialog();
                        List<DataDTO> list = result.getData().getData();
                        // An empty page leaves page and total untouched; the toast shows only when
                        // nothing at all is loaded.
                        if (CollectionUtils.isEmpty(list)) {
                            if (moulds.isEmpty()) {
                                ToastUtils.show3("暂无模板~");
                            }
                            return;
                        }
                        page = nextPage;
                        total = result.getData().getTotal();
                        // Worked out before addAll, so only the first batch selects template 0 and
                        // later pages just extend the pager.
                        boolean first = moulds.isEmpty();
                        moulds.addAll(list);
                        pagerAdapter.notifyDataSetChanged();
                        if (first) {
                            // The pager stays on page 0 and raises no onPageSelected, so the first
                            // template is selected by hand.
                            selectMould(0);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissDialog();
                        ToastUtils.show3("模板加载失败，请重试~");
                    }
                });
    }

    public final void selectMould(int position) {
        // position must lie within moulds; callers pass pager positions or the clamped index.
        DataDTO mould = moulds.get(position);
        LocalResourceState.getInstance().setMould(mould);
        LocalResourceState.getInstance().setSelectedIndex(position);
        titleView.setText(TextUtils.isEmpty(atlasTitle) ? mould.getTmp_name() : atlasTitle);
        // The last loaded template of an atlas asks for the next page while there is one.
        if (atlasId != null && position == moulds.size() - 1 && moulds.size() < total) {
            loadAtlas();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvMake && !moulds.isEmpty()) {
            // Taken at the tap, so the template on screen then is used even if the user swipes
            // before permission comes.
            final DataDTO mould = moulds.get(viewPager.getCurrentItem());
            PermissionHelper.requestCameraPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void success() {
                    openEditor(mould);
                }

                @Override
                public void onDenied(String msg) {
                    ToastUtils.show3(msg);
                }
            });
        }
    }

    /**
     * Face-fusion templates go to the effect editor when a local face is stored and to the camera
     * otherwise; other templates go to the editor when a cut-out photo is stored and to the album
     * (which also offers the camera) otherwise.
     */
    public final void openEditor(DataDTO mould) {
        if (mould.isEffect()) {
            // The template is stored before hasLocalEffect is checked.
            MouldListHelper.selectLocalEffect(mould);
            if (MouldListHelper.hasLocalEffect()) {
                startActivity(new Intent(this, AlbumEffectEditActivity.class));
            } else {
                startActivity(new Intent(this, AlbumCameraActivity.class));
            }
        } else if (MouldListHelper.hasTemplateSelected()) {
            // selectTemplate runs only on this branch, after the check.
            MouldListHelper.selectTemplate(mould);
            startActivity(new Intent(this, AlbumEditActivity.class));
        } else {
            // The state is reset first so the reset does not drop the template stored next.
            LocalResourceState.getInstance().reset();
            LocalResourceState.getInstance().setMould(mould);
            startActivity(new Intent(this, AlbumLocalActivity.class));
        }
    }

    public class MouldPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return moulds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView for each page, never reused; destroyItem removes it from the pager.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().display(moulds.get(position).getImg1(), imageView, null);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
