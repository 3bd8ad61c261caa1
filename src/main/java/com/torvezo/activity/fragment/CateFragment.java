/*
 * Shows a category list read from the provider's cate path, filtered by cateType, above rows of
 * category buttons built from the server's recommends. A CursorLoader reads the local rows. When
 * page 1 is empty, a CateLoadTask fetches a page through the API client, saves its items with
 * InfoStore and advances page. Helper listeners and the handler in this package get this fragment
 * and act on it through its package-visible fields and methods. onDestroyView removes a pending
 * message 1 and cancels the running task.
 */
package com.torvezo.activity.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvezo.R;
import com.torvezo.activity.LoadFragmentActivity;
import com.torvezo.activity.fragment.adapter.CateListAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.database.InfoStore;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.model.Category;
import com.torvezo.model.ItemBean;
import com.torvezo.model.ItemPage;
import com.torvezo.search.SearchPanel;
import com.torvezo.view.NextPageFooter;
import com.torvezo.view.RequestLoadingView;

import java.util.HashMap;
import java.util.List;

public class CateFragment extends Fragment implements LoaderManager.LoaderCallbacks {


    ListView                    listView;
    /**
     * The disabled button of the selected category. Its tag holds that category's code, which
     * buildTitleRow compares against to move the selection into rebuilt rows.
     */
    View                        selectedButton;

    CateListAdapter             adapter;
    NextPageFooter              footerView;
    
    ViewGroup                   titleOneContainer;
    ViewGroup                   titleOtherContainer;
    
    private RequestLoadingView  statusView;
    /**
     * Records, for each type, the page to load next, once a load has succeeded.
     */
    HashMap<Integer, Integer>   pageByType  = new HashMap<Integer, Integer>();

    /**
     * Page of the next network load. Page 1 reports loading and errors through statusView, and
     * later pages through the footer.
     */
    int                         page        = 1;
    int                         firstVisibleIndex;
    /**
     * Type used in the loader's where clause, the network request and the rows saved to the
     * provider.
     */
    int                         cateType    = 1;
    int                         lastVisibleIndex;
    /**
     * Null until a page succeeds. Once set, later pages no longer build category buttons.
     */
    RespList<Category>          cateList;

    /**
     * The most recent load task; reloadCates and onDestroyView cancel it.
     */
    CateLoadTask                loadTask;
    private Handler             handler     = new CateHandler(this);

    AbsListView.OnScrollListener scrollListener = new CateScrollListener(this);
    
    public CateFragment() {}

    /**
     * Builds the title rows of category buttons: the first row in titleOneContainer, the others in
     * titleOtherContainer.
     */
    final void showCategories(List<Category> recommends) {
        // An empty list adds no rows. Rows are appended to the containers, never replaced.
        int count = recommends.size();
        if (count != 0) {
            final int firstRowCount = 4;
            final int lastRowCount = 3;
            if (count <= firstRowCount) {
                View titleRow = buildTitleRow(count, recommends);
                titleOneContainer.addView(titleRow);
            } else {
                View titleRow = buildTitleRow(firstRowCount, recommends.subList(0, firstRowCount));
                titleOneContainer.addView(titleRow);

                // Example: 12 categories give a first row of 4, then (12-4)/3 = 2 whole rows
                // (indices 4-6 and 7-9) and 8%3 = 2 left over, shown as a last row of indices
                // 10-11.
                int wholeRowCount = (count - firstRowCount) / lastRowCount;
                int restBtnCount = (count - firstRowCount) % lastRowCount;
                // Example: 6 categories give no whole row beyond the first, so a single row of the
                // 2 leftovers (indices 4-5) goes into titleOtherContainer.
                if (wholeRowCount == 0) {
                    titleRow = buildTitleRow(restBtnCount, recommends.subList(firstRowCount, firstRowCount + restBtnCount));
                    titleOtherContainer.addView(titleRow);
                } else {
                    for (int i = 0; i < wholeRowCount; i++) {
                        titleRow = buildTitleRow(lastRowCount, recommends.subList(i * lastRowCount + firstRowCount, (i + 1) * lastRowCount + firstRowCount));
                        titleOtherContainer.addView(titleRow);
                    }
                    if (restBtnCount != 0) {
                        titleRow = buildTitleRow(restBtnCount, recommends.subList(count - restBtnCount, count));
                        titleOtherContainer.addView(titleRow);
                    }
                }
            }
        }
    }

