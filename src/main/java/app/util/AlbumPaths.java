/*
 * Computes the app's album folder locations and the file names stored in them. Folder paths are
 * joined under one external-storage root, and the methods that return a File create the root, the
 * folder and a .nomedia marker before handing the folder back. The name builders turn a source
 * path, URI or URL into a fixed prefix plus an MD5 hash of its last path segment without its
 * extension, so equal inputs give equal names except where a timestamp is used instead. The works
 * names also mix in state held elsewhere: the LOCAL_EFFECT_URL preference from SPUtils or the PNG
 * selected in PngFileCache. copyToCameraAlbum copies an image into the DCIM Camera folder on an IO
 * thread and then passes the copy's path to ImageShareHelper.refreshGallery.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.App;

import java.io.File;

import app.cache.PngFileCache;
import app.widget.image.ImageShareHelper;
import lib.util.Md5Util;

/**
 * Builds every album file and directory path under one root. The *DirPath methods only join
 * strings. The *Dir and *DirAbsolutePath methods go through ensureDir, so they touch the filesystem on
 * every call.
 */
public class AlbumPaths {
    /**
     * Root for all folders below except getAppAlbumDir and the Camera copies, which start from
     * com.blankj.utilcode.util.PathUtils.getExternalDcimPath() instead.
     */
    public static String getAlbumRoot() {
        return com.blankj.utilcode.util.PathUtils.getExternalStoragePath() + File.separator + "AppAlbum";
    }

    public static String shareDirPath() {
        return getAlbumRoot() + File.separator + "Share";
    }

    public static File shareDir() {
        return ensureDir(shareDirPath());
    }

    public static String characterDirPath() {
        return getAlbumRoot() + File.separator + "Save";
    }

    public static File characterDir() {
        return ensureDir(characterDirPath());
    }

    public static String characterWorksDirPath() {
        return getAlbumRoot() + File.separator + "Save_Works";
    }

    public static File characterWorksDir() {
        return ensureDir(characterWorksDirPath());
    }

    public static String backgroundDirPath() {
        return getAlbumRoot() + File.separator + "Data";
    }

    public static File backgroundDir() {
        return ensureDir(backgroundDirPath());
    }

    public static String backgroundCopyDirPath() {
        return getAlbumRoot() + File.separator + "Copy";
    }

    public static File backgroundCopyDir() {
        return ensureDir(backgroundCopyDirPath());
    }

    public static String backgroundCompressDirPath() {
        return getAlbumRoot() + File.separator + "Compress";
    }

    public static File backgroundCompressDir() {
        return ensureDir(backgroundCompressDirPath());
    }

    public static String backgroundLikeDirPath() {
        return getAlbumRoot() + File.separator + "Like";
    }

    public static File backgroundLikeDir() {
        return ensureDir(backgroundLikeDirPath());
    }

    public static String materialDirPath() {
        return getAlbumRoot() + File.separator + "Material";
    }

    public static File materialDir() {
        return ensureDir(materialDirPath());
    }

    public static String materialDDirPath() {
        return getAlbumRoot() + File.separator + "Material_D";
    }

    public static File materialDDir() {
        return ensureDir(materialDDirPath());
    }

    public static String backgroundResourceDirPath() {
        return getAlbumRoot() + File.separator + "Resource";
    }

    public static File backgroundResourceDir() {
        return ensureDir(backgroundResourceDirPath());
    }

    public static String characterWorksDirAbsolutePath() {
        return characterWorksDir().getAbsolutePath();
    }

    public static String shareDirAbsolutePath() {
        return shareDir().getAbsolutePath();
    }

    public static String backgroundDirAbsolutePath() {
        return backgroundDir().getAbsolutePath();
    }

    public static String backgroundCopyDirAbsolutePath() {
        return backgroundCopyDir().getAbsolutePath();
    }

    public static String backgroundLikeDirAbsolutePath() {
        return backgroundLikeDir().getAbsolutePath();
    }

    public static String materialDirAbsolutePath() {
        return materialDir().getAbsolutePath();
    }

    public static String materialDDirAbsolutePath() {
        return materialDDir().getAbsolutePath();
    }

    public static String backgroundResourceDirAbsolutePath() {
        return backgroundResourceDir().getAbsolutePath();
    }

