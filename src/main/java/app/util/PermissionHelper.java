/*
 * Requests runtime permission sets through blankj PermissionUtils and reports the outcome to a
 * PermissionCallback that may be null. Each request method first checks whether its permissions
 * are already held and reports success at once. Otherwise it reads a PrefStore flag that defaults
 * to true, and it shows the system prompt only while that flag is true. Any denial writes the flag
 * as false, so later calls report denial without prompting; the camera and storage methods share
 * PERMISSIONS_EXTERNAL, so a denial in either one also suppresses the prompt in the other.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

import common.util.PrefStore;

public class PermissionHelper {
    /**
     * success means the needed permissions are held; onDenied carries a message asking the user to
     * enable permissions in settings, or null when it comes from requestAllPermissions.
     */
    public interface PermissionCallback {
        void success();

        void onDenied(String msg);
    }

    @SuppressLint("WrongConstant")
    public static void requestAllPermissions(PermissionCallback callback) {
        // The check names five single permissions while the request below uses group names;
        // success here needs all five granted.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {
            if (callback != null) {
                callback.success();
            }
        } else {
            // Nothing in this class sets PERMISSIONS_ALL back to true, so after one denial this
            // method reports denial without a prompt.
            boolean isAllPermission = PrefStore.getInstance().getBoolean("PERMISSIONS_ALL", true);
            if (isAllPermission) {
                PermissionUtils permission = PermissionUtils.permission("STORAGE", "LOCATION", Manifest.permission.READ_PHONE_STATE);
                permission.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        PrefStore.getInstance().putBoolean("PERMISSIONS_ALL", false);
                        if (callback != null) {
                            callback.onDenied(null);
                        }
                    }
                });
                permission.request();
            } else {
                if (callback != null) {
                    callback.onDenied(null);
                }
            }
        }

    }


    /**
     * Covers storage plus camera; unlike requestAllPermissions, every denial path here passes a
     * message naming what is still missing.
     */
    public static void requestCameraPermissions(PermissionCallback callback) {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            if (callback != null) {
                callback.success();
            }
        } else {
            boolean isAllPermission = PrefStore.getInstance().getBoolean("PERMISSIONS_EXTERNAL", true);
            if (isAllPermission) {
                PermissionUtils permission = PermissionUtils.permission("STORAGE", "CAMERA");
                permission.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // All three must appear in the granted list; a partial grant is handled
                        // like a denial, writing the flag and sending a message.
                        if (granted.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && granted.contains(Manifest.permission.CAMERA)) {
                            if (callback != null) {
                                callback.success();
                            }
                        } else {
                            PrefStore.getInstance().putBoolean("PERMISSIONS_EXTERNAL", false);
                            if (callback != null) {
                                String defalutMsg;
                                // The message follows the current grant state: storage granted
                                // means camera is missing, camera granted means storage is
                                // missing, and otherwise both are; the same choice repeats in the
                                // two branches below.
                                if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    defalutMsg = "请前往设置开启相机权限~";
                                } else if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                                    defalutMsg = "请前往设置开启读写存储权限~";
                                } else {
                                    defalutMsg = "请前往设置开启读写存储与相机权限~";
                                }
                                callback.onDenied(defalutMsg);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        PrefStore.getInstance().putBoolean("PERMISSIONS_EXTERNAL", false);
                        if (callback != null) {
                            String defalutMsg;
                            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                defalutMsg = "请前往设置开启相机权限~";
                            } else if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                                defalutMsg = "请前往设置开启读写存储权限~";
                            } else {
                                defalutMsg = "请前往设置开启读写存储与相机权限~";
                            }
                            callback.onDenied(defalutMsg);
                        }
                    }
                });
                permission.request();
            } else {
                // With prompting suppressed, the message reflects the grant state as it stands,
                // without any dialog.
                if (callback != null) {
                    String defalutMsg;
                    if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        defalutMsg = "请前往设置开启相机权限~";
                    } else if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                        defalutMsg = "请前往设置开启读写存储权限~";
                    } else {
                        defalutMsg = "请前往设置开启读写存储与相机权限~";
                    }
                    callback.onDenied(defalutMsg);
                }
            }
        }

    }

    /**
     * Storage only; every denial path passes the same storage message.
     */
    public static void requestStoragePermissions(PermissionCallback callback) {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (callback != null) {
                callback.success();
            }
        } else {
            boolean isAllPermission = PrefStore.getInstance().getBoolean("PERMISSIONS_EXTERNAL", true);
            if (isAllPermission) {
                PermissionUtils permission = PermissionUtils.permission("STORAGE");
                permission.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // Both storage permissions must appear in the granted list.
                        if (callback != null && (granted.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            callback.success();
                        } else {
                            // With a null callback this branch does nothing, so a partial grant
                            // leaves the flag unwritten.
                            if (callback != null) {
                                PrefStore.getInstance().putBoolean("PERMISSIONS_EXTERNAL", false);
                                if (callback != null) {
                                    callback.onDenied("请前往设置开启读写存储权限~");
                                }
                            }

                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        PrefStore.getInstance().putBoolean("PERMISSIONS_EXTERNAL", false);
                        if (callback != null) {
                            callback.onDenied("请前往设置开启读写存储权限~");
                        }
                    }
                });
                permission.request();
            } else {
                if (callback != null) {
                    callback.onDenied("请前往设置开启读写存储权限~");
                }
            }
        }

    }
}
