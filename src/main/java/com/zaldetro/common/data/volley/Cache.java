package com.zaldetro.common.data.volley;

/**
 * A key/bytes store (see toolbox.DiskBasedCache).
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    class Entry {
        public byte[] data;
    }
}