    /**
     * Inflates one row with four button slots and a next button, then shows and labels the first
     * lineBtnCount slots. The slot at index 3 also makes the next button visible and attaches a
     * CateToggleClickListener. A count above four stops at the fifth slot, since no view matches
     * it.
     */
    final View buildTitleRow(int lineBtnCount, List<Category> lineCates) {
        LinearLayout titleRow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cate_fragment_title_one_layout, null);
        for (int i = 0; i < lineBtnCount; i++) {
            Button titleBtn = null;
            if (i == 0) {
                titleBtn = (Button) titleRow.findViewById(R.id.cate_title_btn_one);
            }
            if (i == 1) {
                titleBtn = (Button) titleRow.findViewById(R.id.cate_title_btn_two);
            }
            if (i == 2) {
                titleBtn = (Button) titleRow.findViewById(R.id.cate_title_btn_three);
            }
            if (i == 3) {
                titleBtn = (Button) titleRow.findViewById(R.id.cate_title_btn_four);
                View nextBtn = titleRow.findViewById(R.id.cate_title_btn_next);
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setOnClickListener(new CateToggleClickListener(this));
            }
            if (titleBtn == null) {
                break;
            }
            Category cate = lineCates.get(i);
            //set selected
            if (this.selectedButton == null) {
                this.selectedButton = titleBtn;
                this.selectedButton.setEnabled(false);
                this.selectedButton.setTag(cate.getCateCode());
            } else if (cate.getCateCode().equals(this.selectedButton.getTag())) {
                this.selectedButton = titleBtn;
                this.selectedButton.setEnabled(false);
                this.selectedButton.setTag(cate.getCateCode());
            }
            
            titleBtn.setVisibility(View.VISIBLE);
            titleBtn.setText(cate.getCateName());
            titleBtn.setOnClickListener(new CateTabClickListener(this, cate));

        }
        return titleRow;
    }

    // Cancels the running load and starts a new one for the given page and type.
    final void reloadCates(int loadPage, int loadType) {
        AsyncTaskUtils.cancelTask(this.loadTask);
        this.loadTask = new CateLoadTask();
        // Argument order matters: loadCates reads params[0] as the page and params[1] as the type.
        this.loadTask.execute(loadPage, loadType);
    }

    /**
     * Opens LoadFragmentActivity with load type 4, passing the key as both the search key and the
     * displayed name.
     */
    final void openSearch(String key) {
        Intent searchIntent = new Intent(getActivity(), LoadFragmentActivity.class);
        searchIntent.putExtra("SEARCH_FRAGMENT_KEY", key);
        searchIntent.putExtra("SEARCH_FRAGMENT_NAME", key);
        searchIntent.putExtra("LOAD_FRAGNENT_TYPE", 4);
        this.startActivity(searchIntent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts message 1 instead of acting at once, so the handler runs it in a later pass of its
        // looper, after this callback returns.
        Message handleMsg = handler.obtainMessage();
        handleMsg.what = 1;
        handler.sendMessage(handleMsg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "cate");
        // cateType is read only when the loader is created, so a later change to it needs a new or
        // restarted loader before the query uses it.
        return new CursorLoader(getActivity(), uri, null, "type = ?", new String[] { cateType + "" }, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cate_fragment_layout, null);
        titleOneContainer = (ViewGroup) view.findViewById(R.id.cate_title_one);
        titleOtherContainer = (ViewGroup) view.findViewById(R.id.cate_title_other);

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnScrollListener(scrollListener);
        adapter = new CateListAdapter(getActivity());
        footerView = new NextPageFooter(getActivity());
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView once an adapter is set.
        listView.addFooterView(footerView.getFooterView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CateItemClickListener(this));

        this.statusView = new RequestLoadingView(view);
        this.statusView.setClickListener(new CateRefreshClickListener(this));

        // The search panel is reached only through the title bar's click listener and the search
        // callback set on it.
        final SearchPanel searchPanel = new SearchPanel(getActivity());
        searchPanel.setListener(new CateSearchCallback(this));
        view.findViewById(R.id.title_layout).setOnClickListener(new CateSearchClickListener(this, searchPanel));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents a pending message 1 from running after the view is gone, and a running load
        // from reaching it. A new view loads again: page 1 through the loader, later pages on a
        // scroll.
        handler.removeMessages(1);
        AsyncTaskUtils.cancelTask(loadTask);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (cursor != null) {
            // Only an empty cursor on page 1 starts a network load. This path does not cancel an
            // existing loadTask. An empty cursor on a later page is shown as it is. Either way the
            // adapter takes the new cursor, as the loader closes the old one.
            if (page == 1 && cursor.getCount() == 0) {
                loadTask = new CateLoadTask();
                loadTask.execute(page, cateType);
            } else {
                this.statusView.hide();
            }
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Takes the cursor away from the adapter before the loader closes it, so the list stops
        // reading from it.
        adapter.swapCursor(null);
    }

    /**
     * Fetches one page of categories in the background. For page 1, its callbacks update
     * statusView; for later pages, they update the footer. onPostExecute uses the fragment's page
     * and cateType at the time it runs, and these can differ from the values passed to execute.
     */
    final class CateLoadTask extends AsyncTask<Integer, Void, ItemPage> {
        private Exception loadError;

        private ItemPage loadCates(Integer... params) {
            ItemPage itemPage = null;
            try {
                // getActivity() runs on the background thread. If the fragment has been detached,
                // it returns null, and the resulting NullPointerException is kept as loadError.
                TorvezoApplication application = (TorvezoApplication) getActivity().getApplication();
                itemPage = application.getApiClient().getCategories(params[0].intValue(), params[1].intValue());
            } catch (Exception e) {
                this.loadError = e;
            }
            return itemPage;
        }

        @Override
        protected final ItemPage doInBackground(Integer... params) {
            return loadCates(params);
        }

        @Override
        protected final void onPostExecute(ItemPage itemPage) {
            // No error with a page: items are stored and page advances. A null page with no error,
            // or any error, on page 1: full-screen error. An error on a later page: footer error.
            // A null page on a later page changes nothing.
            if (this.loadError == null) {
                if (itemPage != null) {
                    RespList<ItemBean> cates = itemPage.getItems();
                    // A non-empty page is saved under cateType and sets the footer to STATE_DONE;
                    // an empty page sets STATE_TOUCH_LOAD.
                    if (cates.size() > 0) {
                        InfoStore.saveCategories(getActivity(), cates, cateType + "");
                        footerView.setState(NextPageFooter.STATE_DONE);
                    } else {
                        footerView.setState(NextPageFooter.STATE_TOUCH_LOAD);
                    }

                    if (cateList == null) {
                        RespList<Category> recommends = itemPage.getRecommends();
                        cateList = recommends;
                        showCategories(recommends);
                    }
                    // The page advances on any page, even an empty one, and is recorded as the
                    // type's next page.
                    page++;
                    // Example: after page 1 succeeds, page becomes 2 and pageByType maps cateType
                    // to 2.
                    pageByType.put(cateType, page);
                } else if (page == 1) {
                    statusView.showErrorNoIcon(getResources().getString(R.string.request_loading_fail));
                }
            } else if (page == 1) {
                statusView.showErrorNoIcon(getResources().getString(R.string.request_loading_fail));
            } else {
                footerView.setState(NextPageFooter.STATE_ERROR);
            }
        }

        @Override
        protected final void onPreExecute() {
            // Runs on the UI thread before the request. Page 1 shows the full-screen loading view,
            // and later pages set the footer to loading.
            if (page == 1) {
                statusView.showLoading(getResources().getString(R.string.request_loading_info));
            } else {
                footerView.setState(NextPageFooter.STATE_LOADING);
            }
        }
    }

}
