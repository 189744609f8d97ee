/*
 * Callback pair that receives either a typed result or a FaceError.
 */
package com.zaldetro.module.baidu.utils;

import com.zaldetro.module.baidu.exception.FaceError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(FaceError error);
}
