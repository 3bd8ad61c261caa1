/*
 * Toggles the fragment's secondary title container between VISIBLE and GONE and swaps the tapped
 * button's arrow to match: down when hidden, up when shown.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.torvezo.R;

final class CateToggleClickListener implements View.OnClickListener {

    final CateFragment fragment;

    CateToggleClickListener(CateFragment cateFragment) {
      fragment = cateFragment;
    }

    @Override
    public final void onClick(View v) {
      if (fragment.titleOtherContainer.getVisibility() == View.VISIBLE) {
        fragment.titleOtherContainer.setVisibility(View.GONE);
        // The clicked view is cast to ImageButton, so this listener may only be set on an
        // ImageButton.
        ImageButton toggleBtn = (ImageButton) v;
        toggleBtn.setImageResource(R.drawable.cate_title_item_down);
      } else {
        fragment.titleOtherContainer.setVisibility(View.VISIBLE);
        ImageButton toggleBtn = (ImageButton) v;
        toggleBtn.setImageResource(R.drawable.cate_title_item_up);
      }
    }
  }
