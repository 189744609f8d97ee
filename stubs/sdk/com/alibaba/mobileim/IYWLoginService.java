// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): IM sign-in. The stand-in (see
// YWIMKit) accepts any non-empty user id, records it as the logged-in user and answers
// onSuccess on the main looper; an empty id gets onError.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
