/*
 * Shows a paged product feed in a staggered grid. WorthTask fetches each page by number through
 * the application's API client, and loadPage cancels any running task first. Products that arrive
 * are appended both to the adapter and to items, so a recreated view refills the grid from items
 * without a request. page holds the next page number, which the scroll and refresh listeners use.
 * Page 1 reports through the full-screen loading view, and later pages report through the footer.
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
import com.torvezo.activity.fragment.adapter.ProductListAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemBean;
import com.torvezo.view.NextPageFooter;
import com.torvezo.view.RequestLoadingView;

public class WorthFragment extends Fragment {
	
	
	private TextView titleText;
	
	private StaggeredGridView gridView;
    
    private RequestLoadingView loadingView;

    ProductListAdapter adapter;
    
    /**
     * The scroll listener shares this field and reads its status.
     */
    WorthTask task;
    /**
     * Next page to request; only a non-null response advances it.
     */
    int page = 1;
    /**
     * Last visible grid position, written by the scroll listener.
     */
    int lastVisibleIndex;
    
    // footer states: 0 hidden, 1 error, 2 no more pages, 3 loading
    NextPageFooter footerView;
    AbsListView.OnScrollListener  scrollListener = new WorthScrollListener(this);

	/**
	 * Every product loaded so far across pages; it outlives the view for as long as this fragment
	 * instance lives.
	 */
	private RespList<ItemBean> items;
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// titleText was set in onCreateView, which runs before this callback.
		this.titleText.setText(R.string.index_worth_guang);
		if (items == null || items.size() == 0){
			// Reset to 1 so that a load after an empty cache starts over. For example, page 3 left
			// by two empty pages goes back to 1.
			this.page = 1;
			loadPage(this.page);
		}else{
			// The fresh adapter is refilled from the cache, and page is kept so that scrolling
			// carries on from where it stopped.
			this.adapter.addProducts(this.items);
		}
	}

    final void loadPage(int pageNo){
    	AsyncTaskUtils.cancelTask(this.task);
	    this.task = new WorthTask();
	    // The page number is the task's only parameter.
	    this.task.execute(new Integer[] { Integer.valueOf(pageNo) });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_cate_fragment_layout, null);
		this.gridView = ((StaggeredGridView)view.findViewById(R.id.list_view));
		this.gridView.setOnScrollListener(scrollListener);
		this.adapter = new ProductListAdapter(getActivity());
		this.footerView = new NextPageFooter(getActivity());
		this.gridView.addFooterView(footerView.getFooterView());
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new WorthItemClickListener(this));
		this.loadingView = new RequestLoadingView(view);
		// The retry action on the loading view goes through WorthRefreshClickListener.
		this.loadingView.setClickListener(new WorthRefreshClickListener(this));
		this.titleText = (TextView)view.findViewById(R.id.index_cate_title);
		return view;
	}

	final class WorthTask extends AsyncTask<Integer, Void, RespList<ItemBean>>{

		private Exception error;

		@Override
		protected final void onPreExecute(){
			// page still holds the page being requested, because it only advances in
			// onPostExecute.
			if (WorthFragment.this.page == 1) {
				WorthFragment.this.loadingView.showLoading(WorthFragment.this.getResources().getString(R.string.request_loading_info));
			} else {
				WorthFragment.this.footerView.setState(NextPageFooter.STATE_LOADING);
			}
		}
		
		@Override
		protected final RespList<ItemBean> doInBackground(Integer[] params){
			RespList<ItemBean> data = null;
			try {
			   TorvezoApplication app = (TorvezoApplication)WorthFragment.this.getActivity().getApplication();
			   data = app.getApiClient().getFeed(params[0].intValue());
			} catch (Exception e) {
			   this.error = e;
			}
			return data;
		}
		
		@Override
		protected final void onPostExecute(RespList<ItemBean> result){
			// The result is dropped once the screen is gone, since the views below would belong to
			// a closed activity.
			if(getActivity()==null||getActivity().isFinishing()||isDetached()){
				return;
			}
			if (this.error == null) {
				if (result != null) {
					// The page advances on any response, even an empty one. For example, a success
					// on page 1 makes it 2.
					WorthFragment.this.page++;
					WorthFragment.this.loadingView.showSuccess();
					// The footer goes to STATE_DONE after products arrive, or to STATE_TOUCH_LOAD
					// after an empty page.
					if (result.size() > 0) {
						WorthFragment.this.adapter.addProducts(result);
						if (WorthFragment.this.items == null) {
							WorthFragment.this.items = new RespList<ItemBean>();
						}
						WorthFragment.this.items.addAll(result);
						WorthFragment.this.footerView.setState(NextPageFooter.STATE_DONE);
					} else {
						WorthFragment.this.footerView.setState(NextPageFooter.STATE_TOUCH_LOAD);
					}
				} else if (WorthFragment.this.page == 1) {
					WorthFragment.this.loadingView.showErrorNoIcon(WorthFragment.this.getResources().getString(R.string.request_loading_fail));
				}
			} else if (WorthFragment.this.page == 1) {
				WorthFragment.this.loadingView.showErrorNoIcon(WorthFragment.this.getResources().getString(R.string.request_loading_fail));
			} else {
				// Errors after page 1 only mark the footer. page stays the same, so the same page
				// can be requested again.
				WorthFragment.this.footerView.setState(NextPageFooter.STATE_ERROR);
			}
		}
	}
}
