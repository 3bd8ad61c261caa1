package com.torvezo.parser;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析单个店铺
 */
public final class ShopParser extends BaseJsonParser<Order>{

    /**
     * Static. The object's JSON text is recorded first, then the present keys are copied. "type"
     * must be numeric or JSONException is thrown, and missing keys leave fields unset.
     */
    public static Order parseShop(JSONObject obj) throws JSONException {
        Order order = new Order();
        order.setPayTime(obj.toString());
        if(obj.has("id")) {
            order.setOrderNo(obj.getString("id"));
        }
        if(obj.has("icon")) {
            order.setStatus(obj.getString("icon"));
        }
        if(obj.has("name")) {
            order.setCreateTime(obj.getString("name"));
        }
        if(obj.has("url")){
            order.setRemark(obj.getString("url"));
        }
        if(obj.has("catename")){
            order.setImageUrl(obj.getString("catename"));
        }
        if(obj.has("type")){
            order.setQuantity(obj.getInt("type"));
        }
        return order;
    }

}
