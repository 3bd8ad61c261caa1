/*
 * Writes an item to the browse or collect table through the content provider, skipping items
 * already present and capping browse history. Only the first key found in the message bundle is
 * handled, browse before collect. Each row stores the SKU, the image URL in the json column and
 * the current time.
 */
package com.torvezo.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.content.ContentValues;

import com.torvezo.database.InfoStore;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.model.ItemBean;

final class SaveBrowseHandler extends Handler {

	final SaveBrowseService service;

	SaveBrowseHandler(SaveBrowseService service) {
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if(bundle.getSerializable("INDEX_ITEM_BEAN_KEY")!=null) {
			ItemBean itemBean = (ItemBean)bundle.getSerializable("INDEX_ITEM_BEAN_KEY");
			//不满足以下条件的不存
			if(itemBean == null || TextUtils.isEmpty(itemBean.getSku()+"")  || TextUtils.isEmpty(itemBean.getCategory())) return;

			// Browse history is capped at 100 rows. With 100 rows and a new SKU, the row with the
			// smallest systetime is deleted first, so the insert below leaves 100 rows again.
			long browseCount = InfoStore.getBrowseCount(service);
			boolean stored = InfoStore.getLatestBrowse(service, itemBean.getSku()) != null;
			//如果存的历史记录大于等于100且本条未存过,则删除最前面的(即删除最前面一条)
			if (browseCount >= 100 && !stored) {
				Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "browse");
				service.getContentResolver().delete(uri, "systetime = (select min(systetime) from browsetable)", null);
			}

			// An SKU already present is left as it is, so viewing it again does not refresh its
			// time.
			if (!stored) {
				Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "browse");
				ContentValues values = new ContentValues();
				values.put("infoid", itemBean.getSku());
				values.put("json", itemBean.getImgUrl());
				values.put("systetime", System.currentTimeMillis());
				service.getContentResolver().insert(uri, values);
			}
		}else if(bundle.getSerializable("COLLECT_ITEM_BEAN_KEY")!=null) {
			ItemBean itemBean = (ItemBean)bundle.getSerializable("COLLECT_ITEM_BEAN_KEY");
			//不满足以下条件的不存入
			if(itemBean == null || TextUtils.isEmpty(itemBean.getSku()+"")  || TextUtils.isEmpty(itemBean.getCategory())) return;

			// Collected items are only deduplicated by SKU; unlike browse history they have no row
			// limit.
			if (InfoStore.getLatestCollect(service, itemBean.getSku()) == null) {
				Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "collect");
				ContentValues values = new ContentValues();
				values.put("infoid", itemBean.getSku());
				values.put("json", itemBean.getImgUrl());
				values.put("systetime", System.currentTimeMillis());
				service.getContentResolver().insert(uri, values);
			}
		}
	}
}
