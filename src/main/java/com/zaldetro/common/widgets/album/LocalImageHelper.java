/*
 * Keeps one process-wide picker state that the album screens read and change. initImage fills the
 * folder map from MediaStore, and until it runs the map is empty. The getters hand out the live
 * map and list, not copies, so a change made by one screen is seen by all. The camera path is
 * chosen by setCameraImgPath and read back later through getCameraImgPath.
 */
package com.zaldetro.common.widgets.album;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldetro.common.base.App;
import com.zaldetro.common.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the photo picker: the device's images grouped by folder (initImage), the
 * photos picked so far (getCheckedItems), how many the calling screen already holds
 * (currentSize), whether a pick was confirmed (resultOk) and the file a camera shot goes to.
 */
public class LocalImageHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LocalImageHelper instance;
    /**
     * LinkedHashMap keeps folders in the order their first picture was read, which with the
     * newest-first query puts the folder of the newest picture first.
     */
    private final Map<String, List<LocalFile>> folderMap = new LinkedHashMap<>();
    /**
     * A live list that AlbumDetailActivity.toggle adds to and removes from directly.
     */
    private final List<LocalFile> checkedItems = new ArrayList<>();
    /**
     * How many pictures the calling screen already holds; AlbumDetailActivity adds it to the
     * checked count when enforcing its limit.
     */
    private int currentSize;
    private boolean resultOk;
    private String cameraImgPath;

    private LocalImageHelper() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /** Reads the images of MediaStore, newest first, into folders named after their bucket. */
    public synchronized void initImage() {
        // Cleared first so that reading again does not add every picture twice; the LocalFile
        // objects are created anew on each run.
        folderMap.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
        // Sorted by DATE_MODIFIED descending, so each folder's list starts with its newest
        // picture.
        Cursor cursor = App.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows whose file no longer exists on disk are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String folder = cursor.getString(2);
                // Without a bucket name the parent directory is used, e.g.
                // "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
                if (folder == null) {
                    folder = new File(path).getParentFile().getName();
                }
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                LocalFile file = new LocalFile();
                file.setPath(path);
                file.setOriginalUri(uri.toString());
                file.setThumbnailUri(uri.toString());
                file.setOrientation(cursor.getInt(3));
                // A folder's list is created with its first picture, so no list in the map is ever
                // empty.
                List<LocalFile> files = folderMap.get(folder);
                if (files == null) {
                    files = new ArrayList<>();
                    folderMap.put(folder, files);
                }
                files.add(file);
            }
        } finally {
            cursor.close();
        }
    }

    public Map<String, List<LocalFile>> getFolderMap() {
        return folderMap;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    /** Picks a new file for a camera shot, remembers it and returns its path ("" if no folder). */
    public String setCameraImgPath() {
        FileUtils.init();
        File folder = new File(FileUtils.getFileDir() + File.separator + "hongbao/Camera/");
        // If the folder cannot be made, the stored path becomes "", so getCameraImgPath gives ""
        // as well and callers can tell the failure by it.
        if (!folder.exists() && !folder.mkdirs()) {
            cameraImgPath = "";
            return cameraImgPath;
        }
        // The name has one-second resolution, so two calls within the same second produce the same
        // path.
        String name = "hongbao_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        cameraImgPath = new File(folder, name).getAbsolutePath();
        return cameraImgPath;
    }

    /** One picture: its file path, the URIs to show it with and its EXIF rotation in degrees. */
    public static class LocalFile {
        private String path;
        private String thumbnailUri;
        private String originalUri;
        /**
         * The MediaStore ORIENTATION column, in degrees.
         */
        private int orientation;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
