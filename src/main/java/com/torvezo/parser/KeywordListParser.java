/*
 * Reads the "result" array of a response, where each entry is itself an array, and returns one
 * Label per entry whose text is that inner array's first value.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.Label;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途 获取关键字列表
 */
public final class KeywordListParser extends BaseJsonParser {

    @Override
    public BaseResult parse(String returnstr) throws JSONException {
        RespList<Label> keywords = null;
        if (TextUtils.isEmpty(returnstr)) {
            return keywords;
        }
        JSONObject json = new JSONObject(returnstr);
        // There is no has check here: a missing "result" key makes getJSONArray throw, and an
        // empty inner array makes getString(0) throw.
        JSONArray keyArray = json.getJSONArray("result");
        keywords = new RespList<Label>();
        for (int i = 0; i < keyArray.length(); i++) {
            Label label = new Label();
            JSONArray array = keyArray.getJSONArray(i);
            String keyword = array.getString(0);
            label.setText(keyword);
            keywords.add(label);
        }

        return keywords;
    }

}
