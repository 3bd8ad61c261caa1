/*
 * Parses a response whose "result" array holds products into an ItemPage. The page's items, extras
 * and recommends lists are created and attached up front, so for non-empty input none of them is
 * null, though only items is filled here; null or empty input returns null.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.Category;
import com.torvezo.model.ItemBean;
import com.torvezo.model.ItemPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台返回的是商品列表页
 */
public final class ProductResultParser extends BaseJsonParser {
    @Override
    public BaseResult parse(String returnstr) throws JSONException {

        ItemPage page = null;
        if (TextUtils.isEmpty(returnstr)) {
            return page;
        }
        page = new ItemPage();
        RespList<ItemBean> list = new RespList<ItemBean>();
        RespList<Category> extras = new RespList<Category>();
        RespList<Category> recommends = new RespList<Category>();
        page.setExtras(extras);
        page.setRecommends(recommends);
        page.setItems(list);
        JSONObject json = new JSONObject(returnstr);
        if(json.has("result")){
            JSONArray product_arr = json.getJSONArray("result");
            int size = product_arr.length();
            for(int i = 0;i<size;i++){
                JSONObject obj = new JSONObject(product_arr.getString(i));
                // Items go into the list already attached to the page, so no second set call is
                // needed.
                list.add(ProductParser.parseProduct(obj));
            }
        }

        return page;
    }

}
