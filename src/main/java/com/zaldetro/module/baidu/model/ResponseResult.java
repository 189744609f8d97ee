package com.zaldetro.module.baidu.model;

/**
 * Base of the face service's results: keeps the raw JSON of the response.
 */
public class ResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
