// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi): the handle the app pays through.
// Billing: nothing is ever paid here (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Whether the WeChat app is installed on this device. */
    boolean isWXAppInstalled();

    /** Whether the installed WeChat can pay. */
    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; false when it could not be handed over. */
    boolean sendReq(PayReq req);
}
