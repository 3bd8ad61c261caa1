package com.torvezo.appcommons.jsonparse;

import org.json.JSONException;

import com.torvezo.android.lib.util.commons.BaseResult;

/**
 * JsonParser 转码数据转换
 * 
 */
public interface JsonParser<T extends BaseResult> {
    
    /** 
     * 将json格式的字符串转码成 T
     * 
     * @param json The json string to parse
     * @return The T parsed from the json
     * @throws JSONException If the json is not parseable
     */
    public T parse(String json) throws JSONException;
}
