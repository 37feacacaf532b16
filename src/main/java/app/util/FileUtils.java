package app.util;

import android.os.Environment;

import java.io.File;

/**
 * The avatar picker's working files, beside the avatar temp file (app.base.AvatarFiles).
 */
public class FileUtils {

    public static File getCropFile() {
        return cacheFile("avatar_crop.jpg");
    }

    public static File getCameraFile() {
        return cacheFile("avatar_camera.jpg");
    }

    private static File cacheFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "vipshopCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
