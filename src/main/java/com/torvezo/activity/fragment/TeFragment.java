/*
 * Shows a grid of categories under a fixed title, with the back button hidden. The notes come from
 * a TeLoadRunnable on a background executor and reach the grid through TeHandler as a what=1
 * message. When items is already set, the same message is posted from the cached list instead.
 * Tapping a category starts LoadFragmentActivity with that category's name and id.
 */
package com.torvezo.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.activity.LoadFragmentActivity;
import com.torvezo.android.lib.util.commons.TaskExecutor;
import com.torvezo.model.Note;

import java.util.ArrayList;

public class TeFragment extends Fragment {
	
	GridView categoryGrid;
	
	ArrayList<Note> items;
	
	/**
	 * Created along with the fragment, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler = new TeHandler(this);
	
	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tefragment_layout, container, false);
		
		View backBtn = v.findViewById(R.id.title_left_btn);
		backBtn.setVisibility(View.GONE);
		TextView title = (TextView)v.findViewById(R.id.title);
		title.setText("特价");
		
		this.categoryGrid = (GridView)v.findViewById(R.id.category_gridview);
		this.categoryGrid.setOnItemClickListener(new TeItemClickListener(this));
		
		return v;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// items stays null until the handler stores the first parsed list.
		if(this.items==null){
			TaskExecutor.getInstance().execute(new TeLoadRunnable(this));
		}else{
			Message m = new Message();
			m.what = 1;
			m.obj = items;
			this.handler.sendMessage(m);
		}
		
	}
    /**
     * cid goes out as INDEX_CATE_FRAGMENT_TYPE and text as INDEX_CATE_TITLE, beside two fixed
     * extras.
     */
    final void openCategory(String text,int cid){
 	   Intent i = new Intent(getActivity(), LoadFragmentActivity.class);
 	   i.putExtra("INDEX_CATE_FRAGMENT_TYPE", cid);
 	   i.putExtra("INDEX_CATE_TYPE", true);
 	   i.putExtra("LOAD_FRAGNENT_TYPE", 3);
 	   i.putExtra("INDEX_CATE_TITLE", text);
 	   startActivity(i);
    }
}
