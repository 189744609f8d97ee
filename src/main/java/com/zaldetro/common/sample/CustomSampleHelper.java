/*
 * IM custom setup: initCustom only obtains the global config singleton.
 */
package com.zaldetro.common.sample;

/**
 * IM自定义初始化：登录IM前后调用，装载应用的IM全局配置(黑名单、自动登录等)
 */
public class CustomSampleHelper {

    public static void initCustom() {
        YWSDKGlobalConfigSample.getInstance();
    }
}
