/*
 * Shows one product list chosen by the INDEX_CATE_TYPE argument. Type 0 loads the "today" list
 * under the new-data title; any other type loads "jingn" under the recommendation title.
 * LoadDataTask fetches the list through the application's API client off the main thread and hands
 * it to a ProductListAdapter. A RequestLoadingView shows progress, hides on success or shows the
 * failure text, and its click listener is given the same cate string. onActivityCreated uses the
 * views set in onCreateView, which the fragment lifecycle runs first.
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

public class IndexNewDataFragment extends Fragment{
	private static final String TAG = IndexNewDataFragment.class.getSimpleName();
	
	private GridView gridView;
	private ProductListAdapter adapter;
	private RequestLoadingView loadingView;
	private TextView titleView;
	
	private LoadDataTask loadTask;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must be non-null here. getInt returns 0 for an absent key, so a missing
		// type falls into the "today" branch.
		Bundle data = getArguments();
		int type = data.getInt("INDEX_CATE_TYPE");
		String cate ;
		if(type == 0){
			cate = "today";
		}else{
			cate = "jingn";
		}
		titleView.setText(type == 0 ? R.string.index_new_data_text : R.string.index_tuijian_text);
		loadData(cate);
		loadingView.setClickListener(new IndexNewDataClickListener(IndexNewDataFragment.this, cate));
	}
	
	/**
	 * Cancels the previous task before starting a new one with the given cate.
	 */
	final void loadData(String cate){
		AsyncTaskUtils.cancelTask(loadTask);
		loadTask = new LoadDataTask();
		loadTask.execute(new String[] { cate });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.index_new_data_layout, null);
		gridView = ((GridView) view.findViewById(R.id.grid_view));
		adapter = new ProductListAdapter(getActivity());
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new IndexNewDataItemClickListener(IndexNewDataFragment.this));
		titleView = (TextView) view.findViewById(R.id.index_new_data_title);
		loadingView = new RequestLoadingView(view);
		return view;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Cancels the task when the view goes, since its callbacks touch adapter and loadingView,
		// both tied to this view.
		AsyncTaskUtils.cancelTask(loadTask);
	}
	
	private final class LoadDataTask extends AsyncTask{
		private Exception error;
		
		private RespList<ItemBean> fetchData(String... cate){
			RespList<ItemBean> items = null;
			try{
				// An exception is kept in error and items stays null, which sends onPostExecute to
				// the failure branch.
				items = ((TorvezoApplication)getActivity().getApplication()).getApiClient().fetchApi(cate[0]);
			}catch(Exception e){
				error = e;
			}
			return items;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchData((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result){
			RespList<ItemBean> list = (RespList<ItemBean>) result;
			// Success needs both no exception and a non-null list; an empty list still counts as
			// success and hides the loading view.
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
