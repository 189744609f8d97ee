// Stand-in for the Alibaba media (Wantu) upload SDK (com.alibaba.sdk.android.media.utils): the reason
// handed to onUploadFailed; the app reads nothing from it.
package com.alibaba.sdk.android.media.utils;

public class FailReason {
}
