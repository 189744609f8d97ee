// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a pay request, the fields the app's WXPayUtils fills.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
