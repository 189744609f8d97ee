// Stand-in for the Alibaba media (Wantu) upload SDK (com.alibaba.sdk.android.media.upload): the
// callbacks of one upload, called on the main looper by the stand-in WantuService.
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {
    void onUploading(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);

    void onUploadComplete(UploadTask task);

    void onUploadCancelled(UploadTask task);
}
