// Stand-in for the iflytek speech SDK (com.iflytek.cloud): told the outcome of setting up a recognizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