    public static String backgroundResourceFilePath(String bgPngName) {
        // Joins the name onto the Resource folder, which is created first; nothing checks that the
        // named file exists, so the path may not point at a file yet.
        return com.blankj.utilcode.util.FileUtils.getFileByPath(backgroundResourceDirAbsolutePath() + File.separator + bgPngName).getAbsolutePath();
    }

    /**
     * Built from com.blankj.utilcode.util.PathUtils.getExternalDcimPath() rather than getAlbumRoot, and never passed to addNoMediaFile, so no
     * .nomedia is written here.
     */
    public static File getAppAlbumDir() {
        File file = com.blankj.utilcode.util.FileUtils.getFileByPath(com.blankj.utilcode.util.PathUtils.getExternalDcimPath() + File.separator + "AppAlbum");
        // The boolean result of createOrExistsDir is ignored, so the File comes back even if the
        // folder could not be made.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(file);
        return file;
    }

    public static String getAppAlbumDirPath() {
        return getAppAlbumDir().getAbsolutePath();
    }

    /**
     * Nothing is copied when FileUtils.isFileExists returns false for the root from com.blankj.utilcode.util.PathUtils.getExternalDcimPath().
     */
    public static void copyToCameraAlbum(final String imageFilePath) {
        String cameraRootPath = com.blankj.utilcode.util.PathUtils.getExternalDcimPath();
        if(!com.blankj.utilcode.util.FileUtils.isFileExists(cameraRootPath)){
            return;
        }
        // The Camera subfolder is created on the calling thread before the task starts, so the
        // copy's parent folder is already there when the IO thread runs.
        final String cameraPath = cameraRootPath+ File.separator+"Camera";
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(cameraPath);
        // doInBackground() builds the target and copies, then onSuccess() gets the path it returned, whether or not a
        // copy was made in this call.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                File file = com.blankj.utilcode.util.FileUtils.getFileByPath(imageFilePath);
                String imageName = file.getName();
                // Splitting on "_" keeps the extension: "SAVE_IMG_42.png" gives "42.png" and the
                // target "CAMERA_COPY_IMG_42.png"; a name with no underscore is used whole.
                String[] split = imageName.split("_");
                String last = "";
                // A name made only of underscores, such as "__", splits into an empty array
                // because trailing empty strings are dropped, so last stays empty.
                if (split.length > 0) {
                    last = split[split.length - 1];
                }
                // The same trailing part always maps to the same file, so repeated calls for one
                // image share one target. The copy runs only when FileUtils.isFileExists returns false for that
                // target.
                String copy = cameraPath+ File.separator +"CAMERA_COPY_IMG_" + last;
                if (!com.blankj.utilcode.util.FileUtils.isFileExists(copy)) {
                    com.blankj.utilcode.util.FileUtils.copy(imageFilePath, copy);
                }
                return copy;
            }

