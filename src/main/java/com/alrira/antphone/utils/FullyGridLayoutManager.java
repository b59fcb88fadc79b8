/*
 * Grid layout manager that measures to the full height of all its rows, so a wrap_content
 * RecyclerView shows every cell and leaves scrolling to the screen around it.
 */
package com.alrira.antphone.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
