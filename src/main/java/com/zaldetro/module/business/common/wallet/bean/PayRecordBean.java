/*
 * Holds one payment record: order id, paid amount, payment start time and useMoney. All are
 * strings, and the keys must match the snake_case and camelCase field names exactly.
 */
package com.zaldetro.module.business.common.wallet.bean;

import java.io.Serializable;

/**
 * Gson bean for the resultCode of refund/getPayRecord.do (BusinessModule.getPayRecord).
 */
public class PayRecordBean implements Serializable {
    private String orderId;
    private String pay_money;
    private String pay_start_time;
    private String useMoney;

    public String getOrderId() {
        return orderId;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getPay_start_time() {
        return pay_start_time;
    }

    public String getUseMoney() {
        return useMoney;
    }
}
