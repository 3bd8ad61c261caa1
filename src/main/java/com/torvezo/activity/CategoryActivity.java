/*
 * Shows a grid of categories: onCreate sets the layout and title, attaches a click listener to the
 * grid, and hands loading to CategoryDataLoader on the shared TaskExecutor. openLoadFragment opens
 * LoadFragmentActivity for the chosen category.
 */
package com.torvezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.android.lib.util.commons.TaskExecutor;

public class CategoryActivity extends BaseActivity {
    // GridView View
    GridView gridView;
    /**
     * Created with the activity itself, as the object is constructed and before onCreate runs.
     */
    Handler handler = new CategoryHandler(this);

    final void openLoadFragment(String title, int index) {
        // The three extras carry the category index, a fixed load type of 3 and the title, keyed
        // exactly as spelled here.
        Intent intent = new Intent(this, LoadFragmentActivity.class);
        intent.putExtra("INDEX_CATE_FRAGMENT_TYPE", index);
        intent.putExtra("LOAD_FRAGNENT_TYPE", 3);
        intent.putExtra("INDEX_CATE_TITLE", title);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity_layout);
        ((TextView) findViewById(R.id.title)).setText("\u5168\u90e8\u7c7b\u522b");
        gridView = (GridView) findViewById(R.id.category_gridview);
        gridView.setOnItemClickListener(new CategoryItemClickListener(this));
        // Loading runs off the UI thread, and the grid already has its click listener before any
        // data arrives.
        TaskExecutor.getInstance().execute(new CategoryDataLoader(this));
    }
}
