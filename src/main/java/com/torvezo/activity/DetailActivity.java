/*
 * Web detail page for one item, opened by start with an ItemBean extra. When item is set, onCreate
 * sets up the collect button, records browsing for items that have a SKU, and shows a tip for the
 * first four visits, counted in shared preferences. onPageLoaded reveals the bottom bar once the
 * page finishes, and onDestroy destroys the web view.
 */
package com.torvezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.etsy.android.grid.web.WebBaseActivity;
import com.torvezo.R;
import com.torvezo.database.InfoStore;
import com.torvezo.model.ItemBean;
import com.torvezo.service.SaveBrowseService;
import com.umeng.analytics.MobclickAgent;

public class DetailActivity extends WebBaseActivity {


    /**
     * Launch the detail page.
     */
    public static void start(Context context, ItemBean indexItemBean) {
        Intent intent = new Intent(context, DetailActivity.class);
        // The ItemBean travels as a Serializable extra under INDEX_ITEM_BEAN_KEY.
        intent.putExtra("INDEX_ITEM_BEAN_KEY", indexItemBean);
        context.startActivity(intent);
    }

    @Override
    public final void onPageLoaded() {
        super.onPageLoaded();
        // The bottom bar appears only after the page has loaded.
        findViewById(R.id.public_web_bottom).setVisibility(View.VISIBLE);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.detail_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_back:
                finish();
                break;
            case R.id.detail_close_tip:
                findViewById(R.id.detail_tip).setVisibility(View.GONE);
                SharedPreferences preferences = getSharedPreferences("kou_dai",
                        Context.MODE_PRIVATE);
                // Closing the tip adds to the same counter that onCreate uses. For example, a
                // first visit stores 1 and closing the tip then stores 2, so later visits reach
                // the limit sooner.
                int tipCount = preferences.getInt("DETAIL_TIP_COUNT", 0);
                // The counter stops at 4, the value at which onCreate hides the tip.
                if (tipCount < 4) {
                    SharedPreferences.Editor edt = preferences.edit();
                    edt.putInt("DETAIL_TIP_COUNT", ++tipCount).commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step depends on item, so a page without one gets no listeners and no tip
        // handling.
        if (item != null) {
            Button btn = (Button) findViewById(R.id.detail_collect);
            // An item with an empty or null SKU cannot be collected, so its button is hidden and
            // no browsing record is saved.
            if (TextUtils.isEmpty(item.getSku())) {
                // hide the collect button
                btn.setVisibility(View.GONE);
            } else {
                // save the browsing records
                SaveBrowseService.saveBrowse(this, item);
            }

            // For an item that is already collected, the button is disabled and relabelled before
            // the listener is attached.
            if (InfoStore.isCollected(this, item.getSku())) {
                btn.setEnabled(false);
                btn.setText(R.string.has_collect);
            }
            btn.setOnClickListener(new DetailCollectClickListener(this, btn));
            findViewById(R.id.detail_back).setOnClickListener(this);
            findViewById(R.id.detail_close_tip).setOnClickListener(this);
            SharedPreferences preferences = getSharedPreferences("kou_dai",
                    Context.MODE_PRIVATE);
            int tipCount = preferences.getInt("DETAIL_TIP_COUNT", 0);
            // Counts 0 to 3 show the tip and raise the count. For example, the fifth visit reads 4
            // and hides the tip at once.
            if (tipCount > 3) {
                findViewById(R.id.detail_tip).setVisibility(View.GONE);
            } else {
                SharedPreferences.Editor edt = preferences.edit();
                edt.putInt("DETAIL_TIP_COUNT", ++tipCount);
                edt.commit();
                // DetailTipHider is posted to the tip view and runs 5000 ms later.
                findViewById(R.id.detail_tip).postDelayed(new DetailTipHider(this), 5000);
            }
            MobclickAgent.onEvent(this, "detail_source");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed only when it exists.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
