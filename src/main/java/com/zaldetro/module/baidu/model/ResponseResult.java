package com.zaldetro.module.baidu.model;

/**
 * Base of the face service's results (RegResult extends it).
 */
public class ResponseResult {
}
