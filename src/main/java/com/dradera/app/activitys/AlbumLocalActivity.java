/*
 * Presents the device's albums as a three-column photo grid and routes a tapped photo according to
 * the shared LocalResourceState. The presenter loads the album list. When its cursor arrives, the
 * album at the presenter's stored cursor position either shows the empty placeholder or is passed
 * to the album loader, whose item cursor feeds the adapter. A tap either returns the photo path as
 * the activity result, or stores the item in LocalResourceState and opens the scanning page or an
 * editor before finishing. On creation, a template zip is queued for download if it is not already
 * on disk.
 */
package com.dradera.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.album.xuancai.R;
import com.dradera.app.utils.album.entity.Album;
import com.dradera.app.utils.album.entity.Item;

import modules.toolkit.base.util.FileUtil;
import app.base.BaseActivity;
import app.cache.LocalResourceState;
import app.gallery.AlbumAdapter;
import app.util.AlbumPaths;
import app.util.download.DownloadManager;
import modules.app.main.util.media.collection.AlbumPresenter;
import modules.app.main.util.media.collection.AlbumLoader;
import modules.app.main.util.media.config.CaptureConfig;
import app.widget.view.decoration.GridSpacingItemDecoration;
import analytics.AnalyticsReporter;
import common.util.DensityUtil;

import java.io.File;

