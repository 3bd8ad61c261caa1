/*
 * Looks up drawable resource ids by icon key strings, from a fixed table filled once when the
 * class loads.
 */
package com.torvezo.util;

import com.torvezo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the icon keys of the category assets to the app's drawables.
 */
public final class CategoryIconMapper {
    /**
     * Written only in the static block below and never changed afterwards, so it always holds
     * exactly these ten entries.
     */
    private static final Map<String, Integer> ICONS = new HashMap<String, Integer>();

    static {
        ICONS.put("cate_women", R.drawable.cate_women);
        ICONS.put("cate_men", R.drawable.cate_men);
        ICONS.put("cate_home", R.drawable.cate_home);
        ICONS.put("cate_shoes", R.drawable.cate_shoes);
        ICONS.put("cate_bags", R.drawable.cate_bags);
        ICONS.put("cate_beauty", R.drawable.cate_beauty);
        ICONS.put("cate_snacks", R.drawable.cate_snacks);
        ICONS.put("cate_digital", R.drawable.cate_digital);
        ICONS.put("cate_mobile", R.drawable.cate_mobile);
        ICONS.put("cate_nine", R.drawable.cate_nine);
    }

    /**
     * The drawable for the key, or -1 when there is none.
     */
    public static int getIconResId(String key) {
        // Unknown keys and null both miss, because HashMap accepts a null lookup: "cate_men" gives
        // R.drawable.cate_men, while "cate_kids" gives -1.
        Integer id = ICONS.get(key);
        return id == null ? -1 : id;
    }
}
