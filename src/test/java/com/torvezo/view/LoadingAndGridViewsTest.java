package com.torvezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torvezo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingAndGridViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void loadingOverlaySwallowsTouchesMeantForTheScreenBehind() {
        FrameLayout page = new FrameLayout(context);
        final List<Integer> behind = new ArrayList<>();
        View content = new View(context);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                behind.add(e.getActionMasked());
                return true;
            }
        });
        page.addView(content);
        LayoutInflater.from(context).inflate(R.layout.request_loading_view, page, true);
        RequestLoadingView loading = new RequestLoadingView(page);
        assertTrue(page.findViewById(R.id.loading_view) instanceof LoadingRelativeLayout);
        layout(page, 300, 300);

        loading.showLoading("loading");
        layout(page, 300, 300);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(behind.isEmpty());

        loading.hide();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, behind.size());
    }

    @Test
    public void pageGridViewLaysOutTwoColumnsWithThePagingFooterBelow() {
        PageGridView view = new PageGridView(context, Robolectric.buildAttributeSet().build());
        GridView grid = (GridView) view.getChildAt(0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        layout(view, 400, 800);

        assertEquals(2, grid.getNumColumns());
        assertEquals(4, grid.getChildCount());
        View first = grid.getChildAt(0);
        assertEquals(first.getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(1).getLeft() >= 200);
        assertTrue(grid.getChildAt(2).getTop() >= first.getBottom());
        View footer = view.getChildAt(1);
        assertEquals(grid.getBottom(), footer.getTop());
        assertEquals(400, footer.getWidth());
        assertTrue(footer.getHeight() > 0);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.next_page_layout).getVisibility());
    }
}
