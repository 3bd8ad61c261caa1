/*
 * Shows the daily picks in a staggered grid, fetched a page at a time from the app's API client on
 * an AsyncTask. onCreateView must run first to build the grid, footer and loading view;
 * onActivityCreated then either requests page 1 or refills the new adapter from the kept items.
 * The task reads the shared page counter to choose between the full-screen loading view and the
 * footer. On success it advances the counter and appends to both the adapter and the kept list.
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
import com.torvezo.activity.fragment.adapter.ProductItemAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemExtra;
import com.torvezo.view.NextPageFooter;
import com.torvezo.view.RequestLoadingView;

/**
 * Paged grid of the daily picks. Loaded items are kept so a recreated view refills the adapter
 * instead of fetching again.
 */
public class EveryTenFragment extends Fragment {

	private TextView titleText;

	private StaggeredGridView gridView;

	private RequestLoadingView loadingView;

	ProductItemAdapter adapter;

	EveryTenTask loadTask;
	/**
	 * Only the value 1 selects the full-screen loading and error views; later pages use the
	 * footer.
	 */
	int page = 1;
	int lastVisibleIndex;

	// footer states: 0 hidden, 1 error, 2 no more pages, 3 loading
	NextPageFooter footerView;
	/**
	 * Built when the fragment is created, before any view exists; each new grid from onCreateView
	 * gets this same listener.
	 */
	AbsListView.OnScrollListener scrollListener = new EveryTenScrollListener(this);

	/**
	 * Holds every non-empty page added so far, in order.
	 */
	private RespList<ItemExtra> items;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.titleText.setText(R.string.index_header_ten);
		// The kept items live as long as the fragment instance, so a view rebuilt after the back
		// stack takes the else branch without a request, and page keeps its advanced value.
		if (items == null || items.size() == 0) {
			this.page = 1;
			loadPage(this.page);
		} else {
			this.adapter.addItems(this.items);
		}
	}

	/**
	 * Cancelling a running task makes AsyncTask call onCancelled instead of onPostExecute, so an
	 * older request cannot append its page after a newer one has started.
	 */
	final void loadPage(int pageNo) {
		AsyncTaskUtils.cancelTask(this.loadTask);
		this.loadTask = new EveryTenTask();
		this.loadTask.execute(new Integer[] { Integer.valueOf(pageNo) });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_cate_fragment_layout, null);
		this.gridView = ((StaggeredGridView) view.findViewById(R.id.list_view));
		this.gridView.setOnScrollListener(scrollListener);
		this.adapter = new ProductItemAdapter(getActivity());
		this.footerView = new NextPageFooter(getActivity());
		this.gridView.addFooterView(footerView.getFooterView());
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new EveryTenItemClickListener(this));
		this.loadingView = new RequestLoadingView(view);
		this.loadingView.setClickListener(new EveryTenRefreshClickListener(this));
		this.titleText = (TextView) view.findViewById(R.id.index_cate_title);
		return view;
	}

	final class EveryTenTask extends AsyncTask<Integer, Void, RespList<ItemExtra>> {

		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns, so no extra synchronisation is needed.
		 */
		private Exception error;

		@Override
		protected final void onPreExecute() {
			if (EveryTenFragment.this.page == 1) {
				EveryTenFragment.this.loadingView.showLoading(EveryTenFragment.this.getResources().getString(R.string.request_loading_info));
			} else {
				EveryTenFragment.this.footerView.setState(NextPageFooter.STATE_LOADING);
			}
		}

		@Override
		protected final RespList<ItemExtra> doInBackground(Integer[] params) {
			RespList<ItemExtra> data = null;
			try {
				// getActivity() is read on the worker thread; if the fragment was detached by
				// then, the NullPointerException is caught and kept as error.
				TorvezoApplication app = (TorvezoApplication) EveryTenFragment.this.getActivity().getApplication();
				data = app.getApiClient().getDaily(params[0].intValue());
			} catch (Exception e) {
				this.error = e;
			}
			return data;
		}

		@Override
		protected final void onPostExecute(RespList<ItemExtra> result) {
			// The result is dropped once the fragment is detached or the activity is closing.
			if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
				return;
			}
			// Trace for page 1: a non-empty list is appended and kept, and page becomes 2. A null
			// result with no exception shows the full-screen error on page 1, but on a later page
			// it changes neither the footer nor page.
			if (this.error == null) {
				if (result != null) {
					// The page advances on any response, even an empty one.
					EveryTenFragment.this.page++;
					EveryTenFragment.this.loadingView.showSuccess();
					// An empty page sets footer state 2: there are no more pages.
					if (result.size() > 0) {
						EveryTenFragment.this.adapter.addItems(result);
						if (EveryTenFragment.this.items == null) {
							EveryTenFragment.this.items = new RespList<ItemExtra>();
						}
						EveryTenFragment.this.items.addAll(result);
						EveryTenFragment.this.footerView.setState(NextPageFooter.STATE_DONE);
					} else {
						EveryTenFragment.this.footerView.setState(NextPageFooter.STATE_TOUCH_LOAD);
					}
				} else if (EveryTenFragment.this.page == 1) {
					EveryTenFragment.this.loadingView.showErrorNoIcon(EveryTenFragment.this.getResources().getString(R.string.request_loading_fail));
				}
			} else if (EveryTenFragment.this.page == 1) {
				EveryTenFragment.this.loadingView.showErrorNoIcon(EveryTenFragment.this.getResources().getString(R.string.request_loading_fail));
			} else {
				EveryTenFragment.this.footerView.setState(NextPageFooter.STATE_ERROR);
			}
		}
	}
}
