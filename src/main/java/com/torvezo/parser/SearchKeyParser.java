/*
 * Builds a SearchConfig from a JSON array of categories: each category becomes a Keyword, and its
 * "searchKeys" become Attributes split into groups of three, stored in a map keyed by category
 * name. parse simply forwards to parseKeywords.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.Attribute;
import com.torvezo.model.AttributeGroup;
import com.torvezo.model.Keyword;
import com.torvezo.model.SearchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取关键字列表
 */
public final class SearchKeyParser extends BaseJsonParser {
    /**
     * 每三个关键字组成一个分组
     *
     * @param json 列表的内容
     */
    public static SearchConfig parseKeywords(String json) throws JSONException {
        // Null or empty input returns this config with neither keywords nor groups set, rather
        // than null.
        SearchConfig result = new SearchConfig();

        if (!TextUtils.isEmpty(json)) {
            JSONArray keywords = new JSONArray(json);
            List<Keyword> keyList = new ArrayList<Keyword>();
            result.setKeywords(keyList);
            HashMap<String, List<AttributeGroup>> groupsTab = new HashMap<String, List<AttributeGroup>>();
            result.setGroups(groupsTab);
            for (int i = 0; i < keywords.length(); i++) {
                JSONObject keyword = keywords.getJSONObject(i);
                Keyword key = new Keyword();
                keyList.add(key);
                // "cate" is required; getString throws if it is missing. Two categories with the
                // same name both appear in the keyword list, but the later one replaces the
                // earlier groups in the map.
                key.setKeyword(keyword.getString("cate"));
                List<AttributeGroup> groups = new ArrayList<AttributeGroup>();
                groupsTab.put(key.getKeyword(), groups);
                if (keyword.has("searchKeys")) {
                    JSONArray searchKeys = keyword
                            .getJSONArray("searchKeys");
                    AttributeGroup group = null;
                    for (int k = 0; k < searchKeys.length(); k++) {
                        // A new group opens at indexes 0, 3, 6 and so on; seven search keys give
                        // groups of 3, 3 and 1. Because index 0 always opens one, group is never
                        // null when used below.
                        if (k % 3 == 0) {
                            group = new AttributeGroup();
                            groups.add(group);
                            group.setAttributes(new ArrayList<Attribute>());
                        }
                        JSONObject attr = searchKeys.getJSONObject(k);
                        Attribute attribute = new Attribute();
                        group.getAttributes().add(attribute);
                        // An entry without "key" is still added, with no name or search key set.
                        if(attr.has("key")) {
                            attribute.setName(attr.getString("key"));
                            // The search key joins category and key with an underscore; cate "a" and key
                            // "b" give "a_b".
                            attribute.setSearchKey(keyword.getString("cate")+"_"+attr.getString("key"));
                        }
                        if(attr.has("img")) {
                            attribute.setIcon(attr.getString("img"));
                        }

                        // Each group takes the category name, set again on every attribute.
                        group.setGroupName(key.getKeyword());
                    }
                }

            }

        }

        return result;
    }

    @Override
    public BaseResult parse(String content) throws JSONException {
        return parseKeywords(content);
    }
}
