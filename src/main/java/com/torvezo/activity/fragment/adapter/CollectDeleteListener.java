/*
 * Deletes one saved product when its row's delete button is clicked: the click removes rows of the
 * provider's collect path whose infoid equals the product's getSku value. The delete goes through
 * the content resolver of the adapter's context, and nothing in this class updates the adapter.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.torvezo.database.KouaitaoProvider;
import com.torvezo.model.ItemBean;

final class CollectDeleteListener implements View.OnClickListener {
    
    final CollectListAdapter adapter;
    
    final ItemBean product;
    
    CollectDeleteListener(CollectListAdapter collectListAdapter, ItemBean product) {
        adapter = collectListAdapter;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        Context context = adapter.getAdapterContext();
        String id = product.getSku();
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "collect");
        context.getContentResolver().delete(uri, "infoid = ?", new String[] {id});
    }
}
