/*
 * Returns the temporary avatar image file inside a fixed cache folder on external storage,
 * creating the folder first if it is missing. The file itself is not created.
 */
package app.base;

import android.os.Environment;

import java.io.File;

/**头像的中间临时文件
 */
public class AvatarFiles {
    public static File getAvatarTempFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "vipshopCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(Environment.getExternalStorageDirectory(), "vipshopCache" + File.separator + "avatar_tmp.jpg");
    }

}
