/*
 * Registration response type that adds nothing to ResponseResult.
 */
package com.zaldetro.module.baidu.model;

public class RegResult extends ResponseResult {

}
