/*
 * Supplies the IM SDK's global configuration as one lazily created shared instance. Its overrides
 * switch on the blacklist, auto login, contact head compression, drafts, read status, input status
 * and tribe @ features, and set the profile refresh gap.
 */
package com.zaldetro.common.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig{

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile YWSDKGlobalConfigSample mInstance;

    public static YWSDKGlobalConfigSample getInstance() {
        if (mInstance == null) {
            synchronized (YWSDKGlobalConfigSample.class) {
                if (mInstance == null) {
                    // Built with a null pointcut, which is passed to YWSDKGlobalConfig.
                    mInstance = new YWSDKGlobalConfigSample(null);
                }
            }
        }
        return mInstance;
    }

    private YWSDKGlobalConfigSample(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 开启黑名单功能
     */
    @Override
    public boolean enableBlackList() {
        return true;
    }
    /**
     * 获取已准备好的消息列表的profile数据的更新时间
     */
    @Override
    public long getReadyProfileReUpdateTimeGap() {
        // 24 * 3600 = 86400, the number of seconds in one day. The L suffix keeps the product in
        // long arithmetic.
        return 24 * 3600L;
    }
    /**
     * 开启自动登录
     */
    @Override
    public boolean enableAutoLogin(){
        return true;
    }

    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    @Override
    public boolean enableMsgReadStatus() {
        return true;
    }

    @Override
    public boolean enableInputStatus() {
        return true;
    }

    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }
}
