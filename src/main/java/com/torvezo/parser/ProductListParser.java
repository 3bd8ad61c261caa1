/*
 * Parses the "result" array of a response into a RespList of ItemBean, delegating each element to
 * ProductParser.parseProduct. Null or empty input returns null; a response without "result" gives
 * an empty list.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListParser extends BaseJsonParser {
    @Override
    public BaseResult parse(String returnstr) throws JSONException {

        RespList<ItemBean> items = null;
        if (TextUtils.isEmpty(returnstr)) {
            return items;
        }
        items = new RespList<ItemBean>();
        JSONObject json = new JSONObject(returnstr);
        if(json.has("result")){
            JSONArray product_arr = json.getJSONArray("result");
            int size = product_arr.length();
            for(int i = 0;i<size;i++){
                // Each element is re-parsed from its string form before being handed to the shared
                // product parser.
                JSONObject obj = new JSONObject(product_arr.getString(i));
                items.add(ProductParser.parseProduct(obj));
            }

        }

        return items;
    }

}
