/*
 * Thin wrappers over utilcode's FileUtils, each taking a path string; delete returns whatever
 * success that call reports.
 */
package modules.toolkit.base.util;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * File checks by path.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return FileUtils.isFileExists(path);
    }

    public static File toFile(String path) {
        return FileUtils.getFileByPath(path);
    }

    public static boolean delete(String path) {
        return FileUtils.delete(path);
    }
}
