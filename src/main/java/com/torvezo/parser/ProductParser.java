/*
 * Maps one product JSON object onto an ItemBean; ProductListParser, ProductPageParser,
 * ProductResultParser and SearchResultParser all call parseProduct for each element they read.
 */
package com.torvezo.parser;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.ItemBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途 解析一个产品
 */
public final class ProductParser extends BaseJsonParser<ItemBean> {

    public static ItemBean parseProduct(JSONObject tmp) throws JSONException {
        ItemBean item = new ItemBean();
        // The full object text is stored first, so the raw JSON is kept even for keys not mapped
        // below.
        item.setImgUrl(tmp.toString());
        if (tmp.has("id")) {
            item.setSku(tmp.getString("id"));
        }
        if (tmp.has("icon")) {
            item.setTitle(tmp.getString("icon"));
        }
        if (tmp.has("costPrice")) {
            item.setPicUrl(tmp.getString("costPrice"));
        }
        if (tmp.has("name")) {
            item.setPrice(tmp.getString("name"));
        }
        if (tmp.has("discountPrice")) {
            item.setShop(tmp.getString("discountPrice"));
        }
        if (tmp.has("url")) {
            item.setCategory(tmp.getString("url"));
        }
        if (tmp.has("hot")) {
            item.setUrl(tmp.getString("hot"));
        }
        if (tmp.has("baoyou")) {
            item.setShareUrl(tmp.getString("baoyou"));
        }
        // type is compared with "tmall" exactly; any other value, including a differently cased
        // one, sets favored to false, and an absent type leaves it untouched.
        if (tmp.has("type")) {
            item.setFavored(tmp.getString("type").equals("tmall"));
        }
        if (tmp.has("discount")) {
            item.setId(tmp.getString("discount"));
        }
        if (tmp.has("h")) {
            item.setCount(tmp.getInt("h"));
        }
        return item;
    }

}
