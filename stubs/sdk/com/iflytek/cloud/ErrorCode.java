// Stand-in for the iflytek speech SDK (com.iflytek.cloud): result codes.
package com.iflytek.cloud;

public final class ErrorCode {

    public static final int SUCCESS = 0;

    /** No speech engine on this machine. */
    public static final int ERROR_NO_ENGINE = 21001;

    private ErrorCode() {
    }
}
