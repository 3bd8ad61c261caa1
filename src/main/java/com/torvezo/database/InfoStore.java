/*
 * Wraps the provider's browse, collect, index and cate tables in static helpers. Saves insert one
 * row per item with its sku, raw JSON and a type label; lookups query by sku for the newest row's
 * json. Every call runs on the caller's thread through the content resolver and closes its own
 * cursor.
 */
package com.torvezo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemBean;

/**
 * Reads and writes the provider's rows. The json column holds a product's raw JSON
 * (ItemBean.getImgUrl()), which ProductParser.parseProduct reads back.
 */
public final class InfoStore {

    public static boolean isCollected(Context context, String sku) {
        // A sku counts as collected when it has at least one collect row; a null sku is never
        // collected.
        return getLatestCollect(context, sku) != null;
    }

    public static void saveIndexes(Context context, RespList<ItemBean> items, String type) {
        saveItems(context, "index", items, type);
    }

    public static void saveCategories(Context context, RespList<ItemBean> items, String type) {
        saveItems(context, "cate", items, type);
    }

    private static void saveItems(Context context, String path, RespList<ItemBean> items, String type) {
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, path);
        // Each item is a separate insert call, so a failure partway leaves the earlier rows saved;
        // an empty list inserts nothing.
        for (ItemBean item : items) {
            ContentValues values = new ContentValues();
            values.put("infoid", item.getSku());
            values.put("json", item.getImgUrl());
            values.put("type", type);
            context.getContentResolver().insert(uri, values);
        }
    }

    public static long getBrowseCount(Context context) {
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "browse");
        // Only the _id column is fetched, since only the row count is used.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The json of the newest browse row for the sku, or null when it was never browsed.
     */
    public static String getLatestBrowse(Context context, String sku) {
        return getLatestJson(context, "browse", sku);
    }

    /**
     * The json of the newest collect row for the sku, or null when it is not collected.
     */
    public static String getLatestCollect(Context context, String sku) {
        return getLatestJson(context, "collect", sku);
    }

    private static String getLatestJson(Context context, String path, String sku) {
        // An item without a sku (e.g. a pushed detail page) is never stored.
        if (sku == null) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, path);
        // Rows come newest first by systetime, so moveToFirst lands on the latest one; no matching
        // row gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"json"}, "infoid = ?", new String[] {sku}, "systetime DESC");
        String json = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return json;
    }
}
