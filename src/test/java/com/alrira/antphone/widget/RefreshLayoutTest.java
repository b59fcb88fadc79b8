/*
 * RefreshLayout: a pull down at the top of the list (when enabled) starts a refresh that a new first
 * page ends; reaching the bottom with the load-more model open asks for the next page once at a
 * time, and loadFinish ends paging.
 */
package com.alrira.antphone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshLayoutTest {
    /**
     * A fresh layout for each test, with a 30-row adapter and a recording listener.
     */
    private RefreshLayout layout;
    /**
     * refreshes counts onRefresh calls; pages records each page number passed to onLoadMore.
     */
    private int refreshes;
    private final List<Integer> pages = new ArrayList<>();

    @Before
    public void setUp() {
        layout = new RefreshLayout(RuntimeEnvironment.getApplication());
        // Thirty rows of 50 px make 1500 px of content in a 600 px view, which is enough to scroll
        // and to have a bottom.
        layout.getRecyclerView().setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        layout.setOnRefreshListener(new RefreshLayout.OnListRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        });
        relayout();
    }

    /**
     * Measures at exactly 300 by 600 and lays out, so the list has rows and any scroll or touch
     * change is applied before the asserts.
     */
    private void relayout() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 600);
    }

    /**
     * Presses at y 100, then moves 10 px past the touch slop so the drag is taken as a pull. It
     * then moves down in 50 px steps and lifts at 500. With a slop of 8, the moves land at 118,
     * 158, 208 and so on up to 458, a pull of about 400 px in all.
     */
    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        int slop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 110 + slop, 0));
        for (int y = 150 + slop; y <= 500; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        relayout();
    }

    /**
     * Scrolls up by 200 first, so each call really moves the list and arrives at the bottom again.
     * The 5000 px scroll is more than the 900 px range, so it always reaches the end.
     */
    private void scrollToBottom() {
        layout.getRecyclerView().scrollBy(0, -200);
        layout.getRecyclerView().scrollBy(0, 5000);
        relayout();
    }

    @Test
    public void pullAtTopRefreshesOnlyWhenEnabled() {
        // Pulling at the top with the layout enabled starts exactly one refresh.
        pullDown();
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        layout.setNewData(null);
        assertFalse("a new first page ends the refresh", layout.isRefreshing());

        // Once the layout is disabled, the same pull neither calls onRefresh nor starts
        // refreshing.
        layout.setEnabled(false);
        pullDown();
        assertEquals(1, refreshes);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void bottomLoadsNextPageOnceAtATimeUntilFinished() {
        // The load-more model is still closed, so reaching the bottom asks for nothing.
        scrollToBottom();
        assertEquals(List.of(), pages);

        layout.openLoadMoreModel();
        // Paging starts at page 2. The second arrival comes while page 2 is still pending, so it
        // asks for nothing.
        scrollToBottom();
        scrollToBottom();
        assertEquals(List.of(2), pages);

        // Completing the load lets the next arrival ask for page 3.
        layout.loadMoreComplete();
        scrollToBottom();
        assertEquals(List.of(2, 3), pages);

        // After an error the page number does not advance, so the next arrival asks for page 3
        // again.
        layout.showLoadError();
        scrollToBottom();
        assertEquals(List.of(2, 3, 3), pages);

        // After loadFinish, reaching the bottom asks for nothing.
        layout.loadFinish();
        scrollToBottom();
        assertEquals(List.of(2, 3, 3), pages);

        // A new first page restarts paging even after loadFinish, so the next arrival asks for
        // page 2.
        layout.setNewData(null);
        scrollToBottom();
        assertEquals(List.of(2, 3, 3, 2), pages);
    }
}
