// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelpay): a payment request, filled from
// the server's pay/begin.do answer.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