            @Override
            public void onSuccess(String result) {
                // ThreadUtils delivers this on the main thread once doInBackground returns, so the
                // gallery refresh follows the copy.
                ImageShareHelper.refreshGallery(App.getInstance(), result);
            }
        });
    }

    public static String cameraImageName() {
        // Millisecond timestamp, so two calls within the same millisecond return the same name.
        return "CAMERA_IMG_" + System.currentTimeMillis();
    }

    public static String cameraCopyImageName(String imageFilePath) {
        // Repeats the target path that copyToCameraAlbum builds, without checking for DCIM or
        // creating anything, so a caller can find a copy made earlier.
        File file = com.blankj.utilcode.util.FileUtils.getFileByPath(imageFilePath);
        String imageName = file.getName();
        String[] split = imageName.split("_");
        String last = "";
        if (split.length > 0) {
            last = split[split.length - 1];
        }
        String cameraRootPath = com.blankj.utilcode.util.PathUtils.getExternalDcimPath();
        String cameraPath = cameraRootPath + File.separator + "Camera";
        return cameraPath + File.separator + "CAMERA_COPY_IMG_" + last;
    }

    public static String copyImageName(Uri sourceUri) {
        // A null URI or one with an empty path gives an empty name from uriFileName, so all such
        // URIs hash to one shared name.
        return "COPY_IMG_" + Md5Util.md5(uriFileName(sourceUri));
    }

    public static String getFileName(String filePath) {
        File imageFile = com.blankj.utilcode.util.FileUtils.getFileByPath(filePath);
        return imageFile.getName();
    }

    public static String getNameNoSuffix(String name) {
        if (name != null && name.length() > 0) {
            // Cuts at the last dot: "a.b.png" gives "a.b", ".nomedia" gives an empty string, a
            // name without a dot comes back unchanged, and null is returned as null.
            int index = name.lastIndexOf('.');
            if (index > -1 && index < (name.length())) {
                return name.substring(0, index);
            }
        }
        return name;
    }

    public static String compressImageName(File imageFile) {
        String imageName = imageFile.getName();
        imageName = getNameNoSuffix(imageName);
        // A name that is empty after stripping its suffix, such as ".png", falls back to a
        // timestamp, so its compress name differs between calls.
        if(TextUtils.isEmpty(imageName)){
            imageName = System.currentTimeMillis() + "";
        }else if(imageName.startsWith("SAVE_IMG_")){
            imageName = imageName.replace("SAVE_IMG_","");
        }else if(imageName.startsWith("SAVE_WORKS_IMG_")){
            imageName = imageName.replace("SAVE_WORKS_IMG_","");
        }
        String md5 = Md5Util.md5(imageName);
        return "COMPRESS_IMG_" + md5;
    }

    public static String likeImageName(String urlFile) {
        // Input that is not an http string gets a timestamp from urlFileName, so its like name
        // changes between calls.
        String fileName = urlFileName(urlFile);
        return "LIKE_IMG_" + Md5Util.md5(fileName);
    }

    public static String shareImageName(String urlFile) {
        String fileName = urlFileName(urlFile);
        return "SHARE_IMG_" + Md5Util.md5(fileName);
    }

    public static String materialImageName(String imageFile) {
        File materialImage = com.blankj.utilcode.util.FileUtils.getFileByPath(imageFile);
        String materialImageName = "";
        // When FileUtils.isFileExists rejects the file, the hashed name is empty, so all such inputs share one
        // material name.
        if (com.blankj.utilcode.util.FileUtils.isFileExists(materialImage)) {
            materialImageName = getNameNoSuffix(materialImage.getName());
        }
        return "MATERIAL_IMG_" + Md5Util.md5(materialImageName);
    }

    public static String likeOrEffectImageName(String urlFile, boolean isEffectImage) {
        String fileName = urlFileName(urlFile);
        // True gives "LIKE_EFFECT_IMG_" and false gives "LIKE_IMG_", which matches likeImageName
        // for the same http URL.
        String prefix = "LIKE_" + (isEffectImage ? "EFFECT_IMG_" : "IMG_");
        return prefix + Md5Util.md5(fileName);
    }

    public static String uriFileName(Uri uri){
        String name = "";
        if(uri != null && !TextUtils.isEmpty(uri.getPath())){
            // A path of "/images/photo.jpg" gives "photo"; "/images/" gives "images" because the
            // trailing empty piece is dropped; "/" splits into nothing, so the name stays empty.
            String[] strs = uri.getPath().split("/");
            if(strs.length > 0){
                name = strs[strs.length - 1];
                name = getNameNoSuffix(name);
            }
        }
        return name;
    }

    public static String urlFileName(String urlFile) {
        if (!TextUtils.isEmpty(urlFile) && urlFile.startsWith("http")) {
            Uri urlFileUri = Uri.parse(urlFile);
            if (urlFileUri != null && !TextUtils.isEmpty(urlFileUri.getPath())) {
                String[] strs = urlFileUri.getPath().split("/");
                if (strs.length > 0) {
                    String name = strs[strs.length - 1];
                    return getNameNoSuffix(name);
                }
            }
        }
        // Returned for empty, non-http or path-less input, so callers that hash this get a
        // different name on each call.
        return System.currentTimeMillis() + "";
    }

    public static boolean isZipUrl(String resouceUrl) {
        // The suffix test is case-sensitive, so ".ZIP" is not matched.
        return !TextUtils.isEmpty(resouceUrl) && resouceUrl.endsWith(".zip");
    }

    public static String zipUrlFileName(String urlFile) {
        String name = "";
        if (!TextUtils.isEmpty(urlFile) && urlFile.endsWith(".zip") && urlFile.startsWith("http")) {
            Uri urlFileUri = Uri.parse(urlFile);
            if (urlFileUri != null && !TextUtils.isEmpty(urlFileUri.getPath())) {
                String[] strs = urlFileUri.getPath().split("/");
                if (strs.length > 0) {
                    name = strs[strs.length - 1];
                }
            }
        }
        return name;
    }

    public static String characterWorksEffectImageName(String resourcePath) {
        // The name depends on the effect currently stored under LOCAL_EFFECT_URL, so the same
        // resource saved with different effects gets different names; with no stored effect, only
        // the resource name is hashed.
        String selectedEffectPath = com.blankj.utilcode.util.SPUtils.getInstance().getString("LOCAL_EFFECT_URL");
        String selectedEffectName = "";
        if(!TextUtils.isEmpty(selectedEffectPath)){
            selectedEffectName = urlFileName(selectedEffectPath);
        }
        String imageName = urlFileName(resourcePath) + selectedEffectName;
        return "SAVE_WORKS_EFFECT_IMG_" + Md5Util.md5(imageName);
    }

    public static String characterWorksImageName(String resourcePath) {
        // The selected PNG's base name is mixed in only when that file exists on disk; otherwise
        // the hash covers the resource name alone.
        String selectedPngPath = PngFileCache.getInstance().getSelectedPngPath();
        String selectedPngName = "";
        File imageFile = com.blankj.utilcode.util.FileUtils.getFileByPath(selectedPngPath);
        if (com.blankj.utilcode.util.FileUtils.isFileExists(imageFile)) {
            String selectedPngFileName = imageFile.getName();
            selectedPngName = getNameNoSuffix(selectedPngFileName);
        }
        String imageName = urlFileName(resourcePath) + selectedPngName;
        return "SAVE_WORKS_IMG_"+ Md5Util.md5(imageName);
    }

    public static String characterWorksImageNameWithBg(String resourcePath, String bgPngName) {
        // bgPngName is appended exactly as passed rather than read from PngFileCache.
        String imageName = urlFileName(resourcePath) + bgPngName;
        return "SAVE_WORKS_IMG_"+ Md5Util.md5(imageName);
    }

    public static String saveWorksImageName(String resourcePath, boolean isEffectImage) {
        // Both branches share the urlFileName fallback, so a non-http resourcePath yields a
        // timestamp-based name.
        if (isEffectImage) {
            return characterWorksEffectImageName(resourcePath);
        }
        return characterWorksImageName(resourcePath);
    }

    /**
     * A ".nomedia" file tells the Android media scanner to skip the folder, which keeps these
     * images out of the system gallery. It is created only when FileUtils.isFileExists returns false for that path.
     */
    public static void addNoMediaFile(String filePath) {
        String noMediaFile = filePath + File.separator + ".nomedia";
        boolean exists = com.blankj.utilcode.util.FileUtils.isFileExists(noMediaFile);
        if (!exists) {
            com.blankj.utilcode.util.FileUtils.createOrExistsFile(noMediaFile);
        }
    }

    public static File ensureDir(String dir) {
        File rootDir = com.blankj.utilcode.util.FileUtils.getFileByPath(getAlbumRoot());
        // The album root is made before the subfolder on every call, even when it already exists.
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(rootDir);
        File file = com.blankj.utilcode.util.FileUtils.getFileByPath(dir);
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(file);
        // Runs after the folder is created so the marker has a parent folder; each folder returned
        // here therefore carries a .nomedia file.
        addNoMediaFile(file.getAbsolutePath());
        return file;
    }

    /**
     * 取名称中最后一个"_"之后的部分
     */
    public static String lastUnderscoreSegment(String name) {
        if (!TextUtils.isEmpty(name)) {
            // "SAVE_IMG_42" gives "42" and "abc" gives "abc"; trailing underscores are dropped by
            // split, so "a_b_" gives "b" and "___" splits into nothing and gives "".
            String[] split = name.split("_");
            if (split.length > 0) {
                return split[split.length - 1];
            }
        }
        return "";
    }

}
