/*
 * Lists the files saved in the two character directories as a three-column grid and opens
 * WorkListActivity when one is tapped. onFirstActive triggers loadFiles, the MediaScanner callback
 * reverses the combined result and showFiles applies it to the adapter on the UI thread. A
 * CountHolder event with count 0 marks the list stale, and the next onActive reloads it once.
 * EventBus registration starts in onStart and ends in onDestroy.
 */
package app.debug.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.album.xuancai.R;
import com.dradera.app.activitys.WorkListActivity;
import com.dradera.app.model.AppLocalFileModel;

import app.gallery.LocalFileAdapter;
import app.cache.LocalResourceState;
import app.debug.model.CountHolder;
import app.util.AlbumPaths;
import app.util.MediaScanner;
import app.util.MouldListHelper;
import app.widget.view.decoration.GridSpacingItemDecoration;

import common.util.CollectionUtils;
import common.util.DensityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 我的作品
 */
public class MyWorksFragment extends BaseLifecycleFragment {

    /**
     * needsRefresh is set by onRefreshData and cleared in onActive after reloading. Several
     * events still cause one reload.
     */
    public RecyclerView recyclerView;
    /**
     * Created by setupRecycler from bindContentView; showFiles and the click listener both read
     * it, so it has to exist before the first scan returns.
     */
    public LocalFileAdapter adapter;
    public boolean needsRefresh = false;

    /**
     * title and position are not used; the fragment is returned without arguments.
     */
    public static MyWorksFragment newInstance(String title, int position) {
        MyWorksFragment fragment = new MyWorksFragment();
        return fragment;
    }

    @Override
    public void onFirstActive(Bundle savedInstanceState) {
        super.onFirstActive(savedInstanceState);
        // Every onFirstActive does a full rescan of both save directories.
        loadFiles();
    }

    @Override
    public void onActive() {
        super.onActive();
        // Clearing the flag first means an event that comes in while the reload runs marks the
        // list stale again for the following activation.
        if (needsRefresh) {
            needsRefresh = false;
            loadFiles();
        }
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_mine_works, null);
    }

    @Override
    public void bindContentView(View contentView, Bundle savedInstanceState) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        setupRecycler();
    }

    public final void setupRecycler() {
        adapter = new LocalFileAdapter();
        // Three columns, the same span count given to GridSpacingItemDecoration with a 1.5dp gap
        // in pixels.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        final GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, DensityUtil.dp2px(getContext(), 1.5f));
        recyclerView.addItemDecoration(itemDecoration);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no data there is no position to pass on, and the tap is ignored.
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    return;
                }
                // Tag 0 identifies this list to MouldListHelper, where MyLikesFragment passes 1;
                // the full data list and the tapped position go with it.
                MouldListHelper.setLocalFiles(adapter.getData(), position, 0);
                // The activity starts only when LocalResourceState is non-empty after that call.
                if (CollectionUtils.isNotEmpty(LocalResourceState.getInstance().getLocalFiles())) {
                    Intent intent = new Intent(getActivity(), WorkListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载文件
     */
    public final void loadFiles() {
        // Scans characterDir and characterWorksDir together into one list.
        MediaScanner.scanMediaFiles(new ArrayList<>(Arrays.asList(AlbumPaths.characterDir(),AlbumPaths.characterWorksDir())),
                new MediaScanner.ScanCallback() {
                    @Override
                    public void onEmpty() {
                        showFiles(null);
                    }

                    @Override
                    public void onScanned(List<AppLocalFileModel> files) {
                        // Collections.reverse works in place on the scanner's list before it is
                        // shown.
                        Collections.reverse(files);
                        showFiles(files);
                    }
                }
        );
    }

    /**
     * 显示已加载完成的文件
     *
     * @param files 文件列表
     */
    public final void showFiles(final List<AppLocalFileModel> files) {
        // The adapter is touched only on the UI thread, whichever thread the scan callback uses.
        // A page left while the scan ran has no activity, and nothing is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CollectionUtils.isNotEmpty(files)) {
                    // A failure (null) and an empty scan take the same path: the list is cleared
                    // and the layout_none view is set as the empty view.
                    adapter.setNewData(files);
                } else {
                    adapter.setNewData(new ArrayList<AppLocalFileModel>());
                    adapter.setEmptyView(View.inflate(activity, R.layout.layout_none, null));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1007) {
            data.getIntExtra("Pos", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering an instance that onStart never registered.
        if (EventBus.getDefault().isRegistered(MyWorksFragment.this)) {
            EventBus.getDefault().unregister(MyWorksFragment.this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A repeated onStart finds the instance already registered and leaves it so.
        if (!EventBus.getDefault().isRegistered(MyWorksFragment.this)) {
            EventBus.getDefault().register(MyWorksFragment.this);
        }
    }

    /**
     * Delivered on the posting thread by default; setting a flag here leaves all view work to
     * onActive.
     */
    @Subscribe
    public void onRefreshData(CountHolder event) {
        // Only count 0 marks this list. The reload waits until onActive.
        if (event.count == 0) {
            needsRefresh = true;
        }
    }

}
