/*
 * Handles a tap on the detail screen's collect button. It disables and relabels the button, so
 * further taps on it do nothing, and shows a short toast. It then saves the activity's current
 * item through SaveBrowseService.
 */
package com.torvezo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torvezo.R;
import com.torvezo.service.SaveBrowseService;

final class DetailCollectClickListener implements View.OnClickListener {
    final DetailActivity detailActivity;
    final Button         collectButton;
    
    DetailCollectClickListener(DetailActivity activity, Button button) {
        detailActivity = activity;
        collectButton = button;
    }

    @Override
    public final void onClick(View v) {
        collectButton.setEnabled(false);
        collectButton.setText(R.string.has_collect);
        Toast.makeText(detailActivity, R.string.sucess_collect, Toast.LENGTH_SHORT).show();
        SaveBrowseService.saveCollect(detailActivity, detailActivity.item);
    }
}
