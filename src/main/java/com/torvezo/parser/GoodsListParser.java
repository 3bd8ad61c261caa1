/*
 * Parses a response whose "result" array holds goods into a RespList of ItemExtra, keeping each
 * element's JSON text alongside the fields it copies. Null or empty input returns null, while a
 * response without "result" returns an empty list.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取好货列表类
 */
public final class GoodsListParser extends BaseJsonParser {
    @Override
    public BaseResult parse(String returnstr) throws JSONException {

        RespList<ItemExtra> items = null;
        if (TextUtils.isEmpty(returnstr)) {
            return items;
        }
        items = new RespList<ItemExtra>();
        JSONObject json = new JSONObject(returnstr);
        if (json.has("result")) {
            JSONArray goods = json.getJSONArray("result");
            int size = goods.length();
            for (int i = 0; i < size; i++) {
                // The element's string form is re-parsed into its own object, whose text is then
                // kept as the raw JSON for later use.
                JSONObject tmp = new JSONObject(goods.getString(i));
                ItemExtra item = new ItemExtra();
                item.setRawJson(tmp.toString());
                // Each key is copied only when present; the key-to-setter pairing here, such as
                // url into category and recommendReason into extra, is what readers of ItemExtra
                // rely on.
                if (tmp.has("id")) {
                    item.setId(tmp.getString("id"));
                }
                if (tmp.has("icon")) {
                    item.setIcon(tmp.getString("icon"));
                }
                if (tmp.has("costPrice")) {
                    item.setCostPrice(tmp.getString("costPrice"));
                }
                if (tmp.has("name")) {
                    item.setName(tmp.getString("name"));
                }
                if (tmp.has("discountPrice")) {
                    item.setDiscountPrice(tmp.getString("discountPrice"));
                }
                if (tmp.has("url")) {
                    item.setCategory(tmp.getString("url"));
                }
                if (tmp.has("hot")) {
                    item.setHot(tmp.getString("hot"));
                }
                if (tmp.has("discount")) {
                    item.setDiscount(tmp.getString("discount"));
                }
                // "h" is read as an int, so a non-numeric value makes getInt throw and abandons
                // the whole parse.
                if (tmp.has("h")) {
                    item.setHeight(tmp.getInt("h"));
                }
                if (tmp.has("recommendReason")) {
                    item.setExtra(tmp.getString("recommendReason"));
                }
                items.add(item);
            }
        }
        return items;
    }

}
