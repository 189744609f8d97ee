// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.aop.custom): the switches an app overrides
// to customise the IM. The stand-in IM reads none of them; these are the defaults.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

public class YWSDKGlobalConfig {

    private final Pointcut pointcut;

    public YWSDKGlobalConfig(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean enableBlackList() {
        return false;
    }

    public long getReadyProfileReUpdateTimeGap() {
        return 0;
    }

    public boolean enableAutoLogin() {
        return false;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    public boolean enableConversationDraft() {
        return false;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    public boolean enableInputStatus() {
        return false;
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }
}
