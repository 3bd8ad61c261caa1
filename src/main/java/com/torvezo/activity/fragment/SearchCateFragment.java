/*
 * Search screen with two lists: cateListView for categories and itemListView for keywords. On the
 * first onActivityCreated, a CateFileLoader runs on the shared TaskExecutor. If tabAdapter already
 * exists, as when the view is rebuilt on a kept fragment instance, the stored adapters are
 * reattached instead. searchKeyword wraps a keyword in an ItemBean description and opens
 * SearchWebActivity.
 */
package com.torvezo.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvezo.R;
import com.torvezo.activity.SearchWebActivity;
import com.torvezo.activity.fragment.adapter.CategoryTabAdapter;
import com.torvezo.activity.fragment.adapter.SearchKeyAdapter;
import com.torvezo.android.lib.util.commons.TaskExecutor;
import com.torvezo.model.ItemBean;
import com.torvezo.model.SearchConfig;
import com.torvezo.search.SearchPanel;

public class SearchCateFragment extends Fragment{
	/**
	 * These fields are package-private, so the helper classes built with this fragment can reach
	 * them.
	 */
	SearchKeyAdapter keyAdapter;
	CategoryTabAdapter tabAdapter;
	Handler handler = new SearchCateHandler(this);
	ListView cateListView;
	ListView itemListView;
	SearchConfig config;
	View.OnClickListener clickListener = new SearchCateTagClickListener(SearchCateFragment.this);

	final void searchKeyword(String keyword) {
		ItemBean bean = new ItemBean();
		bean.setDescription(keyword);
		SearchWebActivity.start(getActivity(), bean);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// categories are loaded in the background only the first time
		if (tabAdapter == null) {
			TaskExecutor.getInstance().execute(new CateFileLoader(SearchCateFragment.this));
		} else {
			// Both adapters are reattached together, so this branch relies on keyAdapter having
			// been set alongside tabAdapter.
			cateListView.setAdapter(tabAdapter);
			itemListView.setAdapter(keyAdapter);
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_cate_layout, null);
		SearchPanel search = new SearchPanel(getActivity());
		search.setListener(new SearchCateCallback(SearchCateFragment.this));
		view.findViewById(R.id.title_layout).setOnClickListener(new SearchCateDialogClickListener(SearchCateFragment.this, search));
		// Only the category list gets an item listener here; the keyword list gets none in this
		// method.
		cateListView = (ListView) view.findViewById(R.id.home_search_cate_listview);
		cateListView.setOnItemClickListener(new SearchCateItemClickListener(SearchCateFragment.this));
		itemListView = (ListView) view.findViewById(R.id.home_search_item_listview);
		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	

}
