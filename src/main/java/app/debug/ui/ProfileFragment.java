/*
 * Shows the user's profile above two tabs: avatar, nickname and signature come from UserSession,
 * and the edit-info label shows a completion percentage worked out from them. bindContentView
 * finds the views and then sets up the tabs, the refresh layout, the toolbar fade and the first
 * load of user data. loadUserData asks the server for the user record when logged in, stores it in
 * UserSession and redraws through refreshUserInfo; logged-out users get default texts at once.
 * Login, logout and user detail change events, received between onStart and onDestroy, each repeat
 * that load. As the app bar collapses, the toolbar's alpha follows its offset.
 */
package app.debug.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dradera.app.activitys.AboutActivity;
import com.dradera.app.activitys.UserDetailActivity;
import com.dradera.app.model.UserDataModel;
import com.dradera.app.view.CustomViewPager;
import com.dradera.app.view.tablayout.MagicIndicator;
import com.dradera.zlhttp.core.ZlRequest;

import app.debug.model.UserDetailChangeEvent;
import app.gallery.MinePagerAdapter;
import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import app.session.events.LoginEvent;
import app.session.events.StatusEvent;
import app.widget.tab.MagicIndicatorHelper;
import app.widget.tab.navigator.TabNavigator;
import app.widget.tab.navigator.base.TabIndicator;
import app.widget.tab.navigator.base.TabNavigatorAdapter;
import app.widget.tab.navigator.base.TabTitleView;
import app.widget.tab.navigator.title.TabTitleContainer;

import lib.image.loader.ImageLoader;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  个人中心
 *
 */
public class ProfileFragment extends BaseLifecycleFragment implements View.OnClickListener {

    public TextView toolbarTitle;
    public TextView settingText;
    public TextView nameText;
    public TextView signText;
    public TextView editInfoText;
    public RoundedImageView avatarImage;

    public CustomViewPager viewPager;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public SmartRefreshLayout refreshLayout;
    public MagicIndicator tabIndicator;

