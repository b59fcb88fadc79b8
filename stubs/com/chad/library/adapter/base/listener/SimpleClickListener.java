/*
 * Stand-in for com.chad.library.adapter.base.listener.SimpleClickListener
 * (BaseRecyclerViewAdapterHelper 2.x): a RecyclerView touch listener that turns taps on the rows
 * of a BaseQuickAdapter into item clicks, long presses into item long clicks, and taps inside a
 * child registered with BaseViewHolder.addOnClickListener into item child clicks. Positions are
 * data positions; the header and footer rows give no clicks. It only watches the touches and never
 * takes them from the list or its rows.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Turns touches on a BaseQuickAdapter's rows into item clicks, item long clicks and item child
 * clicks by tracking the down, move and up events itself. It declares three callbacks, while the
 * library's SimpleClickListener also declares onItemChildLongClick. So this stub never reports a
 * child long click, and a long press inside a registered child reaches onItemLongClick for the
 * whole row.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private View downChild;
    private float downX;
    private float downY;
    private boolean longPressed;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (downChild == null) {
                return;
            }
            longPressed = true;
            BaseQuickAdapter adapter = adapterOf(recyclerView);
            int position = dataPosition(recyclerView, downChild);
            if (adapter != null && position >= 0) {
                onItemLongClick(adapter, downChild, position);
            }
        }
    };

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        track(rv, e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        track(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // a row (a swipe, a text field) has taken the gesture over: it is no tap
        if (disallowIntercept) {
            reset();
        }
    }

    private void track(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                recyclerView = rv;
                downX = e.getX();
                downY = e.getY();
                downChild = rv.findChildViewUnder(downX, downY);
                if (downChild != null) {
                    rv.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                    reset();
                }
                break;
            case MotionEvent.ACTION_UP:
                View child = downChild;
                boolean wasLongPress = longPressed;
                reset();
                if (child != null && !wasLongPress) {
                    tap(rv, child, e.getX(), e.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                reset();
                break;
            default:
                break;
        }
    }

    private void reset() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(longPress);
        }
        downChild = null;
        longPressed = false;
    }

    private void tap(RecyclerView rv, View child, float x, float y) {
        BaseQuickAdapter adapter = adapterOf(rv);
        int position = dataPosition(rv, child);
        if (adapter == null || position < 0) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(child);
        for (int id : holder.getChildClickViewIds()) {
            View view = holder.getView(id);
            if (view != null && view.isShown() && view.isEnabled() && hit(child, view, x, y)) {
                onItemChildClick(adapter, view, position);
                return;
            }
        }
        // a view in the row with its own click listener (a swipe menu button) handles the tap
        if (child instanceof ViewGroup && hasClickHandlerAt((ViewGroup) child, child, x, y)) {
            return;
        }
        onItemClick(adapter, child, position);
    }

    private static BaseQuickAdapter adapterOf(RecyclerView rv) {
        return rv != null && rv.getAdapter() instanceof BaseQuickAdapter
                ? (BaseQuickAdapter) rv.getAdapter() : null;
    }

    /** The row's data position, or -1 for the header row, the footer row or a row being removed. */
    private static int dataPosition(RecyclerView rv, View child) {
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        BaseQuickAdapter adapter = adapterOf(rv);
        if (!(holder instanceof BaseViewHolder) || adapter == null) {
            return -1;
        }
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return -1;
        }
        int header = adapter.getHeaderLayoutCount();
        if (adapterPosition < header || adapterPosition >= adapter.getItemCount() - adapter.getFooterLayoutCount()) {
            return -1;
        }
        return adapterPosition - header;
    }

    private static boolean hasClickHandlerAt(ViewGroup group, View row, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View view = group.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE || !hit(row, view, x, y)) {
                continue;
            }
            if (view.isClickable() && view.hasOnClickListeners()) {
                return true;
            }
            if (view instanceof ViewGroup && hasClickHandlerAt((ViewGroup) view, row, x, y)) {
                return true;
            }
        }
        return false;
    }

    /** Whether (x, y), in the list's coordinates, falls inside view, a descendant of row. */
    private static boolean hit(View row, View view, float x, float y) {
        float left = 0;
        float top = 0;
        View current = view;
        while (current != row) {
            left += current.getLeft() + current.getTranslationX();
            top += current.getTop() + current.getTranslationY();
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            current = (View) parent;
            left -= current.getScrollX();
            top -= current.getScrollY();
        }
        left += row.getLeft() + row.getTranslationX();
        top += row.getTop() + row.getTranslationY();
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
