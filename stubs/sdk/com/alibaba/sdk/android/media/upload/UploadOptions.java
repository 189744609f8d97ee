// Stand-in for the Alibaba media (Wantu) upload SDK (com.alibaba.sdk.android.media.upload): where
// an upload is stored: the folder (dir), the file name (aliases) and a caller tag.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    private final String dir;
    private final String aliases;
    private final String tag;

    private UploadOptions(Builder b) {
        dir = b.dir;
        aliases = b.aliases;
        tag = b.tag;
    }

    public String getDir() {
        return dir;
    }

    public String getAliases() {
        return aliases;
    }

    public static class Builder {
        private String dir;
        private String aliases;
        private String tag;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
