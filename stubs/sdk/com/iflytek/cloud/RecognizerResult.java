// Stand-in for the iflytek speech SDK (com.iflytek.cloud): one recognition result (JSON text). The
// stand-in recognizer has no engine, so it never makes one.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
