/*
 * Shows one category's products in a staggered grid, loaded page by page through the API client's
 * getClassify on an AsyncTask. onCreateView must run before onActivityCreated, which reads the
 * category and title from the arguments and then either requests page 1 or refills the new adapter
 * from the kept items. Each task reads the shared page to pick the full-screen loading view or the
 * footer. A successful non-empty page goes to both the adapter and the kept list.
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
import com.torvezo.model.ItemPage;
import com.torvezo.view.NextPageFooter;
import com.torvezo.view.RequestLoadingView;

/**
 * Paged product grid of the category in argument "INDEX_CATE_FRAGMENT_TYPE", titled by
 * "INDEX_CATE_TITLE". Loaded items are kept so a recreated view refills the adapter.
 */
public class IndexCateFragment extends Fragment {

	private TextView titleText;

	private StaggeredGridView gridView;

	private RequestLoadingView loadingView;

	ProductListAdapter adapter;

	IndexCateTask loadTask;
	/**
	 * The page being loaded; the scroll listener advances it before asking for the next page, so
	 * a retry reloads the same page. Only page 1 uses the full-screen loading and error views.
	 */
	int page = 1;
	/**
	 * Read from the arguments on every onActivityCreated; it is 0 when the key is absent, as
	 * Bundle.getInt defaults.
	 */
	int cateId;
	int lastVisibleIndex;

	// footer states: 0 hidden, 1 error, 2 no more pages, 3 loading
	NextPageFooter footerView;
	/**
	 * Built when the fragment is created, before any view exists; each new grid gets this same
	 * listener.
	 */
	AbsListView.OnScrollListener scrollListener = new IndexCateScrollListener(this);

	/**
	 * Holds every non-empty page added so far, in order.
	 */
	private RespList<ItemBean> items;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.cateId = getArguments().getInt("INDEX_CATE_FRAGMENT_TYPE");
		this.titleText.setText(getArguments().getString("INDEX_CATE_TITLE"));
		// The kept items outlive the view, so a view rebuilt from the back stack takes the else
		// branch and makes no request.
		if (items == null || items.size() == 0) {
			this.page = 1;
			loadPage(this.page, this.cateId);
		} else {
			this.adapter.addProducts(this.items);
		}
	}

	/**
	 * Cancelling the older task makes AsyncTask deliver onCancelled to it instead of
	 * onPostExecute, so an old page cannot be appended after a newer request has started.
	 */
	final void loadPage(int pageNo, int cateId) {
		AsyncTaskUtils.cancelTask(this.loadTask);
		this.loadTask = new IndexCateTask();
		this.loadTask.execute(new Integer[] { Integer.valueOf(pageNo), Integer.valueOf(cateId) });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_cate_fragment_layout, null);
		this.gridView = ((StaggeredGridView) view.findViewById(R.id.list_view));
		this.gridView.setOnScrollListener(scrollListener);
		this.adapter = new ProductListAdapter(getActivity());
		this.footerView = new NextPageFooter(getActivity());
		this.gridView.addFooterView(footerView.getFooterView());
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new IndexCateItemClickListener(this));
		this.loadingView = new RequestLoadingView(view);
		this.loadingView.setClickListener(new IndexCateRefreshClickListener(this));
		this.titleText = (TextView) view.findViewById(R.id.index_cate_title);
		return view;
	}

	/**
	 * Takes the page first and the category id second.
	 */
	final class IndexCateTask extends AsyncTask<Integer, Void, ItemPage> {

		private Exception error;

		@Override
		protected final void onPreExecute() {
			if (IndexCateFragment.this.page == 1) {
				IndexCateFragment.this.loadingView.showLoading(IndexCateFragment.this.getResources().getString(R.string.request_loading_info));
			} else {
				IndexCateFragment.this.footerView.setState(NextPageFooter.STATE_LOADING);
			}
		}

		@Override
		protected final ItemPage doInBackground(Integer[] params) {
			ItemPage data = null;
			try {
				// getActivity() is read on the worker thread; if the fragment is detached by then,
				// the NullPointerException is caught and kept as error.
				TorvezoApplication app = (TorvezoApplication) IndexCateFragment.this.getActivity().getApplication();
				data = app.getApiClient().getClassify(params[0].intValue(), params[1].intValue());
			} catch (Exception e) {
				this.error = e;
			}
			return data;
		}

		@Override
		protected final void onPostExecute(ItemPage result) {
			// The result is dropped once the fragment is detached or the activity is closing.
			if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
				return;
			}
			// No branch here changes page. Trace: page 1 with products appends and keeps them; an
			// exception on page 3 sets the footer to error; a null result with no exception on
			// page 2 leaves everything unchanged.
			if (this.error == null) {
				if (result != null) {
					IndexCateFragment.this.loadingView.showSuccess();
					// A non-null page must carry a non-null list, possibly empty, because getItems
					// is dereferenced at once.
					RespList<ItemBean> products = result.getItems();
					// An empty page sets footer state 2: there are no more pages.
					if (products.size() > 0) {
						IndexCateFragment.this.adapter.addProducts(products);
						// Created lazily on the first non-empty page.
						if (IndexCateFragment.this.items == null) {
							IndexCateFragment.this.items = new RespList<ItemBean>();
						}
						IndexCateFragment.this.items.addAll(products);
						IndexCateFragment.this.footerView.setState(NextPageFooter.STATE_DONE);
					} else {
						IndexCateFragment.this.footerView.setState(NextPageFooter.STATE_TOUCH_LOAD);
					}
				} else if (IndexCateFragment.this.page == 1) {
					IndexCateFragment.this.loadingView.showErrorNoIcon(IndexCateFragment.this.getResources().getString(R.string.request_loading_fail));
				}
			} else if (IndexCateFragment.this.page == 1) {
				IndexCateFragment.this.loadingView.showErrorNoIcon(IndexCateFragment.this.getResources().getString(R.string.request_loading_fail));
			} else {
				IndexCateFragment.this.footerView.setState(NextPageFooter.STATE_ERROR);
			}
		}
	}
}
