/*
 * Flattens a response into one RespList of Order laid out as a two-column grid: for each "result"
 * entry it emits category header cells, then one cell per shop, then a filler cell when the shop
 * count is odd. Null or empty input returns null.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途 解析店铺列表
 */
public final class ShopListParser extends BaseJsonParser {
    @Override
    public BaseResult parse(String returnstr) throws JSONException {
        RespList<Order> orders = null;
        if (TextUtils.isEmpty(returnstr)) {
            return orders;
        }
        orders = new RespList<Order>();
        JSONObject json = new JSONObject(returnstr);
        if (json.has("result")) {
            JSONArray array =  json.getJSONArray("result");
            for(int i = 0;i<array.length();i++){
                JSONObject obj = new JSONObject(array.getString(i));
                JSONObject item = null;
                // A category yields two type-1 cells: the first carries catename, the second is
                // the same object after removing it. parseShop stores the text at call time, so
                // the removal does not change the first Order.
                if(obj.has("catename")) {
                    item = new JSONObject();
                    item.put("catename", obj.getString("catename"));
                    item.put("type", 1);
                    orders.add(ShopParser.parseShop(item));
                    item.remove("catename");
                    orders.add(ShopParser.parseShop(item));
                }
                if(obj.has("shop")){
                    JSONArray shop = obj.getJSONArray("shop");
                    int size = shop.length();
                    for(int k = 0; k<size;k++){
                        JSONObject sp = new JSONObject(shop.getString(k));
                        orders.add(ShopParser.parseShop(sp));
                    }
                    // For example three shops plus the filler make four cells, two full rows; the
                    // filler has type 0 and no other fields.
                    if(shop.length() % 2 != 0){   //不是2的倍数，一排有一个空白
                        item = new JSONObject();
                        item.put("type", 0);
                        orders.add(ShopParser.parseShop(item));
                    }
                }

            }
        }
        return orders;
    }

}
