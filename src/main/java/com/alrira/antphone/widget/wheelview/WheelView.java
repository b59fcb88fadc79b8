/*
 * Vertical picker wheel: shows five rows with the selected one in the middle between two lines.
 * Dragging scrolls it, a fling keeps it turning, and it always comes to rest on a whole item;
 * tapping a row above or below the middle turns the wheel to that row.
 */
package com.alrira.antphone.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public class WheelView extends View {
    /**
     * The view measures to this many rows, with the selected one in the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_SELECTED = 0xFF212121;
    private static final int COLOR_OTHER = 0xFF8A8A8A;
    private static final int COLOR_LINE = 0xFFD6D6D6;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private ArrayWheelAdapter adapter;
    /**
     * Starts at 1 and never drops below 1, so divisions by itemHeight cannot divide by zero.
     */
    private int itemHeight = 1;
    /** Distance in pixels from the first item to the item in the middle. */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(COLOR_LINE);
        // The divider lines are at least 1 px wide.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setTextSize(16);
    }

    public void setTextSize(int sp) {
        // The current item is read before itemHeight changes, so the same item stays in the
        // middle. Example: item 3 with 40 px rows is at offset 120; with 52 px rows it becomes
        // 156.
        int current = getCurrentItem();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        // Each row is 2.6 times the text size in pixels.
        itemHeight = Math.max(1, Math.round(px * 2.6f));
        offset = current * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter stops any motion and starts at the first item.
        scroller.forceFinished(true);
        offset = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        // With an empty adapter clampIndex returns 0, so offset becomes 0.
        offset = clampIndex(index) * itemHeight;
        invalidate();
    }

    /** The item the wheel is on, or comes to rest on when it is still turning. */
    public int getCurrentItem() {
        // While a fling or settle is running, the destination counts, so callers get the item the
        // wheel will stop on.
        int y = scroller.isFinished() ? offset : scroller.getFinalY();
        return clampIndex(Math.round(y / (float) itemHeight));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clampIndex(int index) {
        // Returns 0 for an empty adapter, because max runs after min.
        return Math.max(0, Math.min(index, count() - 1));
    }

    private int maxOffset() {
        return Math.max(0, (count() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is exactly VISIBLE_ITEMS rows plus padding; width falls back to the minimum
        // unless the parent gives more.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // The row nearest the center is highlighted, so the highlight switches halfway between two
        // rows.
        int selected = Math.round(offset / (float) itemHeight);
        for (int i = 0; i < count(); i++) {
            float y = centerY + i * itemHeight - offset;
            // Skips rows more than one row outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // distance is 0 at the center and reaches 1 at 2.5 rows, so alpha falls from 255 to
            // 102. Example: one row away gives 0.4, and 255 * 0.76 = 193.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f)));
            // setColor replaces the alpha too, so the fade must be set after it.
            textPaint.setColor(i == selected ? COLOR_SELECTED : COLOR_OTHER);
            textPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            canvas.drawText(adapter.getItemText(i), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel leaves touches to the default View handling.
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down stops a running fling or settle, so the finger catches the wheel
                // where it is.
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop applies only once; after the drag starts, every move counts.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down lowers offset, so the items follow the finger; the
                    // result is clamped to the first and last item.
                    offset = Math.max(0, Math.min(maxOffset(), offset - Math.round(event.getY() - lastY)));
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second, capped at the maximum. It is negated
                    // because a downward swipe must lower offset.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, offset, 0, Math.round(-velocity), 0, 0, 0, maxOffset());
                        // The fling's end is snapped to the nearest whole item, so the wheel
                        // always rests on a row. Example: 40 px rows and a fling ending at 517
                        // give 12.9, then 13, then 520.
                        scroller.setFinalY(clampIndex(Math.round(scroller.getFinalY() / (float) itemHeight)) * itemHeight);
                    } else {
                        scrollToItem(getCurrentItem());
                    }
                } else {
                    // A tap turns the wheel by the number of rows between the tap and the middle.
                    // Example: height 200, 40 px rows, a tap at y = 170 gives (170 - 100) / 40 =
                    // 1.75, so 2 rows down.
                    float centerY = getHeight() / 2f;
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToItem(getCurrentItem() + rows);
                }
                releaseTracker();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest item.
                scrollToItem(getCurrentItem());
                releaseTracker();
                break;
        }
        return true;
    }

    private void scrollToItem(int index) {
        int target = clampIndex(index) * itemHeight;
        scroller.forceFinished(true);
        if (target != offset) {
            // A 250 ms settle; computeScroll carries it out frame by frame.
            scroller.startScroll(0, offset, 0, target - offset, 250);
        }
        invalidate();
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing. While the scroller runs, its Y becomes offset and another frame
        // is requested, until it finishes.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }
}
