// Stand-in for the Alipay SDK (com.alipay.sdk.app): payment. This is billing and nothing is ever
// paid here: pay() answers at once with the user-cancelled result, resultStatus 6001, in the
// "key={value};..." form that PayResult parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消，未支付};result={}";
    }
}
