/*
 * Contract for request parameters, split into text values and files, each keyed by a string.
 */
package com.zaldetro.module.baidu.model;

import java.io.File;
import java.util.Map;

public interface RequestParams {

    Map<String, String> getStringParams();

    Map<String, File> getFileParams();
}
