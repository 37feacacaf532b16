package app.util;

import java.io.File;

import app.base.AvatarFiles;

/**
 * The cropped avatar, beside the avatar's temp file (AvatarFiles).
 */
public class FileUtils {

    public static File getCropFile() {
        return new File(AvatarFiles.getAvatarTempFile().getParentFile(), "avatar_crop.jpg");
    }
}
