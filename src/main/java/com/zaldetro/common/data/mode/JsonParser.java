/*
 * Static helpers that turn speech-result JSON into text. Both catch every exception and print the
 * stack trace instead of throwing.
 */
package com.zaldetro.common.data.mode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 讯飞语音识别结果的解析：听写结果 {"sn":..,"ws":[{"cw":[{"w":"词"}]},..]}，翻译结果 {"trans_result":{"src":..,"dst":..}}
 */
public class JsonParser {

    /**
     * 听写结果：按顺序取每个词的第一个候选，拼成一句
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Takes only the first candidate of each word; for example, ws
                // [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好". A failure part-way returns the words
                // gathered so far.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 翻译结果：key为"src"(原文)或"dst"(译文)；没有时为null
     */
    public static String parseTransResult(String json, String key) {
        try {
            JSONObject resultJson = new JSONObject(new JSONTokener(json));
            return resultJson.getJSONObject("trans_result").getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure: malformed JSON, a missing trans_result, or a missing key.
        return null;
    }
}
