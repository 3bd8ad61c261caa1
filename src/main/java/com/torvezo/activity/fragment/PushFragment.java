/*
 * Shows products fetched from the address in the PUSH_URL argument, under the PUSH_TITLE text,
 * reusing the index_new_data layout. LoadPushTask calls the API client's fetchUrl off the main
 * thread. It then gives the list to the adapter and hides the loading view, or shows the failure
 * text. The loading view's click listener receives the same url.
 */
package com.torvezo.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.activity.fragment.adapter.ProductListAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.ItemBean;
import com.torvezo.view.RequestLoadingView;

public class PushFragment extends Fragment{
	private static final String TAG = PushFragment.class.getSimpleName();

	private TextView titleView;
	private GridView gridView;
	private ProductListAdapter adapter;
	private RequestLoadingView loadingView;
	
	private LoadPushTask loadTask;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must be non-null. An absent title key gives null, which leaves the title
		// view empty.
		String url = getArguments().getString("PUSH_URL");
		String title = getArguments().getString("PUSH_TITLE");
		titleView.setText(title);
		loadPushData(url);
		loadingView.setClickListener(new PushClickListener(PushFragment.this, url));
	}
	
	/**
	 * Cancels the previous task before starting a new one for the given url.
	 */
	final void loadPushData(String url){
		AsyncTaskUtils.cancelTask(loadTask);
		loadTask = new LoadPushTask();
		loadTask.execute(new String[] { url });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.index_new_data_layout, null);
		gridView = (GridView) view.findViewById(R.id.grid_view);
		adapter = new ProductListAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PushItemClickListener(PushFragment.this));
		titleView = (TextView) view.findViewById(R.id.index_new_data_title);
		loadingView = new RequestLoadingView(view);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the task when the view goes, since its callbacks write to adapter and
		// loadingView.
		AsyncTaskUtils.cancelTask(loadTask);
	}
	
	private final class LoadPushTask extends AsyncTask{
		private Exception error;
		
		private RespList<ItemBean> fetchPushData(String... url){
			RespList<ItemBean> items = null;
			try{
				// An exception is stored in error and items stays null, so onPostExecute shows the
				// failure text.
				items = ((TorvezoApplication)getActivity().getApplication()).getApiClient().fetchUrl(url[0]);
			}catch(Exception e){
				error = e;
			}
			return items;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchPushData((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result){
			RespList<ItemBean> list = (RespList<ItemBean>) result;
			// Both checks must pass; an empty list still counts as success and hides the loading
			// view.
			if(error == null && list != null){
				adapter.addProducts(list);
				loadingView.hide();				
			}else{
				loadingView.showErrorNoIcon(getResources().getString(R.string.request_loading_fail));
			}
		}
		
		@Override
		protected void onPreExecute() {
			loadingView.showLoading(getResources().getString(R.string.request_loading_info));
		}
	}
}
