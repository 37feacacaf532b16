/*
 * Offers a two-item list dialog, gallery or camera, that asks for permissions and then starts the
 * matching system activity from the host activity. Results come back through onActivityResult. A
 * camera or gallery result is fed into the system crop action, and the crop result goes to the
 * PhotoPickListener: as the result intent on meizu devices, and as the prepared crop-file URI
 * elsewhere. Any result that is not OK dismisses the picker. File URIs are turned into
 * FileProvider content URIs on API 24 and up before they are handed to other apps.
 */
package app.ui.dialog;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.album.xuancai.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.app.App;

import app.support.FileProviderUtils;
import app.base.AvatarFiles;
import app.util.FileUtils;
import app.util.ToastUtils;
import common.util.Logger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 图片选择 Dialog
 */

public class PhotoPickerDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used to start every activity. Because activity.startActivityForResult
     * delivers to the activity, this fragment's onActivityResult runs only if the host forwards
     * results.
     */
    public Activity activity;
    public PhotoPickListener listener;
    /**
     * Crop output URI, set by startCrop and handed to the listener when the crop returns on
     * non-meizu devices.
     */
    public Uri photoUri;
    public RxPermissions rxPermissions;
    /**
     * Holds only the camera permission subscription, so that dismiss can dispose of it.
     */
    public Disposable disposable;

    public void startCrop(Uri sourceUri) {
        try {
            // A fresh crop-file URI on each call; it also serves as the source when sourceUri is
            // null.
            photoUri = Uri.fromFile(FileUtils.getCropFile());
            if (sourceUri == null) {
                sourceUri = photoUri;
            }
            // Only the source is converted; photoUri stays a file URI and goes to the crop intent
            // as its output.
            sourceUri = toContentUri(sourceUri);
            Logger.debug("USER_AVATAR", "convertFileUriToFileProviderUri: " + sourceUri);
            Intent cropIntent = createCropIntent(sourceUri, photoUri);
            activity.startActivityForResult(cropIntent, CROP_REQUEST);
        } catch (Exception e) {
            Toast.makeText(App.getInstance(), R.string.usu_can_not_crop_image, Toast.LENGTH_SHORT).show();
        }
    }

    public void openGallery() {
        try {
            Intent pickIntent = createPickIntent();
            activity.startActivityForResult(pickIntent, GALLERY_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.usu_cannot_open_gallery, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so the permission requests need the fragment to have reached
        // onCreate first.
        rxPermissions = new RxPermissions(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(R.string.usu_gallery), getString(R.string.usu_camera)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped item's position: 0 is gallery and 1 is
                                // camera, matching the array order.
                                if (which == 0) {
                                    requestGalleryPermission();
                                } else if (which == 1) {
                                    requestCameraPermission();
                                }
                            }
                        })
                .create();
    }

    @SuppressLint("CheckResult")
    public final void requestGalleryPermission() {
        // RxPermissions emits true only when every requested permission is granted. The Disposable
        // is not kept, so dismiss cannot cancel this request.
        rxPermissions.request(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            openGallery();
                        } else {
                            ToastUtils.show3("没有外部存储读取权限");
                            Logger.log("拍照弹窗", "外部存储读取权限被拒绝");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show3("没有外部存储读取权限");
                        Logger.log("拍照弹窗", "CAMERA权限获取出错");
                    }
                });
    }

    public final void requestCameraPermission() {
        // Storage is requested too, because the photo is written to a file that the crop step then
        // reads.
        rxPermissions.request(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that dismiss can dispose of a request that is still pending.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            Logger.log("拍照弹窗", "CAMERA权限获取成功");
                            launchCamera();
                        } else {
                            ToastUtils.show3("获取相机权限被拒绝");
                            Logger.log("拍照弹窗", "CAMERA权限获取被拒绝");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show3("获取相机权限出错");
                        Logger.log("拍照弹窗", "CAMERA权限获取出错");
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("拍照弹窗", "CAMERA获取结束");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (data != null) {
            uri = data.getData();
        }
        Logger.debug("USER_AVATAR", "onActivityResult: " + requestCode + ", " + resultCode + ", intent: " + data);
        Logger.debug("USER_AVATAR", "uri: " + uri);
        // Backing out at any step (camera, gallery or crop) closes the picker without calling the
        // listener.
        if (resultCode != Activity.RESULT_OK) {
            dismiss();
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST:
                // The camera wrote to the avatar temp file given to the capture intent, so that
                // file is the crop source, not the result intent.
                startCrop(Uri.fromFile(AvatarFiles.getAvatarTempFile()));
                break;
            case GALLERY_REQUEST:
                //Gallery
                startCrop(data.getData());
                break;
            case CROP_REQUEST:
                //Crop
                if (isManufacturer("meizu")) {
                    // listener is not null-checked, so setListener must be called before a crop
                    // can return.
                    listener.onCropDataReturned(data);
                } else {
                    listener.onCropUriReturned(photoUri);
                }
                break;
        }
    }

    public void setListener(PhotoPickListener listener) {
        this.listener = listener;
    }

    public final void launchCamera() {
        // Capture writes to external storage, so without mounted storage the camera is never
        // started.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(App.getInstance(), R.string.usu_please_insert_sd, Toast.LENGTH_LONG).show();
            return;
        }
        File outputFile = AvatarFiles.getAvatarTempFile();
        Uri uri = Uri.fromFile(outputFile);
        // On API 24 and up, passing a file URI to another app throws FileUriExposedException, so
        // the camera gets a content URI.
        uri = toContentUri(uri);
        Intent captureIntent = createCaptureIntent(uri);

        Logger.debug("USER_AVATAR", "getCaptureIntent uri: " + uri);
        activity.startActivityForResult(captureIntent, CAMERA_REQUEST);

    }

    public static Uri toContentUri(Uri uri) {
        // Only file-scheme URIs on API 24 and up are converted; content URIs, and any URI on older
        // releases, come back unchanged. For example, a file URI on API 28 becomes a FileProvider
        // URI, while on API 23 it is returned as is.
        if (Build.VERSION.SDK_INT >= 24
                && "file".equals(uri.getScheme())) {
            File realFile = new File(uri.getPath());
            uri = FileProviderUtils.getUriForFile(App.getInstance(), realFile);
        }
        return uri;
    }

    /**
     * Request codes that route onActivityResult, so each must stay distinct.
     */
    private static final int GALLERY_REQUEST = 200;
    private static final int CROP_REQUEST = 100;
    private static final int CAMERA_REQUEST = 300;


    public final Intent createCaptureIntent(Uri uri) {
        Intent captureIntent = new Intent();
        // The grant flags let the camera app write to the content URI given as EXTRA_OUTPUT.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return captureIntent;
    }

    public static Intent createCropIntent(Uri sourceUri, Uri destinationUri) {
        Intent intent = new Intent(CROP_INTENT);
        intent.setDataAndType(sourceUri, CROP_MIME_TYPE);
        intent.putExtra("crop", "true");
        // A 1:1 aspect with outputX and outputY of CROP_SIZE asks for a 200 by 200 square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // true on lenovo and meizu, asking the crop app to put the result in the returned intent.
        intent.putExtra(RETURN_DATA_KEY, isCropReturnDataDevice());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Meizu gets no output URI, which is why onActivityResult reads the intent for it; lenovo
        // gets both an output URI and return-data.
        if (!isManufacturer("meizu")) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        }

        return intent;
    }

    public Intent createPickIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private static final String CROP_INTENT = "com.android.camera.action.CROP";
    private static final String RETURN_DATA_KEY = "return-data";
    private static final String CROP_MIME_TYPE = "image/*";
    private static final int CROP_SIZE = 200;

    /**
     * Exactly one of these is called per successful crop, chosen by the meizu check in
     * onActivityResult.
     */
    public interface PhotoPickListener {

        void onCropUriReturned(Uri uri);

        void onCropDataReturned(Intent intent);

    }

    /**
     * Whether the crop intent asks for the result as data (lenovo and meizu devices).
     */
    public static boolean isCropReturnDataDevice() {
        return isManufacturer("lenovo") || isManufacturer("meizu");
    }

    /**
     * Substring match on the lowercased manufacturer, so the argument must be lowercase. For
     * example, a manufacturer of Meizu becomes meizu and matches meizu, but an argument of Meizu
     * would never match.
     */
    public static boolean isManufacturer(String manufacturerNames) {
        if (TextUtils.isEmpty(manufacturerNames)) {
            return false;
        }

        String deviceManufacturer = android.os.Build.MANUFACTURER;
        if (TextUtils.isEmpty(deviceManufacturer)) {
            return false;
        }

        deviceManufacturer = deviceManufacturer.toLowerCase();
        return deviceManufacturer.contains(manufacturerNames);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposes of a camera permission request that is still pending, so its callbacks do not
        // run after the picker is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
