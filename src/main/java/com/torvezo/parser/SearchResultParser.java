/*
 * Parses a search response into an ItemPage whose "result" object carries three arrays: "t" into
 * extras and "c" into recommends, both through CategoryItemParser.parseItem, and "p" into items
 * through ProductParser.parseProduct. All three lists are attached before parsing, so each is
 * present, possibly empty, whenever the input is non-empty.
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

public final class SearchResultParser extends BaseJsonParser {


    /**
     * @param returnstr 列表的内容
     */
    @Override
    public BaseResult parse(String returnstr) throws JSONException {
        ItemPage page = null;
        // Null or empty input skips everything and returns null.
        if (!TextUtils.isEmpty(returnstr)) {
            page = new ItemPage();
            RespList<ItemBean> list = new RespList<ItemBean>();
            RespList<Category> extras = new RespList<Category>();
            RespList<Category> recommends = new RespList<Category>();
            page.setExtras(extras);
            page.setRecommends(recommends);
            page.setItems(list);
            JSONObject json = new JSONObject(returnstr);
            if (json.has("result")) {
                // Here "result" must be an object, not an array; getJSONObject throws otherwise,
                // and a missing "t", "c" or "p" just leaves that list empty.
                JSONObject result = json.getJSONObject("result");
                if(result.has("t")){
                    JSONArray extrastr = result.getJSONArray("t");
                    int size = extrastr.length();
                    for(int i = 0;i<size;i++){
                        // Each element is re-parsed from its string form into a standalone object
                        // before being mapped.
                        JSONObject obj = new JSONObject(extrastr.getString(i));
                        extras.add(CategoryItemParser.parseItem(obj));
                    }
                }
                if(result.has("c")){
                    JSONArray recstr = result.getJSONArray("c");
                    int size = recstr.length();
                    for(int i = 0;i<size;i++){
                        JSONObject obj = new JSONObject(recstr.getString(i));

                        recommends.add(CategoryItemParser.parseItem(obj));
                    }
                }
                if(result.has("p")){
                    JSONArray recstr = result.getJSONArray("p");
                    int size = recstr.length();
                    for(int i = 0;i<size;i++){
                        JSONObject obj = new JSONObject(recstr.getString(i));

                        list.add(ProductParser.parseProduct(obj));
                    }
                }
            }
        }
        return page;
    }
}
