/*
 * Converts a Uri into a file-system path string, mostly by reading the MediaStore _data column
 * through the ContentResolver. On KitKat and later, document Uris are handled by provider
 * authority: media documents go through an _id lookup in the images table, and download documents
 * through a raw: prefix or a numeric id. Plain content and file Uris are handled directly. Any
 * case it cannot resolve yields null.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class FilePathUtil {

    /**
     * 描述：依据Uri和参数获取文件路径
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Queries only the _data column and returns the first row's value. Any exception is
        // swallowed and gives null, and the cursor is closed in finally on every path.
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getPath(final Context context, final Uri uri) {

        // Devices below KitKat have no document Uris, so they use the plain query path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getDocumentPath(context,uri);
        }else{
            return getLegacyPath(context,uri);
        }


    }

    /**
     * 描述：Android 4.4 以上的路径处理逻辑
     */
    @SuppressLint("NewApi")
    public static String getDocumentPath(final Context context, final Uri uri) {

        String filePath = null;

        final boolean isDocumentFile = DocumentsContract.isDocumentUri(context, uri);
        if (isDocumentFile) {
            final String documentId = DocumentsContract.getDocumentId(uri);


            if (isMediaDocument(uri)) {
                // A document id such as "image:42" yields "42". That id is always looked up in the
                // images table, and the id must contain a colon, otherwise split[1] throws outside
                // any catch.
                String[] split = documentId.split(":");
                final String id = split[1];
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id});

            } else if (isDownloadsDocument(uri)) {
                // 新版本的下载文件id不一定是数字: "raw:"后面直接是文件路径
                if (documentId.startsWith("raw:")) {
                    // For example, "raw:/storage/emulated/0/Download/a.pdf" becomes
                    // "/storage/emulated/0/Download/a.pdf".
                    filePath = documentId.substring("raw:".length());
                } else if (TextUtils.isDigitsOnly(documentId)) {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));

                    filePath = getDataColumn(context, contentUri, null, null);
                }
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            filePath = getDataColumn(context, uri, null, null);


        } else if ("file".equals(uri.getScheme())) {

            // A file Uri already carries the path, so no query is needed.
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * 描述：传统方式文件的路径处理
     */
    public static String getLegacyPath(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }


    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否是媒体资源格式
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


}
