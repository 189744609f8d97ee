/*
 * Builds upload options for image and voice files, makes a time-stamped unique string, and gives a
 * comparator that orders file names by a trailing number. The three option builders share one
 * scheme. Each sets a tag from the device uptime in milliseconds and uses the full file name as
 * the alias. Each builds a remote directory from a fixed prefix, today's yyyy-MM-dd date and the
 * file name without its last four characters. All members are static, and the only shared values
 * are the thread pool and the camera folder path.
 */
package com.zaldetro.common.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.zaldetro.common.data.mode.UserPrivacyModule;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WantuPic {
    /**
     * Cached pool: threads are created on demand and idle ones reused, so submitted tasks have no
     * fixed concurrency cap.
     */
    public static final ExecutorService SERVICE = Executors.newCachedThreadPool();
    public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";

    public static UploadOptions optionVoice(String names) {
        return new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/resource/community/topic/android_voice/" + getDate() + names.substring(0, names.length() - 4)).aliases(names).build();
    }

    public static UploadOptions option(String names) {
        return new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/resource/community/topic/pic/" + getDate() + names.substring(0, names.length() - 4)).aliases(names).build();
    }

    public static UploadOptions ProductsFolder(String names) {
        return new UploadOptions.Builder()
                .tag(String.valueOf(SystemClock.elapsedRealtime()))
                .dir("/resource/community/topic/pic/" + getDate() + names.substring(0, names.length() - 4)).aliases(names).build();
    }

    private static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * The result joins a 14-digit yyyyMMddHHmmss time, a random int from 0 to 999999 and the id
     * from the privacy record. The random part is not zero-padded, so the total length varies.
     */
    public static String getRandomString() {
        UserPrivacyModule mUserMode = new UserPrivacyModule(new Handler());
        mUserMode.getPrivacy();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = sdf.format(new Date(System.currentTimeMillis()));
        int i = (int) (Math.random() * 1000000);
        return nowTime + i + mUserMode.getPrivacy().getId();
    }

    /**
     * Orders names by the integer between the last '-' and the last '.', so "p-3.jpg" sorts before
     * "p-10.jpg" because 3 < 10, unlike plain string order. With no '-' the number is read from
     * the start of the name. With no '.' substring throws StringIndexOutOfBoundsException, and a
     * non-numeric segment throws NumberFormatException.
     */
    public static Comparator sort() {
        return new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;
                if (Integer.parseInt(((String) o1).substring(((String) o1).lastIndexOf("-") + 1, ((String) o1).lastIndexOf("."))) <
                        Integer.parseInt(((String) o2).substring(((String) o2).lastIndexOf("-") + 1, ((String) o2).lastIndexOf(".")))) {
                    result = -1;
                } else if (Integer.parseInt(((String) o1).substring(((String) o1).lastIndexOf("-") + 1, ((String) o1).lastIndexOf("."))) ==
                        Integer.parseInt(((String) o2).substring(((String) o2).lastIndexOf("-") + 1, ((String) o2).lastIndexOf(".")))) {
                    result = 0;
                } else if (Integer.parseInt(((String) o1).substring(((String) o1).lastIndexOf("-") + 1, ((String) o1).lastIndexOf("."))) >
                        Integer.parseInt(((String) o2).substring(((String) o2).lastIndexOf("-") + 1, ((String) o2).lastIndexOf(".")))) {
                    result = 1;
                }
                return result;
            }
        };
    }
}
