/*
 * Loads the shop list through the application's API client and shows it in a grid titled with the
 * shop name string. A ShopTask fetches the list in the background. On success the result is kept
 * in shops, so a later onActivityCreated on the same instance refills the new adapter from it
 * without a request. loadShops cancels the previous task first, and the retry listener calls it
 * again after a failure.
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
import com.torvezo.activity.fragment.adapter.ShopListAdapter;
import com.torvezo.android.lib.util.commons.AsyncTaskUtils;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.Order;
import com.torvezo.view.RequestLoadingView;

public class ShopFragment extends Fragment {
	
	private static final String TAG = ShopFragment.class.getSimpleName();
	
	private GridView gridView;
    
    private TextView titleText;
    private RequestLoadingView loadingView;

    private ShopListAdapter adapter;
    
    private ShopTask task;
    
    private RespList<Order> shops;
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null list and an empty list both count as not loaded, so an empty result is fetched
		// again the next time.
		if(shops==null||shops.size()<=0){
	    	loadShops();
			// The retry listener is attached only on this branch, where a request is made.
			this.loadingView.setClickListener(new ShopRetryListener(this));
		}else{
			// The cached shops go into the fresh adapter that onCreateView has just built.
			adapter.addItems(shops);
		}
		
	}

    final void loadShops(){
    	AsyncTaskUtils.cancelTask(this.task);
	    this.task = new ShopTask();
	    // No parameters are passed, because getShops takes none.
	    this.task.execute(new String[] {});
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_layout, null);
		this.gridView = (GridView)view.findViewById(R.id.grid_view);
		this.adapter = new ShopListAdapter(getActivity());
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new ShopItemClickListener(this));
		this.titleText = (TextView)view.findViewById(R.id.index_new_data_title);
		this.titleText.setText(R.string.shop_name);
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
	    // The task is cancelled along with the views that its callbacks update.
	    AsyncTaskUtils.cancelTask(this.task);
	}
	
	private final class ShopTask extends AsyncTask<String, Void, RespList<Order>> {
		
		private Exception error;

		@Override
		protected final void onPreExecute() {
			 loadingView.showLoading(getResources().getString(R.string.request_loading_info));
		}
		
	    @Override
	    protected final RespList<Order> doInBackground(String... params) {
	    	RespList<Order> data = null;
	    	try {
				data = (((TorvezoApplication) getActivity().getApplication())).getApiClient()
						       .getShops();
			} catch (Exception e) {
				error = e;
			}
	        return data;
	    }

		@Override
		protected final void onPostExecute(RespList<Order> result) {
	    	//如果有异常，或者获取数据为空
	    	if (error != null || result == null) {
				loadingView.showErrorNoIcon(getResources().getString(R.string.request_loading_fail));
			} else {
				// The result is kept so the grid can be refilled without a request when the view
				// is recreated.
				shops = result;
				adapter.addItems(result);
				loadingView.hide();
			 }
	    }
	}
}