    /**
     * Status bar height in pixels, read once in setupStatusBar.
     */
    public int statusBarHeight = 0;
    /**
     * 0 until the first app bar offset callback, which sets it to the app bar height less the tab
     * strip height; 0 also marks it as not yet measured.
     */
    public int scrollOffset = 0;
    /**
     * Toolbar height plus status bar height, measured together with scrollOffset.
     */
    public int collapseDistance = 0;


    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_mine_dy, null);
    }

    @Override
    public void bindContentView(View contentView, Bundle savedInstanceState) {
        appBarLayout = contentView.findViewById(R.id.appBarLayout);
        toolbar = contentView.findViewById(R.id.toolBar);
        toolbarTitle = contentView.findViewById(R.id.toolBarTitle);
        settingText = contentView.findViewById(R.id.txSetting);
        avatarImage = contentView.findViewById(R.id.ivHeader);
        editInfoText = contentView.findViewById(R.id.txEditInfo);
        nameText = contentView.findViewById(R.id.tvName);
        signText = contentView.findViewById(R.id.tvDesc);
        refreshLayout = contentView.findViewById(R.id.refresh);
        tabIndicator = contentView.findViewById(R.id.tabLayout);
        viewPager = contentView.findViewById(R.id.viewPager);
        // Swiping is switched off through setScrollEnabled(false); in this code pages change
        // through the tab clicks set up in setupTabs.
        viewPager.setScrollEnabled(false);
        editInfoText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        setupTabs();
        setupRefresh();
        setupStatusBar();
        // Runs last because refreshUserInfo writes into the views looked up above.
        loadUserData();
    }

    @Override
    public void onClick(View v) {
        // Settings opens AboutActivity; edit info sends a logged-out user to the login intent from
        // UserSession and a logged-in one to UserDetailActivity. Other ids do nothing.
        switch (v.getId()) {
            case R.id.txSetting:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.txEditInfo:
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(UserSession.getInstance().getLoginIntent(getActivity()));
                } else {
                    startActivity(new Intent(getActivity(), UserDetailActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered guard means unregister only runs for a registered instance. It mirrors
        // the guarded register call in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Logout, login and user detail changes all call loadUserData; after a logout it finds no
     * session and just resets the views to defaults.
     */
    @Subscribe
    public void onLoginOut(StatusEvent event) {
        loadUserData();
    }

    @Subscribe
    public void onLoginSuccess(LoginEvent event) {
        loadUserData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a later onStart from registering the same instance again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onUserDetailChange(UserDetailChangeEvent event) {
        loadUserData();
    }

    public final void setupStatusBar() {
        // Looks up the platform's status_bar_height dimension by name; getDimensionPixelSize turns
        // it into whole pixels.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Measured on the first callback rather than at setup, since view heights are 0
                // until layout.
                if (scrollOffset == 0) {
                    scrollOffset = appBarLayout.getHeight() - tabIndicator.getHeight();
                    collapseDistance = toolbar.getHeight() + statusBarHeight;
                }
                // Alpha grows as the header collapses, with verticalOffset running from 0 toward
                // negative: with scrollOffset 600 and collapseDistance 200 the band starts once
                // 600 + verticalOffset is at most 400; at -250 the sum 350 leaves 50 and alpha
                // 50/200 = 0.25, and at -400 alpha reaches 1.0.
                if (scrollOffset + verticalOffset <= collapseDistance * 2) {
                    int realIncreaseOffset = collapseDistance * 2 - (scrollOffset + verticalOffset);
                    float offsetAlpha = (float) realIncreaseOffset / (float) (collapseDistance);
                    toolbar.setAlpha(offsetAlpha);
                } else {
                    // Above that band, while the header is less collapsed, the toolbar is fully
                    // transparent.
                    toolbar.setAlpha(0);
                }
            }
        });
    }

    public final void loadUserData() {
        // Without a session no request is made, and refreshUserInfo draws the default avatar, name
        // and signature at once.
        if (!UserSession.getInstance().isLoggedIn()) {
            refreshUserInfo();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The uid and token of the current session are the only params; the reply is parsed into
        // UserDataModel by HandshakeResultParser.
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getToken());
        ZlRequest request = RequestFactory.create(ServerUrls.XuancaiUrls.getUserInfoUrl());
        request.setParams(params);
        request.parse(UserDataModel.class, new HandshakeResultParser<UserDataModel>()).enqueue(new ResponseCallback<UserDataModel>() {
            @Override
            public void onSuccess(UserDataModel userDataModel) {
                // A response without data leaves both the session and the views as they were. A
                // page left before the reply keeps the data but has no views to refresh.
                if (userDataModel.getData() != null) {
                    UserSession.getInstance().setUserData(userDataModel.getData());
                    if (getActivity() != null) {
                        refreshUserInfo();
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {

            }
        });

    }

    public final void refreshUserInfo() {
        // The percent sums 40 for a non-empty avatar URL, 30 for a logged-in nickname and 30 for a
        // non-empty signature: a logged-in user with an avatar and no signature shows 70%, one
        // with all three 100%, a logged-out user 0%.
        int percent = 0;
        if (UserSession.getInstance().isLoggedIn()) {
            String avatarUrl = UserSession.getInstance().getAvatar();
            // An empty avatar URL shows the bundled pic_user_def and adds nothing.
            if (TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().display(R.drawable.pic_user_def, avatarImage, null);
            } else {
                percent = 40;
                ImageLoader.getInstance().display(avatarUrl, avatarImage, null);
            }
            if (UserSession.getInstance().isLoggedIn()) {
                // These 30 points are added without checking the nickname; only the avatar and
                // signature are tested for emptiness.
                nameText.setText(UserSession.getInstance().getNickname());
                toolbarTitle.setText(UserSession.getInstance().getNickname());
                percent += 30;
            } else {
                nameText.setText(getActivity().getResources().getString(R.string.user_default_name));
                toolbarTitle.setText(getActivity().getResources().getString(R.string.user_default_name));
            }
            if (!TextUtils.isEmpty(UserSession.getInstance().getSignature())) {
                percent += 30;
                signText.setText(UserSession.getInstance().getSignature());
            } else {
                signText.setText(getActivity().getResources().getString(R.string.user_default_sign));
            }
        } else {
            ImageLoader.getInstance().display(R.drawable.pic_user_def, avatarImage, null);
            nameText.setText(getActivity().getResources().getString(R.string.user_default_name));
            toolbarTitle.setText(getActivity().getResources().getString(R.string.user_default_name));
            signText.setText(getActivity().getResources().getString(R.string.user_default_sign));
        }
        // Rewritten on every call, so the label drops back to 0% after a logout.
        editInfoText.setText("编辑资料 " + percent + "%");
    }

    public final void setupRefresh() {
        // Refresh, load more and overscroll bounce are all turned off, so the SmartRefreshLayout
        // reacts to none of those gestures here.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollBounce(false);
    }

    public final void setupTabs() {
        // One list feeds both MinePagerAdapter and the navigator's getCount, keeping tabs and
        // pages in step at two.
        List<String> titles = new ArrayList<>(Arrays.asList("我的作品", "我的保存"));
        MinePagerAdapter adapter = new MinePagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps both page fragments retained, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

        TabNavigator navigator = new TabNavigator(getActivity());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TabNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public TabTitleView getTitleView(Context context, final int position) {
                final TabTitleContainer tabTitleContainer = new TabTitleContainer(context);
                // Each tab inflates item_tabs_mine; its title and underline are captured by the
                // listeners below.
                final View contentView = LayoutInflater.from(context).inflate(R.layout.item_tabs_mine, null);
                final View underLine = contentView.findViewById(R.id.vTabs);
                TextView title = contentView.findViewById(R.id.txTabs);
                title.setText(titles.get(position));
                tabTitleContainer.setContentView(contentView);
                tabTitleContainer.setOnPagerTitleChangeListener(new TabTitleContainer.TabTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalSize, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalSize, float leavePercent, boolean leftToRight) {

                    }

                    // Selection colors the title color_FF0948 and shows the underline; deselection
                    // switches to color_818288 and uses INVISIBLE, which keeps the underline's
                    // space so the tab height does not change.
                    @Override
                    public void onSelected(int index, int totalSize) {
                        title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF0948));
                        underLine.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalSize) {
                        title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_818288));
                        underLine.setVisibility(View.INVISIBLE);
                    }
                });
                tabTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap moves the pager straight to this tab's position.
                        viewPager.setCurrentItem(position);
                    }
                });
                return tabTitleContainer;
            }

            @Override
            public TabIndicator getIndicator(Context context) {
                // Returning null leaves out a shared indicator; each tab's own underline marks the
                // selection.
                return null;
            }
        });
        tabIndicator.setNavigator(navigator);
        MagicIndicatorHelper.bind(tabIndicator, viewPager);
    }
}
