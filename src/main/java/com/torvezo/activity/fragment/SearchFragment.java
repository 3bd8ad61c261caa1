/*
 * Shows paged search results in a staggered grid for the key and title passed in the fragment's
 * arguments. Each page is fetched by a SearchTask through the application's API client, and
 * loadPage cancels any running task before it starts a new one. The field page holds the next page
 * to fetch and advances only on a successful response, so the retry and scroll listeners ask for
 * the same page again after a failure. Page 1 reports progress and errors through the full-screen
 * loading view, and later pages report through the grid footer.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.torvezo.R;
import com.torvezo.activity.fragment.adapter.SearchListAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.SearchPage;
import com.torvezo.view.NextPageFooter;
import com.torvezo.view.RequestLoadingView;

public class SearchFragment extends Fragment {
	
	private static final String TAG = SearchFragment.class.getSimpleName();
	
	private StaggeredGridView gridView;
	private TextView emptyText;
    
   	private TextView titleText;
    private RequestLoadingView loadingView;
    
    String searchKey;
    
    private String searchName;

    SearchListAdapter adapter;
    
    /**
     * The scroll listener shares this field and checks its status so that it does not start a
     * second load.
     */
    SearchTask task;
    /**
     * Next page to request, starting at 1.
     */
    int page = 1;
    /**
     * Last visible grid position, written by the scroll listener and compared there with the
     * adapter count.
     */
    int lastVisibleItem;
    
    // footer states: 0 hidden, 1 error, 2 no more pages, 3 loading
    NextPageFooter footerView;
    AbsListView.OnScrollListener  scrollListener = new SearchScrollListener(this);
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments bundle must be set, or getArguments() returns null and this line throws.
		searchKey = getArguments().getString("SEARCH_FRAGMENT_KEY");
		searchName = getArguments().getString("SEARCH_FRAGMENT_NAME");
	
		titleText.setText(searchName);
		// The first load starts here, after onCreateView has built the views the task updates.
		loadPage(this.page, searchKey);
		
		loadingView.setClickListener(new SearchRetryListener(this));
	}

    final void loadPage(int pageNo, String key){
    	// Cancelling first means this method keeps at most one search running. The page number is
    	// sent as a string.
    	AsyncTaskUtils.cancelTask(this.task);
	    this.task = new SearchTask();
	    // The parameter order is page then key, which is how doInBackground reads them.
	    this.task.execute(new String[] { pageNo+"", key });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_layout, null);
		this.emptyText = (TextView)view.findViewById(R.id.search_show_txt);
		this.gridView = (StaggeredGridView)view.findViewById(R.id.grid_view);
		this.adapter = new SearchListAdapter(getActivity());
		this.footerView = new NextPageFooter(getActivity());
		this.gridView.addFooterView(footerView.getFooterView());
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new SearchItemClickListener(this));
		this.gridView.setOnScrollListener(this.scrollListener);
		
		this.titleText = (TextView)view.findViewById(R.id.index_new_data_title);
		this.loadingView = new RequestLoadingView(view);
		
		return view;
	}

    @Override 
    public void onDestroy() {
      super.onDestroy();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	    // The running task is cancelled along with the views, because its callbacks update them.
	    AsyncTaskUtils.cancelTask(this.task);
	}
	
	final class SearchTask extends AsyncTask<String, Void, SearchPage> {
		
		private Exception error;

		@Override
		protected final void onPreExecute() {
			// page still holds the number being requested, because it only advances in
			// onPostExecute.
			if(page==1){
			 loadingView.showLoading(getResources().getString(R.string.request_loading_info));
			}else{
				footerView.setState(NextPageFooter.STATE_LOADING);
			}
		}
		
	    @Override
	    protected final SearchPage doInBackground(String... params) {
	    	SearchPage data = null;
	    	try {
				// getActivity() runs on the background thread. If it is null, the
				// NullPointerException is caught and stored as the error.
				data = (((TorvezoApplication) getActivity().getApplication())).getApiClient()
						       .search(params[0], params[1]);
			} catch (Exception e) {
				error = e;
			}
	        return data;
	    }

		@Override
		protected final void onPostExecute(SearchPage result) {
	    	// A response counts as success with no error and an item list, even an empty one. A null
	    	// list takes the failure branch.
	    	if (error == null&&result != null&&result.getItems() != null) {
	    		if(page == 1){
	    			loadingView.hide();
	    		}
	    		// If the total is zero, the first page shows the empty text.
	    		// The footer is set to 2, as on an empty later page, so the scroll listener stops paging.
	    		if(result.getTotal()>0&&result.getItems().size()>0){
			    	if(page == 1){
			    		emptyText.setVisibility(View.GONE);
			    	}
	    			// Any footer state other than STATE_TOUCH_LOAD lets the scroll listener
	    			// request the next page.
	    			footerView.setState(NextPageFooter.STATE_DONE);
	    		}else{
	    			if(page == 1){
	    				emptyText.setVisibility(View.VISIBLE);
	    			}
	    			footerView.setState(NextPageFooter.STATE_TOUCH_LOAD);
	    		}
	    		// The page advances even after an empty page. For example, an empty page 3 leaves
	    		// page at 4.
	    		page++;
	    		// Items are appended, so earlier pages stay in the grid.
	    		adapter.addItems(result.getItems());
			 } else {
				 // On failure page is left unchanged, so a retry requests the same page again.
				 if(page == 1){
				   loadingView.showErrorNoIcon(getResources().getString(R.string.request_loading_fail));
				 }else{
					footerView.setState(NextPageFooter.STATE_ERROR); 
				 }
			 }
	    }
	}
}
