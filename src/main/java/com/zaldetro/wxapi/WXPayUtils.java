package com.zaldetro.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands the pay parameters of one order (from pay/begin.do) to WeChat. The caller checks
 * getMsgApi() for an installed, pay-capable WeChat before calling wxPay().
 */
public class WXPayUtils {
    private WXPayInfoBean bean;
    private IWXAPI msgApi;

    public WXPayUtils(WXPayInfoBean bean, Context context) {
        this.bean = bean;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(bean == null ? null : bean.getAppid());
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    /** Sends the pay request; false when the parameters are missing or WeChat refused it. */
    public boolean wxPay() {
        if (bean == null) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPackageValue();
        req.sign = bean.getSign();
        return msgApi.sendReq(req);
    }
}
