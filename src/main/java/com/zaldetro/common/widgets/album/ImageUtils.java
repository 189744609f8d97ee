package com.zaldetro.common.widgets.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldetro.common.data.mode.NetworkConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Picture helpers of the album and the photo dialogs.
 */
public class ImageUtils {

    /**
     * Copies the picture at url (http address, server path or local file) to filePath and asks
     * the media scanner to add it to the gallery.
     */
    public static void saveImageToSD(Context context, String filePath, String url, String name) throws IOException {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String uri = toUri(url);
        InputStream in = uri.startsWith("file://") ? new FileInputStream(uri.substring(7)) : new URL(uri).openStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** The picture at filePath decoded about w x h and cut to exactly w x h; null if unreadable. */
    public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The file path of a file:// uri; null for other uris (such as content://). */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** The file path MediaStore holds for a content:// image uri, or null. */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A picture reference as an address the image loader reads: addresses with a scheme as they
     * are, local paths ("/...") as file://, and server paths ("resource/...") on the image host.
     */
    static String toUri(String path) {
        if (path == null) {
            return "";
        }
        if (path.contains("://")) {
            return path;
        }
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return NetworkConstants.IMG_SERVE + path;
    }
}
