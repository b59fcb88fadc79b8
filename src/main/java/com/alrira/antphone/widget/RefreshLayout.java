/*
 * List container of the list screens: a RecyclerView (its own, or the one placed inside it in a
 * layout) with a pull-down header and a load-more footer. Pulling down while the list is at its
 * top and releasing past the threshold starts a refresh; scrolling to the bottom with the
 * load-more model open asks for the next page. The screen reports back with setRefreshing,
 * loadMoreComplete/showLoadComplete, showLoadError and loadFinish (no more pages).
 */
package com.alrira.antphone.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.utils.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Children stay in the order header, list, footer. The header starts at height 0, and a pull
 * changes only its height, so the list is pushed down rather than moved.
 */
public class RefreshLayout extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF757575;

    /**
     * The height in the header's LayoutParams is both the visible pull distance and the value that
     * ACTION_UP compares with refreshHeight to decide whether to refresh.
     */
    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView footer;
    /**
     * Not final, because onFinishInflate may replace the built-in list with a RecyclerView
     * declared in the layout.
     */
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private OnListRefreshListener listener;

    private final int touchSlop;
    /**
     * Header height at which a release starts a refresh, and the height the header keeps while
     * refreshing.
     */
    private final int refreshHeight;
    /**
     * Upper bound of the header during a pull, twice refreshHeight.
     */
    private final int maxPull;
    /**
     * Y of the touch-down. It is moved to the finger's position at the moment the pull begins, so
     * the header grows from 0 instead of jumping by the touch slop.
     */
    private float downY;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent. Once true, the gesture belongs to this
     * layout and moves the header.
     */
    private boolean pulling;

    /**
     * While true, canPull refuses new pulls and startLoadMore refuses to ask for a page.
     */
    private boolean refreshing;
    /**
     * Nothing about load-more happens until openLoadMoreModel sets this: startLoadMore returns at
     * once and the footer stays hidden.
     */
    private boolean loadMoreOpen;
    /**
     * True from the call to onLoadMore until the screen answers. It blocks further requests, and
     * loadMoreComplete uses it to know whether to advance page.
     */
    private boolean loadingMore;
    /**
     * Ends paging until setNewData or showLoadError(true) clears it.
     */
    private boolean noMore;
    /**
     * Shows the error text in the footer and is the only state in which a tap on the footer
     * retries.
     */
    private boolean loadFailed;
    /** The last page the list holds; the next load-more asks for page + 1. */
    private int page = 1;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = DensityUtil.dip2px(context, 50);
        maxPull = refreshHeight * 2;

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        int progressSize = DensityUtil.dip2px(context, 20);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = DensityUtil.dip2px(context, 8);
        header.addView(headerProgress, progressParams);
        headerText = makeText(context);
        header.addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Added with height 0 so it stays hidden until pulled.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Height 0 with weight 1 lets the list fill whatever the header and footer leave.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footer = makeText(context);
        footer.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 12);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    startLoadMore();
                }
            }
        });
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Attached to the built-in list. If onFinishInflate swaps the list, it attaches a new
        // listener to the replacement.
        attachScrollListener();
    }

    private static TextView makeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(TEXT_COLOR);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views from a layout file are added after the constructor's three children, so an
        // inflated RecyclerView sits after the footer. The first one found replaces the built-in
        // list and is moved to just after the header, keeping the order header, list, footer. Any
        // later RecyclerViews and other children stay where they are.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView && child != recyclerView) {
                removeView(recyclerView);
                removeView(child);
                recyclerView = (RecyclerView) child;
                if (recyclerView.getLayoutManager() == null) {
                    // Keeps a layout manager set in the layout file; otherwise it uses the same
                    // vertical LinearLayoutManager as the built-in list.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                addView(recyclerView, indexOfChild(header) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                attachScrollListener();
                break;
            }
        }
    }

    private void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only on a downward scroll that reaches the bottom. It may fire several
                // times there, but the loadingMore guard in startLoadMore lets only one request
                // through. A list too short to scroll gets no onScrolled with dy > 0, so it never
                // asks for more from here.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The adapter is kept so the data methods can hand it lists. Without this call, setNewData and
     * the other data methods change nothing on screen.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnListRefreshListener listener) {
        this.listener = listener;
    }

    /** New first page: ends the refresh, replaces the data and starts paging again. */
    public void setNewData(List list) {
        setRefreshing(false);
        // The next load-more then asks for page 2. Example: setNewData, scroll to bottom,
        // onLoadMore(2), then loadMoreComplete raises page to 2, and the next request is
        // onLoadMore(3).
        page = 1;
        noMore = false;
        loadingMore = false;
        loadFailed = false;
        updateFooter();
        replaceData(list);
    }

    /** Replaces the data and keeps the paging state. */
    public void setDataList(List list) {
        replaceData(list);
    }

    /** Replaces the data and asks for no further pages. */
    public void setDataListAndLoadMoreEnd(List list) {
        replaceData(list);
        loadingMore = false;
        loadFailed = false;
        noMore = true;
        updateFooter();
    }

    /**
     * With no adapter set, the list is dropped.
     */
    private void replaceData(List list) {
        if (adapter != null) {
            adapter.setNewData(list);
        }
    }

    public void openLoadMoreModel() {
        loadMoreOpen = true;
        updateFooter();
    }

    public void closeLoadMoreModel() {
        loadMoreOpen = false;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Clears pulling so a finger still down no longer moves the header. Turning refresh on
        // here does not call onRefresh; only a released pull does.
        pulling = false;
        if (refreshing) {
            headerProgress.setVisibility(VISIBLE);
            headerText.setText(R.string.h4_refreshing);
            setHeaderHeight(refreshHeight);
        } else {
            setHeaderHeight(0);
        }
    }

    /** The page that was asked for has arrived; more may follow. */
    public void loadMoreComplete() {
        // Page advances only when a request was outstanding, so an extra call (after a refresh, or
        // a second time) does not skip a page.
        if (loadingMore) {
            page++;
        }
        loadingMore = false;
        loadFailed = false;
        updateFooter();
    }

    public void showLoadComplete() {
        loadMoreComplete();
    }

    /**
     * Loading failed. With retry a tap on the footer or the next scroll to the bottom asks for the
     * same page again; without it paging ends until the next new first page.
     */
    public void showLoadError(boolean retry) {
        // Also ends a running refresh. With retry the page stays as it was, so the retried request
        // asks for the same page + 1 as the failed one.
        setRefreshing(false);
        loadingMore = false;
        loadFailed = retry;
        noMore = !retry;
        updateFooter();
    }

    public void showLoadError() {
        showLoadError(true);
    }

    public void showLoadErr() {
        showLoadError(true);
    }

    /** Nothing more to load: stops the refresh and ends paging until the next new first page. */
    public void loadFinish() {
        setRefreshing(false);
        loadingMore = false;
        loadFailed = false;
        noMore = true;
        updateFooter();
    }

    private void startLoadMore() {
        // Each guard blocks a request: paging not opened, one already outstanding, paging ended, a
        // refresh running, or no one to ask.
        if (!loadMoreOpen || loadingMore || noMore || refreshing || listener == null) {
            return;
        }
        // Set before calling the listener, so a listener that answers at once with
        // loadMoreComplete still advances page, and scroll events during the call are refused.
        loadingMore = true;
        loadFailed = false;
        updateFooter();
        listener.onLoadMore(page + 1);
    }

    /**
     * Priority when several flags are set: loading text, then error text, then end-of-list text;
     * otherwise the footer is hidden.
     */
    private void updateFooter() {
        if (!loadMoreOpen) {
            footer.setVisibility(GONE);
            return;
        }
        if (loadingMore) {
            footer.setText(R.string.h4_loading_more);
        } else if (loadFailed) {
            footer.setText(R.string.h4_load_failed);
        } else if (noMore) {
            footer.setText(R.string.h4_no_more);
        } else {
            footer.setVisibility(GONE);
            return;
        }
        footer.setVisibility(VISIBLE);
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        // MOVE events often give the same height again, so the layout is redone only when the
        // height changes.
        if (params.height != height) {
            params.height = height;
            header.setLayoutParams(params);
        }
    }

    private boolean canPull() {
        // A pull may start only when the list cannot scroll further up, that is, its first item is
        // fully shown.
        return isEnabled() && !refreshing && !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached after interception, or when no child took the touch-down (for example, a touch
        // on the header or footer).
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                // Keeps the gesture only when a pull could start from here.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    downY = ev.getY();
                }
                if (pulling) {
                    // The header follows half of the finger's travel, clamped to 0..maxPull.
                    // Example with refreshHeight 150: 240 px of travel gives 120 (pull text), 300
                    // gives 150 (release text), and 700 gives 350, clamped to 300.
                    int pull = (int) Math.max(0, Math.min(maxPull, (ev.getY() - downY) / 2f));
                    // The spinner is hidden while pulling; setRefreshing(true) shows it again.
                    headerProgress.setVisibility(GONE);
                    headerText.setText(pull >= refreshHeight ? R.string.h4_release_to_refresh : R.string.h4_pull_to_refresh);
                    setHeaderHeight(pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a finger lift with the header at or past refreshHeight refreshes. A
                    // cancel always collapses the header.
                    boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && header.getLayoutParams().height >= refreshHeight;
                    if (trigger) {
                        // Set before onRefresh, so isRefreshing() is true inside the listener, and
                        // a setRefreshing(false) or setNewData made there collapses the header.
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnListRefreshListener {
        void onRefresh();

        /**
         * Receives the number of the page to fetch, one more than the last page held.
         */
        void onLoadMore(int page);
    }
}