public class AlbumLocalActivity extends BaseActivity implements
        View.OnClickListener,
        AlbumPresenter.PresenterView,
        AlbumLoader.LoaderCallback {

    /**
     * The presenter reports the album list through onAlbumCursorReady; the loader reports a single
     * album's items through onCursorUpdated.
     */
    public final AlbumPresenter presenter = new AlbumPresenter();
    public final AlbumLoader albumLoader = new AlbumLoader();

    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public LinearLayout noneLayout;
    public ImageView backIcon;
    /**
     * Set on the first onResume, so the page-show analytics event is sent only once per activity
     * instance.
     */
    public boolean pageShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_local);

        // bindViews must run first, because setupRecycler uses recyclerView and that field is only
        // assigned there.
        bindViews();
        setupRecycler();
        // Passing savedInstanceState lets the presenter restore its state, including the cursor
        // position that onAlbumCursorReady later moves to.
        initPresenter(savedInstanceState);
        downloadZipIfMissing();
    }

    public final void setupRecycler() {
        adapter = new AlbumAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // Three columns with 3 dp between cells, converted to pixels for the current screen
        // density.
        GridSpacingItemDecoration divider = new GridSpacingItemDecoration(3, DensityUtil.dp2px(this, 3.0F));
        recyclerView.addItemDecoration(divider);
        adapter.setListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Album album, Item item, int position) {
                AnalyticsReporter.report("picture_view_click209", "照片");
                // Source type 4 ends here: the chosen file path goes back to the caller as the
                // "Path" extra of a RESULT_OK result, and nothing is stored in LocalResourceState.
                if (LocalResourceState.getInstance().getSourceType() == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("Path", item.getContentPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
                showDialog();
                // The local path is cleared before the item is stored, so a path from an earlier
                // selection is not paired with this item.
                LocalResourceState.getInstance().setLocalPath(null);
                LocalResourceState.getInstance().setItem(item);

                // A pending resource change takes priority over the source type and opens
                // ScanningDialogActivity. Otherwise type 3 opens the effect editor and every other
                // type opens the regular editor.
                if (LocalResourceState.getInstance().getResourceChange() != null) {
                    Intent intent = new Intent(AlbumLocalActivity.this, ScanningDialogActivity.class);
                    startActivity(intent);
                } else if (LocalResourceState.getInstance().getSourceType() == 3) {
                    Intent intent = new Intent(AlbumLocalActivity.this, AlbumEffectEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlbumLocalActivity.this, AlbumEditActivity.class);
                    startActivity(intent);
                }
                dismissDialog();
                finish();
            }

            @Override
            public void onCameraClick() {
                AnalyticsReporter.report("picture_view_click209", "拍摄");
                Intent intent = new Intent(AlbumLocalActivity.this, AlbumCameraActivity.class);
                // Tells the camera page that it was opened from this album page.
                intent.putExtra("FROM_LOCAL_PAGE", true);
                startActivity(intent);
            }
        });
    }

    public final void bindViews() {
        backIcon = (ImageView) findViewById(R.id.ivBack);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noneLayout = (LinearLayout) findViewById(R.id.lvNone);

        backIcon.setOnClickListener(this);
        noneLayout.setOnClickListener(this);
    }

    public final void initPresenter(Bundle bundle) {
        presenter.attach(this, this);
        presenter.restoreState(bundle);
        presenter.loadAlbums();
    }

    public final void downloadZipIfMissing() {
        // Returns early when there is no mould or its zip URL is empty, so no download is
        // attempted.
        if (LocalResourceState.getInstance().getMould() == null || TextUtils.isEmpty(LocalResourceState.getInstance().getMould().getZip_file()))
            return;
        String resourceUrl = LocalResourceState.getInstance().getMould().getZip_file();
        String fileName = AlbumPaths.zipUrlFileName(resourceUrl);
        // The file name comes from the URL; an empty name also skips the download.
        if (TextUtils.isEmpty(fileName)) return;
        String resourcePath = AlbumPaths.backgroundResourceDirAbsolutePath() + File.separator + fileName;
        // The zip is stored in the background resource directory, and a file already present there
        // is not fetched again.
        if (!FileUtil.exists(resourcePath)) {
            DownloadManager.getInstance().addTask(resourceUrl, AlbumPaths.backgroundResourceDirAbsolutePath(), fileName, null);
            DownloadManager.getInstance().startTask(resourceUrl);
        }
    }

    public final void showAlbum(Album album) {
        // The placeholder appears only when the all-photos album itself is empty; any other album,
        // even an empty one, is loaded through albumLoader.
        if (album.isAll() && album.isEmpty()) {
            dismissLoadingDelayed();
            noneLayout.setVisibility(View.VISIBLE);
        } else {
            albumLoader.attach(this, this);
            albumLoader.loadAlbum(album, true);
        }
    }

    @Override
    public void onAlbumCursorReady(final Cursor cursor) {
        // This callback may arrive off the main thread, so the dialog and view work is posted to
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showDialog();
                // Reads the album at the presenter's stored position, which may be a restored one,
                // rather than the cursor's current row.
                cursor.moveToPosition(presenter.getCursorPosition());
                Album album = Album.valueOf(cursor);
                // With capture enabled, the all-photos album also counts the capture entry through
                // addCaptureCount.
                if (album.isAll() && CaptureConfig.getInstance().enabled) {
                    album.addCaptureCount();
                }
                showAlbum(album);
            }
        });
    }

    @Override
    public void onAlbumsLoading() {
    }

    @Override
    public void onAlbumsEmpty() {
    }

    @Override
    public void onCursorUpdated(Cursor cursor) {
        // The new item cursor replaces the adapter's current one, then the loading dialog closes
        // after the usual delay.
        adapter.swapCursor(cursor);
        dismissLoadingDelayed();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();

        // Only the back icon is handled here; it reports a cancel event and closes the page.
        if (i == R.id.ivBack) {
            AnalyticsReporter.report("picture_view_click209", "取消上传");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!pageShown) {
            pageShown = true;
            // The show event's label depends on the source type: type 3, type 4 and all other
            // types each have their own label.
            if (LocalResourceState.getInstance().getSourceType() == 3) {
                AnalyticsReporter.report("picture_view_show209", "换脸编辑页面");
            } else if (LocalResourceState.getInstance().getSourceType() == 4) {
                AnalyticsReporter.report("picture_view_show209", "聊天页面");
            } else {
                AnalyticsReporter.report("picture_view_show209", "换人编辑页面");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void dismissLoadingDelayed() {
        // Closes the loading dialog 800 ms later on the main thread, whichever thread calls this.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 800);
    }
}
