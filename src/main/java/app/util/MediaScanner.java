/*
 * Scans a set of directories one level deep for image and video files and hands their models back
 * sorted by date. scanMediaFiles lists each directory's direct children, keeps the media names,
 * and turns each into an AppLocalFileModel whose time comes from getFileDate and, for .mp4 only,
 * whose bitmap comes from getVideoFrame. The models are gathered into one list on the RxJava io
 * scheduler, then sorted and passed to ScanCallback on that same io thread, so a callback that
 * touches views has to post to the main thread itself.
 */
package app.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.dradera.app.model.AppLocalFileModel;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import common.util.CollectionUtils;

public class MediaScanner {


    public static Date parseDate(String time) throws Exception {
        // The pattern covers only the date; DateFormat.parse reads from the start and ignores
        // trailing text, so an EXIF value that carries a time of day parses to midnight of that
        // day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd");
        return format.parse(time);
    }

    public static Bitmap getVideoFrame(String videoPath) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, hence 500 * 1000.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(500 * 1000); // 取第0.5秒位置的帧画面
            return bitmap;
        } finally {
            // Releasing in finally frees the retriever even when setDataSource throws.
            mediaMetadataRetriever.release();
        }
    }

    public static void scanMediaFiles(List<File> files, ScanCallback callback) {
        io.reactivex.Observable.fromIterable(files).flatMapIterable(new io.reactivex.functions.Function<File, Iterable<File>>() {
            @Override
            public Iterable<File> apply(File file) throws Exception {
                List<File> files = new ArrayList<>();
                // listFiles returns null for a path that is not a directory or cannot be read;
                // that case and an empty directory both yield no entries, and subdirectories are
                // not descended into.
                File[] array = file.listFiles();
                if (array != null && array.length > 0) {
                    files.addAll(Arrays.asList(array));
                }
                return files;
            }
        }).filter(new io.reactivex.functions.Predicate<File>() {
            @Override
            public boolean test(File file) throws Exception {
                return isMediaFile(file);
            }
        }).map(new io.reactivex.functions.Function<File, AppLocalFileModel>() {

            @Override
            public AppLocalFileModel apply(File file) throws Exception {
                // getFileDate can return null when an EXIF date fails to parse, which leaves
                // model.time null for the sort.
                Date time = getFileDate(file);
                AppLocalFileModel model = new AppLocalFileModel();
                model.time = time;
                model.path = file.getAbsolutePath();
                // An exception thrown while reading a frame here ends the whole scan with an error
                // instead of skipping the file.
                if (model.path.endsWith(".mp4")) {
                    model.bitmap = getVideoFrame(model.path);
                }
                return model;
            }
        }).collect(new Callable<List<AppLocalFileModel>>() {
            @Override
            public List<AppLocalFileModel> call() throws Exception {
                return new ArrayList<>();
            }
        }, new io.reactivex.functions.BiConsumer<List<AppLocalFileModel>, AppLocalFileModel>() {
            @Override
            public void accept(List<AppLocalFileModel> list, AppLocalFileModel appLocalFileModel) throws Exception {
                list.add(appLocalFileModel);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.BiConsumer<List<AppLocalFileModel>, Throwable>() {
            // Receives either the collected list, or a null list with the throwable when any step
            // failed.
            @Override
            public void accept(List<AppLocalFileModel> list, Throwable throwable) {
                // A null callback still lets the whole scan run; only the delivery is skipped.
                if (callback != null) {
                    if (CollectionUtils.isNotEmpty(list)) {
                        // Ascending by the value TimeUtils.date2Millis returns for each model's time.
                        // Collections.sort is stable, so equal values keep their scan order.
                        Collections.sort(list, new Comparator<AppLocalFileModel>() {
                            @Override
                            public int compare(AppLocalFileModel appLocalFileModel, AppLocalFileModel t1) {
                                if (com.blankj.utilcode.util.TimeUtils.date2Millis(appLocalFileModel.time) > com.blankj.utilcode.util.TimeUtils.date2Millis(t1.time)) {
                                    return 1;
                                } else if (com.blankj.utilcode.util.TimeUtils.date2Millis(appLocalFileModel.time) == com.blankj.utilcode.util.TimeUtils.date2Millis(t1.time)) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        callback.onScanned(list);
                    } else {
                        callback.onEmpty();
                    }
                }
            }
        });

    }

    /**
     * The suffix match is case-sensitive, so a name such as IMG.JPG is left out.
     */
    public static Boolean isMediaFile(File file) {
        return file.getName().endsWith(".png")
                || file.getName().endsWith(".jpg")
                || file.getName().endsWith(".gif")
                || file.getName().endsWith(".mp4");
    }

    /**
     * The EXIF DateTime tag is preferred; a missing or empty tag, or EXIF that cannot be read, falls
     * back to the file's last-modified time. A tag that fails to parse leaves the result null.
     */
    public static Date getFileDate(File file) {
        ExifInterface srcExif = null;
        try {
            srcExif = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String time = srcExif != null ? srcExif.getAttribute(ExifInterface.TAG_DATETIME) : null;
        Date date = null;
        try {
            date = TextUtils.isEmpty(time) ? new Date(file.lastModified()) : parseDate(time);
            Log.i("date", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;


    }

    /**
     * onScanned gets the sorted list, and onEmpty fires when CollectionUtils.isNotEmpty rejects
     * the list; both run on an io thread.
     */
    public interface ScanCallback {
        void onEmpty();

        void onScanned(List<AppLocalFileModel> fileModelList);
    }
}
