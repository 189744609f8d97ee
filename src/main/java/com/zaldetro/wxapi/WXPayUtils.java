package com.zaldetro.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端返回的参数调起微信
 */
public class WXPayUtils {
    private final WXPayInfoBean bean;
    private final IWXAPI msgApi;

    public WXPayUtils(WXPayInfoBean bean, Context context) {
        this.bean = bean;
        this.msgApi = WXAPIFactory.createWXAPI(context, null);
        if (bean != null) {
            msgApi.registerApp(bean.getAppid());
        }
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    /**
     * 发起支付，结果由微信回调
     */
    public void wxPay() {
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.packageValue = bean.getPackageValue();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        msgApi.sendReq(request);
    }
}
