package com.zaldetro.common.data.alipay;

/**
 * The text PayTask.pay returns, "resultStatus={9000};memo={...};result={...}", read for its
 * status: "9000" is paid, "8000" is waiting for confirmation, anything else is not paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String v = part.substring("resultStatus=".length());
                resultStatus = v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
