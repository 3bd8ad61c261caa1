/*
 * Maps one shop JSON object onto an Order, also keeping its full text; ShopListParser calls it for
 * real shops and for the header and filler cells it builds.
 */
package com.torvezo.parser;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析单个店铺
 */
public final class ShopParser extends BaseJsonParser<Order>{

    public static Order parseShop(JSONObject obj) throws JSONException {
        Order order = new Order();
        order.setJson(obj.toString());
        if(obj.has("id")) {
            order.setId(obj.getString("id"));
        }
        if(obj.has("icon")) {
            order.setIcon(obj.getString("icon"));
        }
        if(obj.has("name")) {
            order.setName(obj.getString("name"));
        }
        if(obj.has("url")){
            order.setUrl(obj.getString("url"));
        }
        if(obj.has("catename")){
            order.setCateName(obj.getString("catename"));
        }
        // "type" is read as an int, so a non-numeric value throws; objects without it leave the
        // Order's default type.
        if(obj.has("type")){
            order.setType(obj.getInt("type"));
        }
        return order;
    }

}
