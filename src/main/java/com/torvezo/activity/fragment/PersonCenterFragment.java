/*
 * Personal-center screen whose nine buttons share one click handler. Collection and history open
 * the common screen with codes 2 and 1. Other buttons start an update check, clear the image
 * caches, open feedback or open one of four fixed web pages. For a web page it builds an ItemBean
 * holding the page address in category and a label in price, and hands it to WebActivity.start.
 */
package com.torvezo.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.activity.CommonActivity;
import com.torvezo.activity.FeedbackActivity;
import com.torvezo.activity.WebActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.service.UpgradeApkService;

public class PersonCenterFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = PersonCenterFragment.class.getSimpleName();

	@Override
	public void onClick(View view) {
		// Declared once before the switch, because all case bodies share one scope and several
		// cases assign them.
		Intent intent ;
		ItemBean item;
		switch(view.getId()){
		case R.id.menu_collect:
			CommonActivity.startCommon(getActivity(), 2);
			break;
		case R.id.menu_check_update:
			UpgradeApkService.startCheck(getActivity(), true, true);
			break;
		case R.id.menu_history:
			CommonActivity.startCommon(getActivity(), 1);
			break;
		case R.id.menu_clear:
			// The toast text is fixed and shows before the shared ImageLoader clears its memory
			// and disk caches.
			Toast.makeText(getActivity(), "图片缓存清除成功", Toast.LENGTH_SHORT).show();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			break;
		case R.id.menu_feed_back:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			getActivity().startActivity(intent);
			break;
			case R.id.center_dingdan:
				// Each web case builds a fresh bean, so no values carry over from an earlier
				// click.
				item = new ItemBean();
				item.setCategory("http://h5.m.taobao.com/awp/mtb/mtb.htm?spm=0.0.0.0#!/awp/mtb/olist.htm?sta=4");
				item.setPrice("我的订单");
				WebActivity.start(getActivity(), item);
				break;
			case R.id.center_gouwuche:
				item = new ItemBean();
				item.setPrice("购物车");
				item.setCategory("http://h5.m.taobao.com/awp/base/cart.htm");
				WebActivity.start(getActivity(), item);
				break;
			case R.id.center_wuliu:
				item = new ItemBean();
				item.setPrice("物流信息");
				item.setCategory("http://h5.m.taobao.com/awp/mtb/mtb.htm?spm=0.0.0.0#!/awp/mtb/olist.htm?sta=5");
				WebActivity.start(getActivity(), item);
				break;
			case R.id.center_shoucang:
				item = new ItemBean();
				item.setPrice("宝贝收藏");
				item.setCategory("http://h5.m.taobao.com/fav/index.htm");
				WebActivity.start(getActivity(), item);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Every id handled in onClick is registered here; with no default branch in the switch,
		// other views get no reaction.
		View view = inflater.inflate(R.layout.person_center_fragment_layout, null);
		view.findViewById(R.id.center_dingdan).setOnClickListener(this);
		view.findViewById(R.id.center_gouwuche).setOnClickListener(this);
		view.findViewById(R.id.center_shoucang).setOnClickListener(this);
		view.findViewById(R.id.center_wuliu).setOnClickListener(this);
		view.findViewById(R.id.menu_feed_back).setOnClickListener(this);
		view.findViewById(R.id.menu_history).setOnClickListener(this);
		view.findViewById(R.id.menu_collect).setOnClickListener(this);
		view.findViewById(R.id.menu_check_update).setOnClickListener(this);
		view.findViewById(R.id.menu_clear).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
