package com.zaldetro.module.baidu.exception;

/**
 * Error of a face request: thrown by a Parser on an unusable response and handed to
 * OnResultListener.onError.
 */
public class FaceError extends Exception {

    public FaceError(String message) {
        super(message);
    }
}
