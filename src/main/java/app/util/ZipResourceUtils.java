package app.util;

import android.text.TextUtils;

import com.dradera.app.model.ZipResourceModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.util.CollectionUtils;

public class ZipResourceUtils {

    /**
     * False when no file name can be derived from url. Otherwise the result follows FileUtils.isFileExists
     * for that name inside the resource directory.
     */
    public static boolean hasResource(String url) {
        String fileName = AlbumPaths.zipUrlFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            String filePath = AlbumPaths.backgroundResourceDirAbsolutePath() + File.separator + fileName;
            if (!com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static ZipResourceModel loadZipResources(String zipFilePath, String zipurl) {
        ZipResourceModel zipResourceModel = new ZipResourceModel();
        // The target path comes from zipurl with its extension stripped, so the same URL always
        // maps to the same path.
        String zipPath = AlbumPaths.getNameNoSuffix(zipurl);
        String resourceFilePath = AlbumPaths.backgroundResourceFilePath(zipPath);
        List<File> files = new ArrayList<>();
        if (com.blankj.utilcode.util.FileUtils.isFileExists(resourceFilePath)) {
            List<File> dirFiles = com.blankj.utilcode.util.FileUtils.listFilesInDir(resourceFilePath);
            // Entries are collected only when the listing has more than one item. A single or
            // empty listing sends the path to FileUtils.delete instead, and the model comes back
            // empty.
            if (CollectionUtils.isNotEmpty(dirFiles) && dirFiles.size() > 1) {
                for (File f : dirFiles) {
                    if (com.blankj.utilcode.util.FileUtils.isDir(f)) {
                        files.addAll(com.blankj.utilcode.util.FileUtils.listFilesInDir(f));
                    }
                }
            } else {
                com.blankj.utilcode.util.FileUtils.delete(resourceFilePath);
            }
        }

        for (File f : files) {
            // "background" is tested first, so a path containing both words counts only as a
            // background. Files matching neither word are ignored.
            if (com.blankj.utilcode.util.FileUtils.isFile(f) && f.getPath().contains("background")) {
                zipResourceModel.getBackgrounds().add(f.getAbsolutePath());
            } else if (com.blankj.utilcode.util.FileUtils.isFile(f) && f.getPath().contains("foreground")) {
                zipResourceModel.getForegrounds().add(f.getAbsolutePath());
            }
        }

        return zipResourceModel;
    }


    public static void unzipResources(String zipFilePath, String zipUrl) {

        String zipPath = AlbumPaths.getNameNoSuffix(zipUrl);
        String resourceFilePath = AlbumPaths.backgroundResourceFilePath(zipPath);
        // When FileUtils.isFileExists holds for the target path, nothing is extracted.
        if (com.blankj.utilcode.util.FileUtils.isFileExists(resourceFilePath)) {
            return;
        }
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(resourceFilePath);
        try {
            List<File> files = com.blankj.utilcode.util.ZipUtils.unzipFile(zipFilePath, resourceFilePath);
            ZipResourceModel zipResourceModel = new ZipResourceModel();
            for (File f : files) {
                if (com.blankj.utilcode.util.FileUtils.isFile(f) && f.getPath().contains("background")) {
                    zipResourceModel.getBackgrounds().add(f.getAbsolutePath());
                } else if (com.blankj.utilcode.util.FileUtils.isFile(f) && f.getPath().contains("foreground")) {
                    zipResourceModel.getForegrounds().add(f.getAbsolutePath());
                }
            }
            // Both the extracted path and the archive are passed to FileUtils.delete unless at least
            // one background and one foreground were found.
            if (CollectionUtils.isEmpty(zipResourceModel.getBackgrounds()) || CollectionUtils.isEmpty(zipResourceModel.getForegrounds())) {
                com.blankj.utilcode.util.FileUtils.delete(resourceFilePath);
                com.blankj.utilcode.util.FileUtils.delete(zipFilePath);
            }
        } catch (IOException e) {
            // 解压失败时忽略
        }


    }

}
