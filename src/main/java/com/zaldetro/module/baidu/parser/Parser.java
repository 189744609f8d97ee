/*
 * Generic contract that turns a raw response string into a typed result or throws FaceError.
 */
package com.zaldetro.module.baidu.parser;

import com.zaldetro.module.baidu.exception.FaceError;

public interface Parser<T> {

    T parse(String response) throws FaceError;
}
