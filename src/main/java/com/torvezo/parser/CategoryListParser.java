/*
 * Turns a response whose top-level "category_list" array holds objects into a list of Note, one
 * per element, copying img, name and id into icon, name and id. The whole raw response is written
 * to the debug log before parsing.
 */
package com.torvezo.parser;

import android.text.TextUtils;
import android.util.Log;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.Note;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途 类别列表解析
 */
public final class CategoryListParser extends BaseJsonParser<Note> {
    @Override
    public List<Note> parseList(String jsonData) throws JSONException {
        // Null or empty input, or a response without "category_list", yields this empty list
        // rather than null.
        List<Note> list = new ArrayList<Note>();
        Log.d("GoodsListParser", "  returnstr : " + jsonData);
        if (!TextUtils.isEmpty(jsonData)) {
            JSONObject json = new JSONObject(jsonData);
            if (json.has("category_list")) {
                JSONArray arr = json.getJSONArray("category_list");
                // Each element must be a JSON object or getJSONObject throws; every element is
                // added even if none of its keys is present, so the list size equals the array
                // length.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject tmp = arr.getJSONObject(i);
                    Note note = new Note();
                    if (tmp.has("img")) {
                        note.setIcon(tmp.getString("img")); //图片
                    }
                    if (tmp.has("name")) {
                        note.setName(tmp.getString("name"));//名称
                    }
                    if (tmp.has("id")) {
                        note.setId(tmp.getString("id")); //ID
                    }
                    list.add(note);
                }
            }
        }
        return list;
    }
}
