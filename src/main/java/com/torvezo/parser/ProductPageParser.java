/*
 * Parses a search response into a SearchPage: the "result" value is itself a JSON object holding a
 * total "count" and a "product" array, each element of which goes through
 * ProductParser.parseProduct. Null or empty input returns null.
 */
package com.torvezo.parser;

import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemBean;
import com.torvezo.model.SearchPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台返回的是按照搜索商品的产品列表页面
 */
public final class ProductPageParser extends BaseJsonParser {
    @Override
    public BaseResult parse(String returnstr) throws JSONException {

        SearchPage page = null;
        if (TextUtils.isEmpty(returnstr)) {
            return page;
        }
        page = new SearchPage();
        JSONObject json = new JSONObject(returnstr);
        if(json.has("result")){
            // The result value is read as text and parsed again into its own object.
            JSONObject product = new JSONObject(json.getString("result"));
            if(product.has("count")){
                page.setTotal(product.getInt("count"));
            }
            // Without a "product" key the page's items are never set, so callers see whatever
            // SearchPage starts with instead of an empty list.
            if(product.has("product")){
               RespList<ItemBean> items = new RespList<ItemBean>();
               JSONArray product_arr = product.getJSONArray("product");
               int size = product_arr.length();
               for(int i = 0;i<size;i++){
                   JSONObject obj = new JSONObject(product_arr.getString(i));
                   items.add(ProductParser.parseProduct(obj));
               }
                page.setItems(items);
            }
        }

        return page;
    }

}
