/*
 * Stores each cache entry as one file in rootDirectory, named with the hex MD5 of its key. get
 * reads the whole file back and touches its modified time. put writes the bytes, then prunes.
 * Pruning sums the sizes of every file in the directory and, when the sum is over the limit,
 * deletes files from least recently modified onward until the sum falls below 90% of the limit.
 * Both public methods are synchronized, so a put and its prune never interleave with a get.
 */
package com.zaldetro.common.data.volley.toolbox;

import com.zaldetro.common.data.volley.Cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps each entry's bytes in one file under rootDirectory, named after the MD5 of the key.
 * When the files pass maxCacheSizeInBytes after a put, the oldest ones are deleted until the
 * total is back under 90% of it.
 */
public class DiskBasedCache implements Cache {

    /**
     * 5 MiB, that is 5,242,880 bytes.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;
    /**
     * With the default limit, pruning stops below about 4,718,592 bytes. This leaves headroom so
     * the next put does not prune again at once.
     */
    private static final float HYSTERESIS_FACTOR = 0.9f;

    private final File rootDirectory;
    private final int maxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    public DiskBasedCache(File rootDirectory) {
        this(rootDirectory, DEFAULT_DISK_USAGE_BYTES);
    }

    /**
     * Null when nothing is stored under key or the file cannot be read.
     */
    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The initial capacity is the file length, so the buffer does not have to regrow while
            // the file is read.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[4096];
            int count;
            // read may return fewer than 4096 bytes, so only count bytes are copied each time.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            Entry entry = new Entry();
            entry.data = bytes.toByteArray();
            // Touch the file so pruning sees it as recently used.
            file.setLastModified(System.currentTimeMillis());
            return entry;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure looks to the caller the same as a missing entry.
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // The directory is created on the first put so that the FileOutputStream below can open a
        // file in it.
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
        File file = getFileForKey(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(entry.data);
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed so that a later get cannot return truncated bytes.
            file.delete();
        } finally {
            close(out);
        }
        // The prune runs even when the write failed.
        pruneIfNeeded();
    }

    private void pruneIfNeeded() {
        File[] files = rootDirectory.listFiles();
        // listFiles gives null when the directory is missing or cannot be listed.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxCacheSizeInBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            // Example: with a 5,300,000-byte total and a 1,000,000-byte oldest file, deleting that
            // file leaves 4,300,000 bytes. That is under 4,718,592, so the loop ends.
            if (total < maxCacheSizeInBytes * HYSTERESIS_FACTOR) {
                break;
            }
            // The length is read before the delete, and it is subtracted only when the delete
            // succeeds.
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    private File getFileForKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0-255, so byte -1 prints "ff". The 16 digest
                // bytes give 32 hex characters.
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(rootDirectory, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            // The fallback name comes from String.hashCode, and different keys can share the same
            // hash.
            return new File(rootDirectory, String.valueOf(key.hashCode()));
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
