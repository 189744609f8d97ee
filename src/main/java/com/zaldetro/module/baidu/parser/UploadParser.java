/*
 * Reads an upload response as JSON and returns its integer ret field.
 */
package com.zaldetro.module.baidu.parser;

import com.zaldetro.module.baidu.exception.FaceError;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParser implements Parser<Integer> {
    @Override

    public Integer parse(String response) throws FaceError {
        int result=-1;
        try {
            JSONObject jb=new JSONObject(response);
            // Malformed JSON skips this and returns -1; optInt gives 0 when ret is missing or not
            // numeric, so "{}" returns 0 and {"ret":5} returns 5.
            result=jb.optInt("ret");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
