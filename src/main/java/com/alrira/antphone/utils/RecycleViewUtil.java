/*
 * Scrolls a RecyclerView so that a given adapter position ends up at the top of the list.
 */
package com.alrira.antphone.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class RecycleViewUtil {

    /**
     * The position is clamped into range first: 50 with 10 items becomes 9, and -3 becomes 0.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        int target = clamp(recyclerView, position);
        if (target < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // An offset of 0 puts the item at the top edge; RecyclerView.scrollToPosition only scrolls
        // until the item is visible, which can leave it at the bottom.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(target, 0);
        } else {
            recyclerView.scrollToPosition(target);
        }
    }

    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        int target = clamp(recyclerView, position);
        if (target < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            // Without a layout manager there is nothing to scroll with.
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START lines up the item's top with the top of the list, rather than the
                // nearest edge.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(target);
        manager.startSmoothScroll(scroller);
    }

    /**
     * Returns -1 when there is no view, no adapter or no items, which both callers take as "do
     * nothing".
     */
    private static int clamp(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return -1;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return -1;
        }
        return Math.max(0, Math.min(position, count - 1));
    }
}
