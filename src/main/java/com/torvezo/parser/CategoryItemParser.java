/*
 * Builds one Category from a JSON object, copying id, icon, url and name when present;
 * SearchResultParser calls it for each element of its "t" and "c" arrays.
 */
package com.torvezo.parser;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.Category;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途 类别列表解析，单个类解析
 */
public final class CategoryItemParser extends BaseJsonParser<Category> {

    /**
     * Absent keys leave that field unset, so an empty object yields a Category with nothing set.
     */
    public static Category parseItem(JSONObject tmp) throws JSONException {
        Category cat = new Category();
        if (tmp.has("id")) {
            cat.setCateCode(tmp.getString("id"));
        }
        if (tmp.has("icon")) {
            cat.setCateIcon(tmp.getString("icon"));
        }
        if (tmp.has("url")) {
            cat.setCateUrl(tmp.getString("url"));
        }
        if (tmp.has("name")) {
            cat.setCateName(tmp.getString("name"));
        }

        return cat;
    }

}
