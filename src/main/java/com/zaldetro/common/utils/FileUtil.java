package com.zaldetro.common.utils;

import java.io.File;

public class FileUtil {

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * The extension without the dot, e.g. "a/b.png" gives "png"; "" when the path is null or has
     * no extension.
     */
    public static String getFileFormat(String path) {
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
            return "";
        }
        return path.substring(dot + 1);
    }
}
