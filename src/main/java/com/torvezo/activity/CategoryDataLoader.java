/*
 * Reads the c.json asset into a string and parses it into a list of Note objects. It then sends
 * that list as message what 1 to the activity's handler, so the list reaches the handler's thread
 * rather than staying on the thread that ran this loader. If opening, reading or parsing throws,
 * the exception is caught and no message is sent.
 */
package com.torvezo.activity;

import android.content.res.AssetManager;
import android.os.Message;

import com.torvezo.android.lib.util.streams.StreamUtils;
import com.torvezo.model.Note;
import com.torvezo.parser.CategoryListParser;

import java.io.InputStream;
import java.util.List;

final class CategoryDataLoader implements Runnable {
    final CategoryActivity activity;

    CategoryDataLoader(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void run() {
        try {
            // ACCESS_STREAMING opens the asset for sequential reading, which is all that
            // readToString needs.
            InputStream is = activity.getAssets().open("c.json", AssetManager.ACCESS_STREAMING);
            String jsonData = StreamUtils.readToString(is);
            CategoryListParser cateParser = new CategoryListParser();
            List<Note> notes = cateParser.parseList(jsonData);
            Message handleMsg = new Message();
            handleMsg.what = 1;
            handleMsg.obj = notes;
            activity.handler.sendMessage(handleMsg);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
