/*
 * Shows the home grid: a CursorLoader reads cached index rows of type 1 from the content provider
 * into an IndexAdapter. The rows sit under two header views of shortcut buttons and above a paging
 * footer. Each delivery of the cursor while page is still 1 starts LoadIndexTask for that page. On
 * success the task deletes the cached rows and saves the fresh ones through InfoStore. After a
 * non-empty page is saved, page moves past 1, so later deliveries start no download. Header button
 * clicks open other activities, with type codes in the intent extras.
 */
package com.torvezo.activity.fragment;

import android.content.Context;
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
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.torvezo.R;
import com.torvezo.activity.CategoryActivity;
import com.torvezo.activity.LoadFragmentActivity;
import com.torvezo.activity.SearchWebActivity;
import com.torvezo.activity.fragment.adapter.IndexAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.database.InfoStore;
import com.torvezo.database.KouaitaoProvider;
import com.torvezo.model.ItemBean;
import com.torvezo.search.SearchPanel;
import com.torvezo.view.NextPageFooter;
import com.torvezo.view.RefreshButtonHolder;

public class IndexFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	int lastVisibleIndex;
	StaggeredGridView gridView;
	RefreshButtonHolder loadingView;
	/**
	 * Next page number to request. It starts at 1 and grows only after a non-empty page is saved.
	 * onLoadFinished and onPreExecute compare it with 1 to tell the first load from later ones.
	 */
	int page = 1;
	LoadIndexTask loadTask;
	/**
	 * Cleared when a page request finishes, whatever its outcome.
	 */
	boolean loading;
	/**
	 * One-shot flag: the next onLoadFinished clears it and selects grid position 1.
	 */
	protected boolean scrollToTopPending;
	IndexAdapter adapter;

	private Handler handler = new IndexHandler(this);
	NextPageFooter footerView;
	AbsListView.OnScrollListener scrollListener = new IndexScrollListener(this);
	/**
	 * Set by onLoaderReset. The next onLoadFinished clears it and selects grid position 0.
	 */
	boolean loaderReset = false;
	private View changeDataView;

	/**
	 * Opens LoadFragmentActivity with fragment kind 3, the category type code and the resolved
	 * title string. For example, the first category button passes its title resource and type 2.
	 */
	private void startLoadFragment(int title, int type) {
		Intent intent = new Intent(getActivity(), LoadFragmentActivity.class);
		intent.putExtra("INDEX_CATE_FRAGMENT_TYPE", type);
		intent.putExtra("LOAD_FRAGNENT_TYPE", 3);
		intent.putExtra("INDEX_CATE_TITLE", getActivity().getResources().getString(title));
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Queues message 0 on the handler instead of acting at once; onDestroyView removes any 0
		// message still queued.
		Message message = handler.obtainMessage();
		message.what = 0;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View view) {
		Intent intent ;
		// Each button takes one of three paths: startLoadFragment with a category type,
		// LoadFragmentActivity with only a LOAD_FRAGNENT_TYPE value (8, 2 or 7), or
		// CategoryActivity. Ids not listed fall to the empty default.
		switch (view.getId()) {
		case R.id.idenx_cate_one:
			startLoadFragment(R.string.index_cate_one, 2);
			break;
		case R.id.idenx_cate_two:
			startLoadFragment(R.string.index_cate_two, 8);
			break;
		case R.id.idenx_cate_three:
			startLoadFragment(R.string.index_cate_three, 9);
			break;
		case R.id.idenx_cate_four:
			intent = new Intent(getActivity(), CategoryActivity.class);
			startActivity(intent);
			break;
		case R.id.index_header_worth:
			intent = new Intent(getActivity(), LoadFragmentActivity.class);
			intent.putExtra("LOAD_FRAGNENT_TYPE", 8);			
			startActivity(intent);
			break;
		case R.id.index_header_shouji:
			startLoadFragment(R.string.index_header_shouji, 13);
			break;
		case R.id.index_header_new:
			intent = new Intent(getActivity(), LoadFragmentActivity.class);
			intent.putExtra("LOAD_FRAGNENT_TYPE", 2);			
			startActivity(intent);
			break;
		case R.id.index_header_nine:
			startLoadFragment(R.string.index_nine_post, 1);
			break;
		case R.id.index_header_ten:
			intent = new Intent(getActivity(), LoadFragmentActivity.class);
			intent.putExtra("LOAD_FRAGNENT_TYPE", 7);			
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Loader 0 asks the provider's index path for rows whose type is "1", the same type string
		// onPostExecute passes to InfoStore.saveIndexes. No projection or sort order is set.
		return new CursorLoader(getActivity(), Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "index"), null, "type = ?", new String[] { "1" }, null);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied.
		View view = inflater.inflate(R.layout.index_fragment_layout, null);
		gridView = (StaggeredGridView) view.findViewById(R.id.grid_view);

		// A new search panel is made for each created view; its callback and the title button's
		// listener both hold this fragment.
		SearchPanel search = new SearchPanel(getActivity());
		search.setListener(new IndexSearchCallback(IndexFragment.this));
		view.findViewById(R.id.title_right_btn).setOnClickListener(new IndexSearchClickListener(IndexFragment.this, search));

		// The headers are inflated against the grid but not attached. They are then added category
		// row first, shop row second.
		View headerShop = inflater.inflate(R.layout.index_header_shop_layout, gridView, false);
		View headerCate = inflater.inflate(R.layout.index_header_cate_layout, gridView, false);

		gridView.addHeaderView(headerCate);
		gridView.addHeaderView(headerShop);

		// The paging footer. It is set to 3 while a later page loads, 0
		// after a non-empty page, 2 after an empty one and 1 after a failed one.
		footerView = new NextPageFooter(getActivity());
		gridView.addFooterView(footerView.getFooterView());
		headerShop.findViewById(R.id.index_header_worth).setOnClickListener(this);
		headerShop.findViewById(R.id.index_header_shouji).setOnClickListener(this);
		headerShop.findViewById(R.id.index_header_new).setOnClickListener(this);
		headerShop.findViewById(R.id.index_header_nine).setOnClickListener(this);
		headerShop.findViewById(R.id.index_header_ten).setOnClickListener(this);
		headerCate.findViewById(R.id.idenx_cate_one).setOnClickListener(this);
		headerCate.findViewById(R.id.idenx_cate_two).setOnClickListener(this);
		headerCate.findViewById(R.id.idenx_cate_three).setOnClickListener(this);
		headerCate.findViewById(R.id.idenx_cate_four).setOnClickListener(this);

		gridView.setOnItemClickListener(new IndexItemClickListener(IndexFragment.this));
		// The same view serves as the refresh button's display, through RefreshButtonHolder, and
		// as its click target.
		changeDataView = view.findViewById(R.id.index_change_data);		
		loadingView = new RefreshButtonHolder(changeDataView);
		changeDataView.setOnClickListener(new IndexClickListener(IndexFragment.this));
		gridView.setOnScrollListener(scrollListener);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A page still loading is dropped; its result would find no activity.
		AsyncTaskUtils.cancelTask(loadTask);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes message 0 if it is still pending, so it is not handled after the view is gone.
		handler.removeMessages(0);
	}

	/**
	 * Restarts loader 0, so the cached rows are delivered again and the grid returns to the top.
	 */
	final void resetLoader() {
		getActivity().getSupportLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * Cancels the task held in loadTask, then starts a new LoadIndexTask for the current page with
	 * 1 as the second argument.
	 */
	final void refreshData() {
		AsyncTaskUtils.cancelTask(loadTask);
		loadTask = new LoadIndexTask();
		loadTask.execute(new Integer[] { page, 1 });
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// A null cursor is ignored, and the grid keeps whatever adapter it had.
		Cursor cursor = (Cursor) data;
		if (cursor == null)
			return;

		// A new adapter is built and set on every delivery, so the grid rebinds from scratch each
		// time the cursor arrives.
		adapter = new IndexAdapter(getActivity());
		gridView.setAdapter(adapter);
		adapter.swapCursor(cursor);

		if (loaderReset) {
			loaderReset = false;
			gridView.setSelection(0);
		}

		// This check runs after the loaderReset one, so when both flags are set the later
		// setSelection(1) wins over position 0.
		if (scrollToTopPending) {
			scrollToTopPending = false;
			gridView.setSelection(1);
		}

		// on the first page the cached rows are followed by a fresh download
		if (page == 1)
			refreshData();
	}
	/**
	 * Wraps the keyword in an ItemBean's description and opens SearchWebActivity with it.
	 */
	final void searchKeyword(String keyword) {
		ItemBean bean = new ItemBean();
		bean.setDescription(keyword);
		SearchWebActivity.start(getActivity(), bean);
	}


	@Override
	public void onLoaderReset(Loader loader) {
		// The flag makes the next delivery scroll to position 0. adapter is null until a first
		// delivery, hence the check before releasing the old cursor.
		loaderReset = true;
		if (adapter != null){
			adapter.swapCursor(null);
		}
	}

	/**
	 * Takes two Integers, the page and a second value, both passed on to getJingList. An exception
	 * is recorded in error rather than thrown, so onPostExecute can tell a failure from a result.
	 */
	final class LoadIndexTask extends AsyncTask {
		private Exception error;

		private RespList<ItemBean> fetchPage(Integer... params) {
			// If the call throws, results stays null and error holds the exception.
			RespList<ItemBean> results = null;
			try {
				results = ((TorvezoApplication) getActivity().getApplication()).getApiClient().getJingList(params[0].intValue(), params[1].intValue());
			} catch (Exception e) {
				error = e;
			}

			// a successful first page replaces the cached index rows; a cancelled task's page is
			// never saved, so it leaves them (its delete would reload the cursor, whose
			// onLoadFinished cancels the next fetch in turn)
			if (1 == params[0].intValue() && error == null && !isCancelled()) {
				Context context = getActivity();
				Uri uri = Uri.withAppendedPath(KouaitaoProvider.CONTENT_URI, "index");
				context.getContentResolver().delete(uri, null, null);
			}
			return results;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchPage((Integer[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			RespList<ItemBean> items = (RespList<ItemBean>) result;
			// loading is cleared and the refresh button restored on every outcome, before the
			// branches.
			loading = false;
			loadingView.showChangeBatch();
			if ((error == null) && (items != null)) {
				// An empty page leaves page unchanged, so the next request asks for the same page
				// number again.
				if (items.size() > 0) {
					// For example, after page 1 succeeds with items, page becomes 2, and the
					// cursor deliveries that follow start no new download.
					page++;
					InfoStore.saveIndexes(getActivity(), items, "1");
					footerView.setState(NextPageFooter.STATE_DONE);
				} else {
					footerView.setState(NextPageFooter.STATE_TOUCH_LOAD);
				}
			} else {
				// A failure on the first page is reported by a toast; a failure on a later page
				// goes to the footer instead.
				if (page == 1) {
					Toast.makeText(getActivity(), R.string.request_update_date_fail, Toast.LENGTH_SHORT).show();
				} else {
					footerView.setState(NextPageFooter.STATE_ERROR);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			// The first page shows progress on the refresh button; later pages show it in the
			// footer.
			if (page == 1) {
				loadingView.showUpdating();
			} else {
				footerView.setState(NextPageFooter.STATE_LOADING);
			}
		}
	}
}
