/*
 * Vertical layout stacking a two-column GridView above a paged-loading footer, both created in
 * code when the view is built from XML attributes.
 */
package com.torvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

public class PageGridView extends LinearLayout {

	private GridView gridView;

	private NextPageFooter footer;

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		gridView = new GridView(getContext());
		setOrientation(LinearLayout.VERTICAL);
		addView(gridView);
		gridView.setNumColumns(2);
		// addView has already given the grid default LinearLayout params, so they can be edited in
		// place here.
		gridView.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
		gridView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		footer = new NextPageFooter(getContext());
		addView(footer.getFooterView());

	}

}
