/*
 * Shows the images of one album folder as a two-column grid grouped by day, newest day first, with
 * a full-width date header above each group. A scan on an IO thread lists the folder, keeps image
 * files, dates each file from its EXIF tag or modification time and groups them by calendar day;
 * the grouped result is flattened into header and photo rows and handed to the adapter on the UI
 * thread. Pull-to-refresh, a returned delete request from the detail screen, and an update event
 * seen while the screen was stopped all rerun the same scan.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.appkit.app.adapter.PhotoAdapter;
import app.base.BaseActivity;
import com.appkit.app.event.UpdateWorksEvent;
import app.util.AlbumPaths;
import app.widget.view.HeaderView;
import app.widget.image.ImageShareHelper;
import common.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dradera.app.model.WorksModel;
import com.dradera.app.model.WorksPhotoModel;
import com.dradera.app.model.WorksTimeModel;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class WorksActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView settingsButton;

    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by the update event and consumed in onRestart, so a change reported while this screen is
     * hidden causes one rescan when it comes back.
     */
    private boolean needsReload = false;
    /**
     * Read by the span lookup: while true every position spans the full row so the empty view is
     * not squeezed into one column; it is updated on the UI thread together with the adapter data.
     */
    private boolean empty = false;

    /**
     * The pattern covers only the date, and DateFormat.parse(String) does not need the whole text
     * consumed, so an EXIF value like "yyyy:MM:dd HH:mm:ss" yields midnight of that day in the
     * default time zone; unparseable text throws to the caller.
     */
    public static Date parseExifDate(String dStr) throws Exception {
        SimpleDateFormat f1 = new SimpleDateFormat("yyyy:MM:dd");

        Date d = f1.parse(dStr);
        return d;
    }

    /**
     * Uses the EXIF DateTime tag when present and non-empty, and otherwise the file's
     * last-modified time, which also stands in when the tag text cannot be parsed.
     */
    public static Date readPhotoDate(File file) {
        String date = null;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Date photoDate = null;
        // If the EXIF reader could not be created, the tag is treated as absent and the
        // modification-time branch is taken.
        date = exif != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : null;
        try {
            if (!TextUtils.isEmpty(date)) {
                photoDate = parseExifDate(date);
            } else {
                photoDate = new Date(file.lastModified());
            }
            Log.i("date", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in the block above leaves photoDate null, so this line is what turns a
        // parse failure into the modification-time fallback.
        return photoDate != null ? photoDate : new Date(file.lastModified());
    }

    private void initRecyclerView() {
        adapter = new PhotoAdapter();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Row headers take both columns and photos take one, so the index is recomputed by
        // replaying the sizes of all earlier positions.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanIndex(int position, int spanCount) {
                int spanSize = getSpanSize(position);
                if (spanSize == spanCount) {
                    return 0;
                }
                // The running sum resets to 0 when a row fills exactly; when a wide item overflows
                // a partial row it starts a new row holding only that item. Example with two
                // columns and [header, photo, photo, photo]: position 3 sums 2→0, 1, 2→0, so it
                // lands at index 0.
                int spanIndex = 0;
                int tempSpanIndex;
                for (int i = 0; i < position; i++) {
                    tempSpanIndex = getSpanSize(i);
                    spanIndex += tempSpanIndex;
                    if (spanIndex == spanCount) {
                        spanIndex = 0;
                    } else {
                        if (spanIndex > spanCount) {
                            spanIndex = tempSpanIndex;
                        }
                    }
                }
                if (spanIndex == 0 && spanSize == 0) {
                    return spanCount;
                }
                // An item that does not fit in the rest of the current row wraps to column 0.
                if (spanIndex + spanSize <= spanCount) {
                    return spanIndex;
                }
                return 0;
            }

            @Override
            public int getSpanSize(int position) {
                // date headers (type 1) and the empty view take the whole row
                if (adapter.getItemViewType(position) == 1 || empty) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 2 rows are photos; the adapter position is sent along so a delete result
                // can find the same row again.
                if (adapter.getItemViewType(position) == 2) {
                    WorksPhotoModel photoModel = (WorksPhotoModel) adapter.getData().get(position);
                    Intent intent = new Intent(WorksActivity.this, WorksDetailActivity.class);
                    intent.putExtra("Pos", position);
                    intent.putExtra("Model", photoModel.getWorksModel());
                    startActivityForResult(intent, 1007);
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new HeaderView(this));
        refreshLayout.setHeaderHeight(60f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadWorks();
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.ivBack);
        settingsButton = findViewById(R.id.ivSet);
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
    }

    /**
     * Reads only the direct children of the folder, not subfolders; each call starts a separate
     * scan, and its result replaces the adapter data when it arrives.
     */
    private void loadWorks() {
        File dir = AlbumPaths.characterDir();

        // 遍历所有文件
        Observable.fromIterable(new ArrayList<>(Arrays.asList(dir)))
                .flatMapIterable(new Function<File, Iterable<File>>() {
                    @Override
                    public Iterable<File> apply(File file) throws Exception {
                        List<File> files = new ArrayList<>();
                        File[] tempFiles = file.listFiles();
                        // listFiles returns null when the folder is missing or is not a directory,
                        // which here becomes an empty list and so the empty view.
                        if (tempFiles != null && tempFiles.length > 0) {
                            files.addAll(Arrays.asList(tempFiles));
                        }
                        return files;
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        return isImageFile(file);
                    }
                })
                .map(new Function<File, WorksModel>() {
                    @Override
                    public WorksModel apply(File file) throws Exception {
                        Date d1 = readPhotoDate(file);
                        // Time fields are cleared so all files of one calendar day share the same
                        // key, e.g. 14:05 and 09:30 on the same day both become that day's
                        // midnight.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(d1);

                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        WorksModel worksModel = new WorksModel();
                        worksModel.date = calendar.getTime().getTime();
                        worksModel.path = file.getAbsolutePath();

                        return worksModel;
                    }
                })
                .collect(new Callable<List<WorksTimeModel>>() {
                    @Override
                    public List<WorksTimeModel> call() throws Exception {
                        return new ArrayList<>();
                    }
                }, new BiConsumer<List<WorksTimeModel>, WorksModel>() {
                    @Override
                    public void accept(List<WorksTimeModel> sorts, WorksModel worksModel) throws Exception {
                        WorksTimeModel model = new WorksTimeModel();
                        model.setDate(worksModel.date);

                        // The probe carries only the date, so finding an existing group relies on
                        // WorksTimeModel's equals; groups stay in the order their first file was
                        // seen until updatePhotoList sorts them.
                        int index = sorts.indexOf(model);
                        if (index >= 0) {
                            sorts.get(index).itemList.add(worksModel);
                        } else {
                            model.itemList.add(worksModel);
                            sorts.add(model);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BiConsumer<List<WorksTimeModel>, Throwable>() {
                    @Override
                    public void accept(List<WorksTimeModel> sortList, Throwable throwable) throws Exception {
                        // The result is applied only when the scan produced a list. On error the
                        // screen keeps whatever it showed before. Each scan shows its own list, so
                        // a scan still running when a reload starts adds nothing to the new one.
                        if (sortList != null) {
                            updatePhotoList(sortList);
                        }
                    }
                });
    }

    public Boolean isImageFile(File file) {
        // Matching is case-sensitive and by suffix only, so a name ending in ".JPG" or ".jpeg"
        // does not pass.
        return file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".gif");
    }

    private void updatePhotoList(List<WorksTimeModel> timeList) {
        // Newest day first. Flattening days D2 > D1 holding two and one photos gives [header D2,
        // photo, photo, header D1, photo], the layout the span lookup expects.
        Collections.sort(timeList, new Comparator<WorksTimeModel>() {
            @Override
            public int compare(WorksTimeModel o1, WorksTimeModel o2) {
                if (o1.date > o2.date) {
                    return -1;
                } else {
                    return o1.date == o2.date ? 0 : 1;
                }
            }
        });

        if (CollectionUtils.isNotEmpty(timeList)) {
            final List<WorksPhotoModel> photos = new ArrayList<>();
            for (WorksTimeModel worksTimeModel : timeList) {
                WorksPhotoModel headModel = new WorksPhotoModel();
                headModel.setDate(worksTimeModel.date);
                headModel.setType(1);
                photos.add(headModel);
                for (WorksModel worksModel : worksTimeModel.itemList) {
                    WorksPhotoModel contentModel = new WorksPhotoModel();
                    contentModel.setDate(worksTimeModel.date);
                    contentModel.setWorksModel(worksModel);
                    contentModel.setType(2);
                    photos.add(contentModel);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before new data is applied so the span lookup already sees
                    // the right mode when the grid lays out again.
                    empty = false;
                    // Both branches end the pull-to-refresh animation, since refresh and the other
                    // reload paths all come through here.
                    refreshLayout.finishRefresh();
                    adapter.setNewData(photos);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    empty = true;
                    refreshLayout.finishRefresh();
                    adapter.setNewData(new ArrayList<WorksPhotoModel>());
                    // With empty true the span lookup gives this view the full row.
                    adapter.setEmptyView(View.inflate(WorksActivity.this, R.layout.view_none, null));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1007 deletes; the returned position indexes the adapter data, so
        // the list must not have been reloaded between launching the detail screen and this
        // result.
        if (resultCode == 1007) {
            int position = data.getIntExtra("Pos", -1);
            if (position > -1) {
                WorksPhotoModel photoModel = (WorksPhotoModel) adapter.getData().get(position);
                if (!TextUtils.isEmpty(photoModel.getWorksModel().path)) {
                    FileUtils.delete(photoModel.getWorksModel().path);
                    // The gallery is told about the removed path, then the folder is rescanned so
                    // the grid drops the photo.
                    ImageShareHelper.refreshGallery(this, photoModel.getWorksModel().path);
                    loadWorks();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
               finish();
                break;
            case R.id.ivSet:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);

        initViews();
        initRefreshLayout();
        initRecyclerView();

        loadWorks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onStart, which runs again after every restart, so the guard there avoids a
        // double registration and this removes it when the screen is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart does not run on first launch, so the initial load comes from onCreate and this
        // only covers events received while stopped.
        if (needsReload) {
            needsReload = false;
            loadWorks();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Subscribe
    public void onUpdateWorks(UpdateWorksEvent event) {
        // Only marks the list as stale; the rescan is deferred until the screen restarts.
        needsReload = true;
    }
}
