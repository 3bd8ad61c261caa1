/*
 * Side menu whose three buttons share one click handler: open the common screen with code 3, start
 * an update check with two true flags, or clear the image loader's caches.
 */
package com.torvezo.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.activity.CommonActivity;
import com.torvezo.service.UpgradeApkService;

public class MenuFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = MenuFragment.class.getSimpleName();

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.menu_shop:
			CommonActivity.startCommon(getActivity(), 3);
			break;
		case R.id.menu_check_update:
			UpgradeApkService.startCheck(getActivity(), true, true);
			break;
		case R.id.menu_clear:
			// The fixed toast is shown before either clear runs. ImageLoader.getInstance is the
			// library's process-wide instance, so both its memory and disk caches are emptied for
			// the whole app.
			Toast.makeText(getActivity(), "图片缓存清除成功", Toast.LENGTH_SHORT).show();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Only these three ids are registered; the switch in onClick has no default, so nothing
		// else reacts.
		View view = inflater.inflate(R.layout.menu_fragment_layout, null);
		view.findViewById(R.id.menu_check_update).setOnClickListener(this);
		view.findViewById(R.id.menu_shop).setOnClickListener(this);
		view.findViewById(R.id.menu_clear).setOnClickListener(this);
		return view;
	}
}
