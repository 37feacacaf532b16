/*
 * Caches base names of files found in the like and saved-works directories, so callers can test
 * whether a work is already stored without touching disk. refresh rebuilds the list on an IO
 * thread, while addFileName appends to whatever list is current. Both adding and lookup pass names
 * through AlbumPaths.getNameNoSuffix, so stored names and queries are compared in the same form.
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
 * 存储本地保存的作品文件名
 */

public class LocalFileCache {

    /**
     * Volatile because refresh replaces the whole list from a background thread. A name added
     * through addFileName to the old list before the swap is not carried into the new one.
     */
    public static volatile List<String> fileNames = new ArrayList<>();
    public static volatile LocalFileCache instance;

    public static List<String> getFileNames() {
        return fileNames;
    }

    public static LocalFileCache getInstance() {
        if (instance == null) {
            synchronized (LocalFileCache.class) {
                if (instance == null) {
                    instance = new LocalFileCache();
                }

            }
        }
        return instance;
    }

    public void addFileName(String fileName) {
        String baseName = AlbumPaths.getNameNoSuffix(fileName);
        List<String> fileList = getFileNames();
        // Skips names already present, so addFileName alone never adds a duplicate.
        if (!fileList.contains(baseName)) {
            fileList.add(baseName);
        }
    }

    /**
     * Returns false for an empty list without searching.
     */
    public boolean containsFileName(String fileName) {
        String baseName = AlbumPaths.getNameNoSuffix(fileName);
        List<String> fileList = getFileNames();
        if (CollectionUtils.isNotEmpty(fileList) && fileList.contains(baseName)) {
            return true;

        }
        return false;
    }

    /**
     * Rebuilds the list from both the like and the saved-works directories, so empty or unreadable
     * directories leave it empty. The new list is swapped in once filled. A name found in both
     * directories is added twice.
     */
    public void refresh() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                File likeDir = AlbumPaths.backgroundLikeDir();
                File saveWorksDir = AlbumPaths.characterWorksDir();

                List<File> fileList = new ArrayList<>();

                // listFiles returns null when the path is not a directory or cannot be read, hence
                // the null checks below.
                File[] likeDirList = likeDir.listFiles();
                File[] saveWorksDirList = saveWorksDir.listFiles();

                if (likeDirList != null && likeDirList.length > 0) {
                    fileList.addAll(Arrays.asList(likeDirList));
                }
                if (saveWorksDirList != null && saveWorksDirList.length > 0) {
                    fileList.addAll(Arrays.asList(saveWorksDirList));
                }
                List<String> names = new ArrayList<>();
                for (File file : fileList) {
                    if (FileUtils.isFileExists(file)) {
                        String fileName = file.getName();
                        String baseName = AlbumPaths.getNameNoSuffix(fileName);
                        if (!TextUtils.isEmpty(baseName)) {
                            names.add(baseName);
                        }
                    }
                }
                fileNames = names;
                return null;
            }

            @Override
            public void onSuccess(Object o) {
            }
        });

    }
}
