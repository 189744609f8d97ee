package com.zaldetro.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zaldetro.common.base.App;

import java.io.File;

/**
 * The app's own file folder (used from Android 7 on, where file:// uris may not leave the app)
 * and uris for files handed to other apps. The FileProvider authority is
 * "&lt;package name&gt;.fileprovider" (res/xml/file_paths.xml).
 */
public class FileUtils {

    private static String fileDir;

    /**
     * Sets getFileDir() to the app's external files folder, or its internal one when external
     * storage is not available.
     */
    public static void init() {
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getFilesDir();
        }
        fileDir = dir.getAbsolutePath();
    }

    /**
     * Null until init() has run.
     */
    public static String getFileDir() {
        return fileDir;
    }

    /**
     * A content:// uri through the FileProvider from Android 7 on, file:// before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * For sharing a picture: its media-store uri when the gallery already knows the file,
     * otherwise the same uri as getUriForFile.
     */
    public static Uri getUriForFileUri(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(cursor.getLong(0)));
                }
            } finally {
                cursor.close();
            }
        }
        return getUriForFile(context, file);
    }
}
