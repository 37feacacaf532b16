/*
 * Caches base names of files in the material directory and treats the first name as the current
 * selection. setSelectedName replaces the list with one name, and getSelectedName and
 * getSelectedPngPath read element 0. hasSelected additionally requires that .png to exist on disk.
 * loadFromDisk rebuilds the names from the directory on an IO thread, and clearCache deletes the
 * directory's files.
 */
package app.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;

import app.util.AlbumPaths;
import com.blankj.utilcode.util.FileUtils;
import common.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 素材目录下的png文件名缓存
 */

public class PngFileCache {

    /**
     * Volatile because loadFromDisk swaps the list from a background thread. setSelectedName edits
     * whichever list is current.
     */
    public static volatile List<String> pngNames = new ArrayList<>();
    public static volatile PngFileCache instance;

    public static List<String> getPngNames() {
        return pngNames;
    }

    public static PngFileCache getInstance() {
        if (instance == null) {
            synchronized (PngFileCache.class) {
                if (instance == null) {
                    instance = new PngFileCache();
                }

            }
        }
        return instance;
    }

    /**
     * Clears in place and keeps a single entry, so afterwards containsName is true only for this
     * name.
     */
    public void setSelectedName(String pngName) {
        List<String> list = getPngNames();
        list.clear();
        list.add(pngName);
    }

    /**
     * Removes only disk files and leaves pngNames untouched. getSelectedName therefore still
     * returns the old name, while hasSelected turns false because the file is gone.
     */
    public void clearCache() {
        File file = AlbumPaths.materialDir();
        FileUtils.deleteAllInDir(file);
    }

    /**
     * Example: selected name star gives materialDirPath/star.png. Returns an empty string when the
     * list is empty or the built path fails the FileUtils.isFileExists check.
     */
    public String getSelectedPngPath() {
        String pngPath = "";
        if (hasItems()) {
            pngPath = AlbumPaths.materialDirPath() + File.separator + getPngNames().get(0) + ".png";
            if (!FileUtils.isFileExists(pngPath)) {
                pngPath = "";
            }
        }
        return pngPath;

    }

    /**
     * Returns an empty string, never null, when nothing is listed.
     */
    public String getSelectedName() {
        String name = "";
        if (hasItems()) {
            name = getPngNames().get(0);
        }
        return name;
    }


    /**
     * Stricter than hasItems: a listed name whose .png file is missing counts as not selected.
     */
    public boolean hasSelected() {
        return !TextUtils.isEmpty(getSelectedPngPath());
    }


    public boolean containsName(String pngName) {
        List<String> nameList = getPngNames();
        if (CollectionUtils.isNotEmpty(nameList) && nameList.contains(pngName)) {
            return true;

        }
        return false;
    }

    /**
     * After a disk load, element 0 (the selection) is whichever file listFiles returns first, and
     * listFiles guarantees no order. An empty directory leaves the previous names in place. The new
     * list is swapped in once filled.
     */
    public void loadFromDisk() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                File pngDirPath = AlbumPaths.materialDir();
                List<File> fileList = new ArrayList<>();
                File[] pngDirList = pngDirPath.listFiles();
                if (pngDirList != null && pngDirList.length > 0) {
                    fileList.addAll(Arrays.asList(pngDirList));
                }

                if (CollectionUtils.isNotEmpty(fileList)) {
                    List<String> names = new ArrayList<>();
                    for (File file : fileList) {
                        // Names are taken from every existing entry, not only .png files, so
                        // getSelectedPngPath may still fail its existence check for the chosen
                        // name.
                        if (FileUtils.isFileExists(file)) {
                            String fileName = file.getName();
                            String baseName = AlbumPaths.getNameNoSuffix(fileName);
                            if (!TextUtils.isEmpty(baseName)) {
                                names.add(baseName);
                            }
                        }
                    }
                    pngNames = names;
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });

    }

    /**
     * True whenever any name is listed, whether or not its file exists.
     */
    public boolean hasItems() {
        List<String> nameList = getPngNames();
        return CollectionUtils.isNotEmpty(nameList);

    }
}
