// Stand-in for the Alibaba media (Wantu) upload SDK (com.alibaba.sdk.android.media.upload): one
// upload; its Result (the stored file's absolute URL) is set when the upload completes.
package com.alibaba.sdk.android.media.upload;

public class UploadTask {

    public static class Result {
        public final String url;
        public final String requestId;

        public Result(String url, String requestId) {
            this.url = url;
            this.requestId = requestId;
        }
    }

    private final UploadOptions options;
    private volatile Result result;

    public UploadTask(UploadOptions options) {
        this.options = options;
    }

    public UploadOptions getOptions() {
        return options;
    }

    /** null until the upload completes. */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
