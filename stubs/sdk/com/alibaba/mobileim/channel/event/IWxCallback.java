// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): the result callback of IM calls. The
// stand-in services call it on the main looper.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
